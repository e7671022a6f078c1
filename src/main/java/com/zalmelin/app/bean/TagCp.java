package com.zalmelin.app.bean;

import java.util.List;

public class TagCp implements ITag {

    private String id;
    private String name;
    private String description;
    private int bg_type;
    private TagRole top;
    private TagRole bot;
    private int bookCount;
    private int subCount;
    private String indexId;
    private int focusType;
    private String firstLetter;
    private List<String> subType;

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
    public int getTagBookCount() {
        return bookCount;
    }

    @Override
    public int getTagSubCount() {
        return subCount;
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
    public String getTagIndexId() {
        return indexId;
    }

    @Override
    public String getRoleSex() {
        return null;
    }

    @Override
    public int getFocusType() {
        return focusType;
    }

    @Override
    public void setFocusType(int focusType) {
        this.focusType = focusType;
    }

    @Override
    public void setSubType(List<String> subType) {
        this.subType = subType;
    }

    @Override
    public List<String> getSubType() {
        return subType;
    }

    @Override
    public String getFirstLetter() {
        return firstLetter;
    }

    @Override
    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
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
