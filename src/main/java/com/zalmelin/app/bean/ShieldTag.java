/*
 * Describes one shield entry by id and type, with an optional sub_detail. There is no no-argument
 * constructor, so every instance starts with at least id and type.
 */
package com.zalmelin.app.bean;

import android.text.TextUtils;

public class ShieldTag {
    private String id;
    private String type;
    private String sub_detail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns "" for a null or empty value, so callers never get null. For example, the
     * two-argument constructor leaves sub_detail null, and this method returns "".
     */
    public String getSub_detail() {
        return TextUtils.isEmpty(sub_detail) ? "" : sub_detail;
    }

    public void setSub_detail(String sub_detail) {
        this.sub_detail = sub_detail;
    }

    public ShieldTag(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public ShieldTag(String id, String type, String sub_detail) {
        this.id = id;
        this.type = type;
        this.sub_detail = sub_detail;
    }
}
