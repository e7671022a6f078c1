/*
 * Wraps one ORMLite Dao per instance, created on the first getDao call and reused afterwards.
 * Every read and write method goes through getDao, so the first use also makes the table if
 * needed. getDao and getQueryBuilder throw SQLException; the other methods catch it, print the
 * stack trace and return a default.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Common ORMLite access for one table of beareadv4.db; SQL errors are printed and answered with
 * 0, null or an empty list.
 */
public class BaseDao<T, ID> {
    protected Context context;
    protected Class<T> clazz;
    private Dao<T, ID> dao;

    public BaseDao(Context context, Class<T> clazz) {
        this.context = context;
        this.clazz = clazz;
    }

    public Dao<T, ID> getDao() throws SQLException {
        if (dao == null) {
            DatabaseHelper helper = DatabaseHelper.getHelper(context);
            // The helper creates only some tables in onCreate; the others are made on first use.
            TableUtils.createTableIfNotExists(helper.getConnectionSource(), clazz);
            dao = helper.getDao(clazz);
        }
        return dao;
    }

    public QueryBuilder<T, ID> getQueryBuilder() throws SQLException {
        return getDao().queryBuilder();
    }

    public int insert(T t) {
        try {
            // Returns the number of rows created, 1 on success; 0 also stands for an SQL error.
            return getDao().create(t);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void insertOrUpdate(T t) {
        try {
            // Inserts or updates by the id field; nothing is returned, so an error is only
            // printed.
            getDao().createOrUpdate(t);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int update(T t) {
        try {
            return getDao().update(t);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int deleteById(ID id) {
        try {
            return getDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void deleteAll() {
        try {
            // A delete builder with no where clause removes every row in the table.
            getDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public T getById(ID id) {
        try {
            // Returns null both when no row has that id and when the query fails, so callers can't
            // tell these apart.
            return getDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<T> getAll() {
        try {
            return getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A fresh empty list on failure, so callers can iterate without a null check.
        return new ArrayList<>();
    }
}
