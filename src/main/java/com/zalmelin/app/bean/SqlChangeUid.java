/*
 * Mutable pair of a table name and a user id, both kept as strings; each setter stores its value
 * as given, without checks.
 */
package com.zalmelin.app.bean;

public class SqlChangeUid {

    private String tableName;
    private String uid;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
