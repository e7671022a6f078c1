/*
 * Stores BookHint rows through the generic base DAO. Its one extra method deletes every row whose
 * generatedId column equals the argument, and any SQL error is printed and swallowed instead of
 * reaching the caller.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.zalmelin.app.data.model.middle.BookHint;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public class BookHintDao extends BaseDao<BookHint, Integer> {
    public BookHintDao(Context context) {
        super(context, BookHint.class);
    }

    public void deleteByBookId(int generatedId) {
        try {
            DeleteBuilder<BookHint, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("generatedId", generatedId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
