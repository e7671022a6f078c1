/*
 * Holds an id and a name readable through getters, plus a pageName that can only be written.
 */
package com.zalmelin.app.bean;

public class CreateOriginTagResult {

    private String id;
    private String name;
    /**
     * pageName has a setter but no getter in this class.
     */
    private String pageName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
