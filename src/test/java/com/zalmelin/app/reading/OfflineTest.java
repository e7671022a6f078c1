package com.zalmelin.app.reading;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.HasDownloadBookActivity;
import com.zalmelin.app.activity.LocalChapterReadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Offline reading: the shelf row's cloud downloads the book, which the Me tab's downloads list and open. */
public class OfflineTest extends ReaderStart {

    @Test
    public void cloudDownloadsTheBookForTheDownloadsList() throws Exception {
        openShelf();
        shelf.getChildAt(0).findViewById(R.id.layout_could).performClick();
        waitFor("the finished mark", () -> shelf.getChildAt(0).findViewById(R.id.download_finish).isShown());

        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0);
        tabs.getChildAt(4).performClick();
        waitFor("the Me tab", () -> home.getSupportFragmentManager().findFragmentByTag("4") != null
                && home.getSupportFragmentManager().findFragmentByTag("4").getView() != null);
        home.getSupportFragmentManager().findFragmentByTag("4").getView().findViewById(R.id.rl_download).performClick();
        Intent intent = nextStarted(home);
        assertEquals(HasDownloadBookActivity.class.getName(), intent.getComponent().getClassName());
        HasDownloadBookActivity downloads = Robolectric.buildActivity(HasDownloadBookActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) downloads.findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        waitFor("the downloaded book's row", () -> list.getChildCount() == 1);
        assertEquals("已下载2个章节", ((TextView) list.getChildAt(0).findViewById(R.id.tv_download_info)).getText().toString());

        list.getChildAt(0).performClick();
        Intent read = nextStarted(downloads);
        assertEquals(LocalChapterReadActivity.class.getName(), read.getComponent().getClassName());
        final LocalChapterReadActivity reader = Robolectric.buildActivity(LocalChapterReadActivity.class, read).setup().get();
        waitFor("the chapter's text", () -> ((TextView) reader.findViewById(R.id.rich_tv)).getText().toString().contains("第一夜的雨"));
    }
}
