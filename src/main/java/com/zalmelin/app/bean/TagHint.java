package com.zalmelin.app.bean;

import java.util.List;

public class TagHint implements ITag {

    private int bookCount;
    private int subCount;
    private String indexId;
    private int focusType;
    private String firstLetter;
    private List<String> subType;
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

    public String getIcon() {
        return icon;
    }
}
