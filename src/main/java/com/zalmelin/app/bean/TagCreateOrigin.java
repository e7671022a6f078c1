/*
 * Holds an origin's id, name, description and cover address; id and name can be set, while
 * description and cover have getters only.
 */
package com.zalmelin.app.bean;

public class TagCreateOrigin {

    private String oid;
    private String name;
    private String description;
    private String cover;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getCover() {
        return cover;
    }
}
