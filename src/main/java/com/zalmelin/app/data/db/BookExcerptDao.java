/*
 * Tracks text excerpts per book, chapter and user, using a status column. Status 0 marks a valid
 * excerpt, invalidChapterForUpdate sets 1 and invalidChapterForDelete sets 2;
 * BookChapterDao.deleteInDB calls the latter. Reads and bulk deletes filter by book and the
 * current user's id, while both invalidation updates match on chapter id alone. Every SQLException
 * is printed and swallowed, so a failed query returns an empty list.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.BookExcerpt;
import com.zalmelin.app.data.model.OldMyBook;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BookExcerptDao extends BaseDao<BookExcerpt, Integer> {
    public BookExcerptDao(Context context) {
        super(context, BookExcerpt.class);
    }

    public void delete(BookExcerpt excerpt) {
        try {
            getDao().delete(excerpt);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByBookId(String bookId) {
        try {
            DeleteBuilder<BookExcerpt, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("bookId", bookId).and().eq("userId", UserDao.getCurrentUserId());
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only status 0 rows count as valid. Results are sorted by chapterId and then by start, both
     * ascending. Both mybook and mybook.getBook() must be non-null, because the book id is read
     * through them.
     */
    public List<BookExcerpt> findValidExcerptByBookId(OldMyBook mybook) {
        List<BookExcerpt> result = new ArrayList();
        try {
            QueryBuilder<BookExcerpt, Integer> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq("bookId", mybook.getBook().getId()).and()
                    .eq("userId", UserDao.getCurrentUserId()).and().eq("status", 0);
            queryBuilder.orderBy("chapterId", true).orderBy("start", true);
            result = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns excerpts of every status. Within a chapter, status sorts descending, so status 2
     * rows come first, then 1, then 0, and each group is ordered by start.
     */
    public List<BookExcerpt> findExcerptByBookId(String bookId) {
        List<BookExcerpt> result = new ArrayList();
        try {
            QueryBuilder<BookExcerpt, Integer> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq("bookId", bookId).and().eq("userId", UserDao.getCurrentUserId());
            queryBuilder.orderBy("chapterId", true).orderBy("status", false).orderBy("start", true);
            result = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets status 1 on every excerpt of the chapter, for all users, because no user filter is
     * applied. Those rows then drop out of findValidExcerptByBookId but stay in
     * findExcerptByBookId.
     */
    public void invalidChapterForUpdate(int chapterId) {
        try {
            UpdateBuilder<BookExcerpt, Integer> updateBuilder = getDao().updateBuilder();
            updateBuilder.updateColumnValue("status", 1);
            updateBuilder.where().eq("chapterId", chapterId);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like invalidChapterForUpdate but sets status 2, which findExcerptByBookId sorts ahead
     * of status 1 within a chapter.
     */
    public void invalidChapterForDelete(int chapterId) {
        try {
            UpdateBuilder<BookExcerpt, Integer> updateBuilder = getDao().updateBuilder();
            updateBuilder.updateColumnValue("status", 2);
            updateBuilder.where().eq("chapterId", chapterId);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
