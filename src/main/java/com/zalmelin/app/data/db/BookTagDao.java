/*
 * Removes stored book-tag rows: deleteByBookId issues an ORMLite delete for every row whose
 * generatedId column equals the given int.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.zalmelin.app.data.model.middle.BookTag;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

/**
 * 小说标签表
 */
public class BookTagDao extends BaseDao<BookTag, Integer> {

    public BookTagDao(Context context) {
        super(context, BookTag.class);
    }


    public void deleteByBookId(int generatedId){
        try {
            DeleteBuilder<BookTag, Integer> db = getDao().deleteBuilder();
            Where<BookTag, Integer> wh = db.where();
            wh.eq("generatedId", generatedId);
            db.delete();
        } catch (SQLException e) {
            // SQLException is printed and swallowed, so the caller gets no signal that the delete
            // failed.
            e.printStackTrace();
        }
    }
}
