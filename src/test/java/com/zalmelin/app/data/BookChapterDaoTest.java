/*
 * Saves a downloaded chapter through BookChapterDao for a logged-in user and reads it back by
 * chapter id. It then saves the chapter again under a new name and checks that the book still has
 * one chapter row, now renamed.
 */
package com.zalmelin.app.data;

import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.model.BookChapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A downloaded chapter saved through BookChapterDao, as the download and reader screens save it, is
 * read back from beareadv4.db for the logged-in user; saving the same chapter again updates its row.
 */
@RunWith(RobolectricTestRunner.class)
public class BookChapterDaoTest {

    @Test
    public void savedChapterIsReadBackAndUpdatedInPlace() {
        // The chapter lookup below takes only the chapter id, so the user it reads for comes from
        // this login, with uid 42, which must happen before any save.
        UserDao.updateCurrentUser("{\"token\":\"t\",\"user_info\":{\"uid\":\"42\",\"nickname\":\"reader\"}}");
        assertTrue(UserDao.isLogin());

        BookChapterDao dao = new BookChapterDao(RuntimeEnvironment.getApplication());
        dao.insertOrUpdate(chapter("First"));

        BookChapter read = dao.getByChapterAndUserId(7);
        assertNotNull(read);
        assertEquals("First", read.getName());
        assertEquals("b1", read.getBookId());
        assertTrue(read.isHasDown());

        dao.insertOrUpdate(chapter("First, revised"));
        List<BookChapter> chapters = dao.findChapterByBookId("b1");
        assertEquals(1, chapters.size());
        assertEquals("First, revised", chapters.get(0).getName());
        // The single row still counts as downloaded, since both saves set hasDown.
        assertEquals(1, dao.findDownLoadChapterByBookId("b1").size());
    }

    /**
     * Both calls give id 7 and book b1, so the second save targets the first save's row, and only
     * the name differs.
     */
    private static BookChapter chapter(String name) {
        BookChapter chapter = new BookChapter();
        chapter.setId(7);
        chapter.setBookId("b1");
        chapter.setName(name);
        chapter.setSort(1);
        chapter.setFilepath("/data/book/b1/7");
        chapter.setHasDown(true);
        return chapter;
    }
}
