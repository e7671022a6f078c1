/*
 * Stores CacheData rows through BaseDao and restamps each row's time on update or
 * insert-or-update, so isExpire measures age from the last write.
 */
package com.zalmelin.app.data.cache;

import android.content.Context;

import com.zalmelin.app.data.db.BaseDao;

/**
 * 缓存数据存储接口
 */
public class CacheDataDao extends BaseDao<CacheData, String> {

    public CacheDataDao(Context context) {
        super(context, CacheData.class);
    }


    @Override
    public int update(CacheData t) {
        t.setTime(System.currentTimeMillis());
        return super.update(t);
    }

    @Override
    public void insertOrUpdate(CacheData t) {
        t.setTime(System.currentTimeMillis());
        super.insertOrUpdate(t);
    }

    // expire 以秒为单位
    public boolean isExpire(CacheData t) {
        if (t == null) {
            return false;
        }
        long expire = t.getExpire();
        // The stored time is in milliseconds and expire is in seconds. For example, time 1000 and
        // expire 60 give a deadline of 61000 ms. A null row counts as not expired.
        return System.currentTimeMillis() > (t.getTime() + expire * 1000);
    }
}
