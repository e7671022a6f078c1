/*
 * Serializable holder of three strings with plain getters and setters and no checks;
 * SubscribeSortFavTagClass groups lists of these under a name and an icon.
 */
package com.zalmelin.app.data.model.subscription;

import java.io.Serializable;

public class SubscribeFavTagClass implements Serializable {
    private String fid;
    private String name;
    private String type;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
