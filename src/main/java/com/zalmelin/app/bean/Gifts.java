/*
 * Read-only gift entry holding title, tier and cnt as Strings, so any numeric tier or count must
 * be parsed by the caller.
 */
package com.zalmelin.app.bean;

public class Gifts {

    private String title;
    private String tier;
    private String cnt;

    public String getTitle() {
        return title;
    }

    public String getTier() {
        return tier;
    }

    public String getCnt() {
        return cnt;
    }
}
