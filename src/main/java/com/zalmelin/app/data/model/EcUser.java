/*
 * A plain holder for three values set together in the constructor: an old uid, a new uid and a
 * table name, with no no-argument constructor and no checks on the values.
 */
package com.zalmelin.app.data.model;

public class EcUser {
    private int old_uid;//原uid
    private int new_uid;//新的uid
    private String table_name;//表名

    public EcUser(int old_uid, int new_uid, String table_name) {
        this.old_uid = old_uid;
        this.new_uid = new_uid;
        this.table_name = table_name;
    }

    public int getOld_uid() {
        return old_uid;
    }

    public void setOld_uid(int old_uid) {
        this.old_uid = old_uid;
    }

    public int getNew_uid() {
        return new_uid;
    }

    public void setNew_uid(int new_uid) {
        this.new_uid = new_uid;
    }

    public String getTable_name() {
        return table_name;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }
}
