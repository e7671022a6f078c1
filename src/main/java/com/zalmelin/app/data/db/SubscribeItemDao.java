/*
 * Keeps subscription records scoped to the logged-in user: both insert paths stamp the current
 * user id, and both queries filter by it. Results come back either as full items ordered by book
 * update time or as compact "type_pid" keys.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.SubscribeItem;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SubscribeItemDao extends BaseDao<SubscribeItem, Integer> {

    public SubscribeItemDao(Context context) {
        super(context, SubscribeItem.class);
    }

    @Override
    public int insert(SubscribeItem data) {
        // Overwrites any userId already on the item, so callers need not set it.
        data.setUserId(UserDao.getCurrentUserId());
        return super.insert(data);
    }

    @Override
    public void insertOrUpdate(SubscribeItem data) {
        data.setUserId(UserDao.getCurrentUserId());
        super.insertOrUpdate(data);
    }
    /**
     * Newest first, because ascending is false on book_update_time. Returns null, not an empty
     * list, when the query throws SQLException.
     */
    public List<SubscribeItem> findAllOrderByUpdateTime() {
        List<SubscribeItem> subscribeItems = null;
        try {
            QueryBuilder<SubscribeItem, Integer> qb = getDao().queryBuilder();
            qb.where().eq("userId", UserDao.getCurrentUserId());
            qb.orderBy("book_update_time", false);
            subscribeItems = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return subscribeItems;
    }
    /**
     * Builds one key per item by joining type and pid with an underscore; for example, type 2 and
     * pid "845" give "2_845".
     */
    public ArrayList<String> findAllIds() {
        List<SubscribeItem> subscribeItems = null;
        try {
            QueryBuilder<SubscribeItem, Integer> qb = getDao().queryBuilder();
            qb.where().eq("userId", UserDao.getCurrentUserId());
            subscribeItems = qb.query();
            if (subscribeItems != null && subscribeItems.size() > 0) {
                ArrayList<String> data = new ArrayList<>();
                int length = subscribeItems.size();
                for (int i = 0; i < length; i++) {
                    SubscribeItem subscribeItem = subscribeItems.get(i);
                    data.add(subscribeItem.getType() + "_" + subscribeItem.getPid());
                }
                return data;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached both on SQLException and when the user has no items, so callers must handle null
        // rather than an empty list.
        return null;
    }

}
