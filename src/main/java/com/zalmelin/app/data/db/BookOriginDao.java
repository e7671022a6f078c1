/*
 * Removes stored book-origin rows for one book: deleteByBookId builds an ORMLite delete whose
 * where clause matches the bookId column against the given string.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.zalmelin.app.data.model.middle.BookOrigin;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

/**
 * 小说来源表
 */
public class BookOriginDao extends BaseDao<BookOrigin, Integer> {

    public BookOriginDao(Context context) {
        super(context, BookOrigin.class);
    }


    public void deleteByBookId(String bookId){
        try {
            DeleteBuilder<BookOrigin, Integer> db = getDao().deleteBuilder();
            Where<BookOrigin, Integer> wh = db.where();
            wh.eq("bookId", bookId);
            db.delete();
        } catch (SQLException e) {
            // A failed delete is only printed, so callers cannot tell it apart from a delete that
            // matched nothing.
            e.printStackTrace();
        }
    }

}
