/*
 * A BaseTag of type "cp" whose two images come from two TagRole objects: getTagImgLeft gives the
 * top role's icon and getTagImgRight the bottom role's icon, and each is null when that role is
 * absent. It has no single image and no role sex, so getTagImgOne and getRoleSex always return
 * null. bg_type is exposed only through its own getter.
 */
package com.zalmelin.app.bean;

public class TagCp extends BaseTag {

    private String id;
    private String name;
    private String description;
    private int bg_type;
    private TagRole top;
    private TagRole bot;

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
        return "cp";
    }

    @Override
    public String getTagDes() {
        return description;
    }

    @Override
    public String getTagImgOne() {
        return null;
    }

    @Override
    public String getTagImgRight() {
        return bot == null ? null : bot.getIcon();
    }

    @Override
    public String getTagImgLeft() {
        return top == null ? null : top.getIcon();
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

    public int getBg_type() {
        return bg_type;
    }

    public TagRole getTop() {
        return top;
    }

    public TagRole getBot() {
        return bot;
    }
}
