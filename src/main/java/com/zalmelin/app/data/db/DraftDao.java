/*
 * Stores drafts through BaseDao and ties every draft to the signed-in user. insertOrUpdate stamps
 * the current user id before saving, and each lookup and delete filters on that id together with
 * bookId or blId. Lookups return the first match or null. An SQLException is printed and
 * swallowed, so a failed delete looks the same to the caller as one that removed nothing.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.Draft;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class DraftDao extends BaseDao<Draft, Integer> {

    public DraftDao(Context context) {
        super(context, Draft.class);
    }

    @Override
    public void insertOrUpdate(Draft obj) {
        // Overwrites any userId already on obj, so the draft is saved under the user who is signed
        // in at call time.
        obj.setUserId(UserDao.getCurrentUserId());
        super.insertOrUpdate(obj);
    }

    @Override
    public void deleteAll() {
        try {
            DeleteBuilder<Draft, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("userId", UserDao.getCurrentUserId());
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByBookId(String bookId) {
        try {
            DeleteBuilder<Draft, Integer> deleteBuilder = getDao()
                    .deleteBuilder();
            deleteBuilder.where().eq("bookId", bookId).and().eq("userId", UserDao.getCurrentUserId());
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * When one book has several drafts, the first row the query returns is used; no ordering is
     * set, and null means no match or a failed query.
     */
    public Draft findDraftByBookId(String bookId) {
        try {
            QueryBuilder<Draft, Integer> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq("bookId", bookId).and().eq("userId", UserDao.getCurrentUserId());
            List<Draft> drafts = queryBuilder.query();
            if (drafts != null && drafts.size() > 0) {
                return drafts.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Draft findDraftByBLId(String blId) {
        try {
            QueryBuilder<Draft, Integer> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq("blId", blId).and().eq("userId", UserDao.getCurrentUserId());
            List<Draft> drafts = queryBuilder.query();
            if (drafts != null && drafts.size() > 0) {
                return drafts.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes by the blId column, not by the generated Integer key, and only among the current
     * user's drafts.
     */
    public void deleteById(String blId) {
        try {
            DeleteBuilder<Draft, Integer> deleteBuilder = getDao()
                    .deleteBuilder();
            deleteBuilder.where().eq("blId", blId).and().eq("userId", UserDao.getCurrentUserId());
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
