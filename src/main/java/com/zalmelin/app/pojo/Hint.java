/*
 * Plain bean with four private strings, set and read only through its setters and getters. It has
 * only the implicit constructor, no parceling and no logic, so every field is null until it is
 * set.
 */
package com.zalmelin.app.pojo;

public class Hint {
    private String HintID;
    private String HintName;
    private String Description;
    private String OriginID;

    public void setHintID(String hintID) {
        HintID = hintID;
    }

    public void setHintName(String hintName) {
        HintName = hintName;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setOriginID(String originID) {
        OriginID = originID;
    }

    public String getHintID() {
        return HintID;
    }

    public String getHintName() {
        return HintName;
    }

    public String getDescription() {
        return Description;
    }

    public String getOriginID() {
        return OriginID;
    }
}
