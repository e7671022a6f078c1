/*
 * Removes stored book-single rows: deleteByBookId runs an ORMLite delete limited to rows whose
 * generatedId column equals the given int.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.zalmelin.app.data.model.middle.BookSingle;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class BookSingleDao extends BaseDao<BookSingle, Integer> {

    public BookSingleDao(Context context) {
        super(context, BookSingle.class);
    }


    public void deleteByBookId(int generatedId){
        try {
            DeleteBuilder<BookSingle, Integer> db = getDao().deleteBuilder();
            Where<BookSingle, Integer> wh = db.where();
            wh.eq("generatedId", generatedId);
            db.delete();
        } catch (SQLException e) {
            // Errors end up only in the printed stack trace, and a delete that matches no row is
            // equally silent.
            e.printStackTrace();
        }
    }



}
