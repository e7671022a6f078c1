/*
 * A BaseTag of type "hint" that maps its id, name, description and single icon onto the BaseTag
 * getters. It has no left or right image and no role sex, so those three overrides always return
 * null, and getTagType always returns the fixed string "hint".
 */
package com.zalmelin.app.bean;

public class TagHint extends BaseTag {

    private String id;
    private String name;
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
        return "hint";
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

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
