/*
 * Checks the reading history reached from the Me tab. The history is either created by opening the
 * reader or seeded straight into the server's "history" list. Deleting one book goes through a
 * long press and a confirm dialog; clearing goes through the title bar's right text. Each path is
 * checked both in the store, which must end empty, and on the page, where empty_view_history must
 * become visible. `shows` finds a book's name anywhere inside a row, without relying on a
 * particular view id.
 */
package com.zalmelin.app.reading;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.MyBookShelfHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Reading history: a book read is listed under "recently read" in the Me tab; a long press deletes it, clear-all all. */
public class HistoryTest extends ReaderStart {

    @Test
    public void bookReadIsListedAndLongPressDeletesIt() throws Exception {
        // `openReader` makes a real visit that writes the record. The test waits until the store
        // holds exactly one before opening the list, so the list loads after the write.
        openReader();
        waitFor("the history written", () -> server.getStore().list("history").size() == 1);
        tap(meTabView(home).findViewById(R.id.rl_history));
        Intent intent = nextStarted(home);
        assertEquals(MyBookShelfHistoryActivity.class.getName(), intent.getComponent().getClassName());
        MyBookShelfHistoryActivity history = Robolectric.buildActivity(MyBookShelfHistoryActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        // The row must also name the book read, found by a search through all its text views.
        waitFor("the book in the history", () -> list.getChildCount() == 1 && shows(list.getChildAt(0), "南方的雨"));

        // held beside the row's buttons, on its bottom line
        longPress(list.getChildAt(0).findViewById(R.id.rl_botminfo));
        // The long press opens a confirm dialog. Only after btn_ok is pressed must the record
        // leave the store and the empty view show.
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.btn_ok));
        waitFor("the history deleted", () -> server.getStore().list("history").size() == 0);
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_view_history).getVisibility());
    }

    @Test
    public void clearAllEmptiesTheHistory() throws Exception {
        server.getStore().list("history").add(new JsonParser().parse("{\"uid\":7,\"bid\":\"b601\",\"cid\":\"\",\"time\":1}"));
        openShelf();
        tap(meTabView(home).findViewById(R.id.rl_history));
        final MyBookShelfHistoryActivity history = Robolectric.buildActivity(MyBookShelfHistoryActivity.class, nextStarted(home)).setup().get();
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        waitFor("the book in the history", () -> list.getChildCount() == 1);
        TextView clear = (TextView) history.findViewById(R.id.titlebar_right_tv);
        // With one book listed, the clear text in the title bar must be visible before it is
        // tapped.
        assertEquals(View.VISIBLE, clear.getVisibility());
        tap(clear);
        // Both conditions are polled together, so the page must show its empty view only after the
        // server list is empty.
        waitFor("the history cleared", () -> server.getStore().list("history").size() == 0
                && history.findViewById(R.id.empty_view_history).getVisibility() == View.VISIBLE);
    }

    /**
     * Searches depth first and returns true at the first TextView whose text contains `text`,
     * EditText and Button included, since they extend TextView. Groups are searched child by
     * child, and any other view gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
