/*
 * Read-only id, name, sex, oid and oName values, plus a pageName that callers may overwrite.
 */
package com.zalmelin.app.bean;

public class CreateRoleTagResult {

    private String id;
    private String name;
    private String sex;
    private String oid;
    /**
     * The getter for oName is spelled getoName, keeping the field's lowercase first letter.
     */
    private String oName;
    /**
     * pageName is the only field with a setter, so it alone can change after the object is filled.
     */
    private String pageName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getOid() {
        return oid;
    }

    public String getoName() {
        return oName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
