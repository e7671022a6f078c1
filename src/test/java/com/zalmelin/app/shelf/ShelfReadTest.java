package com.zalmelin.app.shelf;

import com.zalmelin.app.activity.BookReadActivity;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.reading.ReaderStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The bookshelf tab: a shelved book listed and opened in the reader. */
public class ShelfReadTest extends ReaderStart {

    @Test
    public void tappedShelfRowOpensTheReaderWithTheBooksChapters() throws Exception {
        BookReadActivity reader = openReader();
        assertFalse(reader.isFinishing());
        assertEquals("一", new BookChapterDao(RuntimeEnvironment.getApplication()).findChapterByBookId("b601").get(0).getName());
    }
}
