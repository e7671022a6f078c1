/*
 * Read-only pair of strings, a name and its international_code; no setter or constructor fills
 * them.
 */
package com.zalmelin.app.bean;

public class AreaNumberBean {

    private String name;
    private String international_code;

    public String getName() {
        return name;
    }

    public String getInternational_code() {
        return international_code;
    }
}
