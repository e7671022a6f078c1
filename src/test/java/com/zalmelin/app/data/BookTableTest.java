package com.zalmelin.app.data;

import com.zalmelin.app.bean.Book;
import com.zalmelin.app.data.db.BookDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.model.OldBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Both book records of the code live in the one "book" table: the book detail screens save an OldBook
 * through OldBookDao and the chapter screens a Book through BookDao, and each reads its own back.
 */
@RunWith(RobolectricTestRunner.class)
public class BookTableTest {

    @Test
    public void bothBookRecordsAreSavedAndReadBack() {
        OldBook oldBook = new OldBook();
        oldBook.setId("b1");
        oldBook.setName("Serial");
        new OldBookDao(RuntimeEnvironment.getApplication()).insertOrUpdate(oldBook);

        Book book = new Book();
        book.setBid("b2");
        book.setName("Single");
        new BookDao(RuntimeEnvironment.getApplication()).insertOrUpdate(book);

        OldBook readOld = new OldBookDao(RuntimeEnvironment.getApplication()).findBook("b1");
        assertNotNull(readOld);
        assertEquals("Serial", readOld.getName());
        Book read = new BookDao(RuntimeEnvironment.getApplication()).findBook("b2");
        assertNotNull(read);
        assertEquals("Single", read.getName());
    }
}
