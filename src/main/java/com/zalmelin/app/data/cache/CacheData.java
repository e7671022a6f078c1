/*
 * ORMLite row of table cache_data, keyed by the string key.
 */
package com.zalmelin.app.data.cache;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一条缓存: time 为保存时刻 (毫秒), expire 为有效期 (秒)
 */
@DatabaseTable(tableName = "cache_data")
public class CacheData {

    @DatabaseField(id = true)
    private String key;
    @DatabaseField
    private long time;
    /**
     * Units differ, so an expiry check must multiply expire by 1000: time 10000 plus expire 60
     * gives 70000 ms.
     */
    @DatabaseField
    private long expire;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getExpire() {
        return expire;
    }
}
