/*
 * A BaseTag with a single icon; getTagType always returns "tag", and left and right images and
 * role sex are always null.
 */
package com.zalmelin.app.bean;

public class TagTag extends BaseTag {

    private String id;
    private String name;
    /**
     * Kept apart from getTagType: whatever this field holds, BaseTag callers still see the type
     * "tag".
     */
    private String type;
    private String description;
    private String icon;

    @Override
    public String getTagId() {
        return id;
    }

    @Override
    public String getTagName() {
        return name;
    }

    @Override
    public String getTagType() {
        return "tag";
    }

    @Override
    public String getTagDes() {
        return description;
    }

    @Override
    public String getTagImgOne() {
        return icon;
    }

    @Override
    public String getTagImgRight() {
        return null;
    }

    @Override
    public String getTagImgLeft() {
        return null;
    }

    @Override
    public String getRoleSex() {
        return null;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
