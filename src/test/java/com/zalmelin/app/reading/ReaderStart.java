package com.zalmelin.app.reading;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.booklibrary.block.PaintBlock;
import com.app.booklibrary.view.PageImageView;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookReadActivity;
import com.zalmelin.app.activity.DownloadBookActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.MyBookShelfHistoryActivity;
import com.zalmelin.app.start.StartTestBase;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The way a reader starts to read: a stored user whose shelf on the server stand-in holds a book of two chapters. */
public abstract class ReaderStart extends StartTestBase {

    protected HomeActivity home;
    protected RecyclerView shelf;

    /** Opens the bookshelf tab and waits for the shelved book's row. */
    protected void openShelf() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"b601\",\"name\":\"南方的雨\",\"description\":\"雨落南方\",\"book_type\":1,"
                + "\"author\":{\"uid\":9,\"name\":\"作者\",\"nickname\":\"作者\",\"sex\":\"F\"}}"));
        server.getStore().list("chapters").add(json.parse("{\"bid\":\"b601\",\"cid\":\"61\",\"sort\":1,\"name\":\"一\","
                + "\"content\":\"<p sort=\\\"1\\\">第一夜的雨</p>\",\"pay\":0,\"paid\":0,\"audit\":0}"));
        server.getStore().list("chapters").add(json.parse("{\"bid\":\"b601\",\"cid\":\"62\",\"sort\":2,\"name\":\"二\","
                + "\"content\":\"<p sort=\\\"1\\\">第二夜的雨</p>\",\"pay\":0,\"paid\":0,\"audit\":0}"));
        server.getStore().list("shelf").add(json.parse("{\"uid\":7,\"bid\":\"b601\",\"time\":1}"));
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        ViewGroup row = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0);
        row.getChildAt(2).performClick();
        shelf = (RecyclerView) home.getSupportFragmentManager().findFragmentByTag("2").getView()
                .findViewById(R.id.recycler_view);
        waitFor("the shelved book", () -> shelf.getVisibility() == View.VISIBLE && shelf.getChildCount() > 0
                && shelf.getChildAt(0).findViewById(R.id.book_title) != null);
    }

    /** Taps the shelved book's row and follows DownloadBookActivity into the reader. */
    protected BookReadActivity openReader() throws Exception {
        openShelf();
        return readShelvedBook();
    }

    /** Taps the listed book's row on the open shelf and follows DownloadBookActivity into the reader. */
    protected BookReadActivity readShelvedBook() throws Exception {
        shelf.getChildAt(0).performClick();
        Intent download = nextStarted(home);
        assertEquals(DownloadBookActivity.class.getName(), download.getComponent().getClassName());
        DownloadBookActivity loading = Robolectric.buildActivity(DownloadBookActivity.class, download).setup().get();
        Intent read = nextStarted(loading);
        assertEquals(BookReadActivity.class.getName(), read.getComponent().getClassName());
        return Robolectric.buildActivity(BookReadActivity.class, read).setup().visible().get();
    }

    /** The text of the chapters' pages that the reader's pager holds (not the copyright page). */
    protected static String pageText(ViewPager pages) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < pages.getChildCount(); i++) {
            Object tag = pages.getChildAt(i).getTag(R.id.page_image_view);
            if (tag instanceof PageImageView && ((PageImageView) tag).getPage() != null && !((PageImageView) tag).getPage().isCopyRight) {
                for (PaintBlock block : ((PageImageView) tag).getPage().blocks) {
                    text.append(block.data == null ? "" : block.data);
                }
            }
        }
        return text.toString();
    }

    /** Opens the reader, then its panel by a tap in the middle of the page, once the book's info is in it. */
    protected BookReadActivity openPanel() throws Exception {
        final BookReadActivity reader = openReader();
        final ViewPager pages = (ViewPager) reader.findViewById(R.id.view_pager);
        // the copyright page, then a page of each chapter
        waitFor("the chapters' pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        reader.onTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        final TextView followCount = (TextView) reader.findViewById(R.id.follow_count);
        waitFor("the book's info in the panel", () -> followCount.getText().toString().trim().equals("1"));
        return reader;
    }

    /** The me tab's reading history ("recently read"), opened from the home screen. */
    protected MyBookShelfHistoryActivity historyFromMeTab() throws Exception {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0);
        tabs.getChildAt(4).performClick();
        waitFor("the Me tab", () -> home.getSupportFragmentManager().findFragmentByTag("4") != null
                && home.getSupportFragmentManager().findFragmentByTag("4").getView() != null);
        home.getSupportFragmentManager().findFragmentByTag("4").getView().findViewById(R.id.rl_history).performClick();
        return Robolectric.buildActivity(MyBookShelfHistoryActivity.class, nextStarted(home)).setup().get();
    }
}
