/*
 * Stores BookCP link rows through the generic base DAO. Its one extra method deletes every row
 * whose generatedId column equals the argument. SQL errors are printed and not rethrown, so the
 * caller cannot tell a failed delete from a success.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.zalmelin.app.data.model.middle.BookCP;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public class BookCPDao extends BaseDao<BookCP, Integer> {
    public BookCPDao(Context context) {
        super(context, BookCP.class);
    }

    public void deleteByBookId(int generatedId) {
        try {
            DeleteBuilder<BookCP, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("generatedId", generatedId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
