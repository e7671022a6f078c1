package com.zalmelin.app.shelf;

import android.app.Dialog;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookReadActivity;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.reading.ReaderStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The bookshelf tab: a shelved book listed, opened in the reader, taken off the shelf. */
public class ShelfReadTest extends ReaderStart {

    @Test
    public void tappedShelfRowOpensTheReaderWithTheBooksChapters() throws Exception {
        BookReadActivity reader = openReader();
        assertFalse(reader.isFinishing());
        assertEquals("一", new BookChapterDao(RuntimeEnvironment.getApplication()).findChapterByBookId("b601").get(0).getName());
    }

    @Test
    public void longPressedRowLeavesTheShelfOnConfirm() throws Exception {
        openShelf();
        // the tab's other shelf syncs answer first
        final long settled = System.currentTimeMillis() + 1500;
        waitFor("the shelf settled", () -> System.currentTimeMillis() > settled);
        shelf.getChildAt(0).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        waitFor("the book off the server's shelf", () -> server.getStore().list("shelf").size() == 0);
        waitFor("the row gone", () -> shelf.getAdapter().getItemCount() == 1);
    }
}
