/*
 * A serializable holder of eight values, each with a plain getter and setter: type, hintID,
 * originID, subscribed, hintName, name, description and cover. Nothing here checks or links the
 * values, so any string may be null. subscribed stays 0 until it is set.
 */
package com.zalmelin.app.data.model;

import java.io.Serializable;

public class Other implements Serializable {
    private String type;
    private String hintID;
    private String originID;
    /**
     * Kept as an int, not a boolean; the code here gives its values no meaning.
     */
    private int subscribed;
    private String hintName;
    private String name;
    private String description;
    private String cover;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHintID() {
        return hintID;
    }

    public void setHintID(String hintID) {
        this.hintID = hintID;
    }

    public String getOriginID() {
        return originID;
    }

    public void setOriginID(String originID) {
        this.originID = originID;
    }

    public int getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(int subscribed) {
        this.subscribed = subscribed;
    }

    public String getHintName() {
        return hintName;
    }

    public void setHintName(String hintName) {
        this.hintName = hintName;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
