/*
 * Removes stored book-role rows: deleteByBookId deletes every row whose generatedId column equals
 * the given int, through the inherited ORMLite dao.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.zalmelin.app.data.model.middle.BookRole;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

/**
 * CP关联的角色
 *
 */
public class BookRoleDao extends BaseDao<BookRole, Integer> {

    public BookRoleDao(Context context) {
        super(context, BookRole.class);
    }


    public void deleteByBookId(int generatedId){
        try {
            DeleteBuilder<BookRole, Integer> db = getDao().deleteBuilder();
            Where<BookRole, Integer> wh = db.where();
            wh.eq("generatedId", generatedId);
            db.delete();
        } catch (SQLException e) {
            // SQLException is printed and swallowed, and the method returns normally whether or
            // not any rows were removed.
            e.printStackTrace();
        }
    }


}
