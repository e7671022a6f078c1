/*
 * Tracks bookmarks per book, chapter and user, using a status column. Status 0 marks a valid
 * bookmark, invalidChapterForUpdate sets 1 and invalidChapterForDelete sets 2;
 * BookChapterDao.deleteInDB calls the latter. Reads and most deletes filter by the current user's
 * id, while both invalidation updates match on chapter id alone. Every SQLException is printed and
 * swallowed, so a failed query returns an empty list and a failed delete goes unnoticed.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.BookMark;
import com.zalmelin.app.data.model.OldMyBook;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BookMarkDao extends BaseDao<BookMark, Integer> {
    public BookMarkDao(Context context) {
        super(context, BookMark.class);
    }

    /**
     * Deletes this one mark object through the base DAO; nothing else about the chapter or book
     * changes.
     */
    public void delete(BookMark mark) {
        try {
            getDao().delete(mark);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the current user's marks in markBase's chapter whose status is not 0, such as those
     * set to 1 or 2 by the invalidate methods. Valid marks in that chapter are kept.
     */
    public void deleteInValidMarks(BookMark markBase) {
        try {
            DeleteBuilder<BookMark, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("chapterId", markBase.getChapterId()).and()
            .eq("userId", UserDao.getCurrentUserId()).and().ne("status", 0);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all of the current user's marks for the book, whatever their status.
     */
    public void deleteByBookId(String bookId) {
        try {
            DeleteBuilder<BookMark, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("bookId", bookId).and().eq("userId", UserDao.getCurrentUserId());
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only status 0 marks are returned, sorted by chapterId and then by start, both ascending.
     * Both mybook and mybook.getBook() must be non-null, because the book id is read through them.
     */
    public List<BookMark> findValidMarkByBookId(OldMyBook mybook) {
        List<BookMark> result = new ArrayList<>();
        try {
            QueryBuilder<BookMark,Integer> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq("bookId", mybook.getBook().getId()).and().eq("userId", UserDao.getCurrentUserId())
            .and().eq("status", 0);
            queryBuilder.orderBy("chapterId", true).orderBy("start", true);
            result = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns marks of every status. Within a chapter, status sorts descending, so status 2 marks
     * come first, then 1, then 0, and each group is ordered by start.
     */
    public List<BookMark> findMarkByBookId(String bookId) {
        List<BookMark> result = new ArrayList<>();
        try {
            QueryBuilder<BookMark,Integer> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq("bookId", bookId).and().eq("userId", UserDao.getCurrentUserId());
            queryBuilder.orderBy("chapterId", true).orderBy("status", false).orderBy("start", true);
            result = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets status 1 on every mark of the chapter, for all users. Those marks then fall out of
     * findValidMarkByBookId, and deleteInValidMarks can remove them.
     */
    public void invalidChapterForUpdate(int chapterId) {
        try {
            UpdateBuilder<BookMark, Integer> updateBuilder = getDao().updateBuilder();
            updateBuilder.updateColumnValue("status", 1);
            updateBuilder.where().eq("chapterId", chapterId);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like invalidChapterForUpdate but sets status 2. These marks are also non-zero, so
     * deleteInValidMarks removes them as well.
     */
    public void invalidChapterForDelete(int chapterId) {
        try {
            UpdateBuilder<BookMark, Integer> updateBuilder = getDao().updateBuilder();
            updateBuilder.updateColumnValue("status", 2);
            updateBuilder.where().eq("chapterId", chapterId);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
