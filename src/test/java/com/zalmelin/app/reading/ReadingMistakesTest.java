package com.zalmelin.app.reading;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ContentsActivity;
import com.zalmelin.app.start.StartTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The mistakes that the reading screens check for. */
public class ReadingMistakesTest extends StartTestBase {

    @Test
    public void chapterUnderAuditIsNotOpenedFromTheContents() throws Exception {
        storeUser();
        server.getStore().list("chapters").add(new JsonParser().parse(
                "{\"bid\":\"b603\",\"cid\":\"81\",\"sort\":1,\"name\":\"审核中\",\"content\":\"\",\"audit\":1}"));
        ContentsActivity contents = Robolectric.buildActivity(ContentsActivity.class,
                new Intent().putExtra("key_book_id", "b603")).setup().get();
        final ListView chapters = (ListView) contents.findViewById(R.id.list_view);
        waitFor("the chapter", () -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 1);
        chapters.performItemClick(null, 0, 0);
        assertEquals(contents.getString(R.string.chapter_examine), latestToast());
        assertNull(shadowOf(contents).getNextStartedActivity());
    }

    /** The text of the latest toast, also of the app's toasts that show an icon beside their text. */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof ViewGroup) {
            ViewGroup view = (ViewGroup) toast.getView();
            return ((TextView) view.getChildAt(view.getChildCount() - 1)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
