/*
 * Stores book-to-author link rows through the generic base DAO and adds one bulk delete that
 * removes every link whose bookId column equals the given string. A SQLException is printed and
 * swallowed, so callers get no failure signal.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.zalmelin.app.data.model.middle.BookAuthor;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public class BookAuthorDao extends BaseDao<BookAuthor, Integer> {
    public BookAuthorDao(Context context) {
        super(context, BookAuthor.class);
    }

    public void deleteByBookId(String bookId) {
        try {
            DeleteBuilder<BookAuthor, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("bookId", bookId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
