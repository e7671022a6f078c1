package com.zalmelin.app.bean;

import java.util.ArrayList;
import java.util.List;

public class TagRole implements ITag {

    private String id;
    private String name;
    private String description;
    private String icon;
    private String sex;
    private TagOrigin origin;
    private ArrayList<String> sub_detail;
    private int bookCount;
    private int subCount;
    private String indexId;
    private int focusType;
    private String firstLetter;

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
        return "role";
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
        return sex;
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
        this.sub_detail = subType == null ? null : new ArrayList<>(subType);
    }

    @Override
    public List<String> getSubType() {
        return sub_detail;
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

    public String getSex() {
        return sex;
    }

    public TagOrigin getOrigin() {
        return origin;
    }

    public ArrayList<String> getSub_detail() {
        return sub_detail;
    }

    public void setSub_detail(ArrayList<String> sub_detail) {
        this.sub_detail = sub_detail;
    }
}
