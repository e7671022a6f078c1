/*
 * Read-only record of an id, a type and a sub_detail, all Strings with getters only.
 */
package com.zalmelin.app.bean;

public class ShieldModel {

    private String id;
    private String type;
    private String sub_detail;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getSub_detail() {
        return sub_detail;
    }
}
