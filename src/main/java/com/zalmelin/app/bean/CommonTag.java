/*
 * Read-only pair of an id and a name, both Strings with getters only.
 */
package com.zalmelin.app.bean;

public class CommonTag {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
