/*
 * A BaseTag of type "role" carrying a single icon, a sex that getRoleSex returns, an origin
 * TagOrigin, and a list of sub-detail strings that both the BaseTag sub-type methods and its own
 * getter and setter reach. TagCp uses two TagRole objects for its left and right images.
 */
package com.zalmelin.app.bean;

import java.util.ArrayList;
import java.util.List;

public class TagRole extends BaseTag {

    private String id;
    private String name;
    private String description;
    private String icon;
    private String sex;
    private TagOrigin origin;
    private ArrayList<String> sub_detail;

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
        return sex;
    }

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list don't
     * reach this tag; null clears the list.
     */
    @Override
    public void setSubType(List<String> subType) {
        this.sub_detail = subType == null ? null : new ArrayList<>(subType);
    }

    @Override
    public List<String> getSubType() {
        return sub_detail;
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

    /**
     * Unlike setSubType, this stores the given list itself with no copy, so the caller and this
     * tag share one list.
     */
    public void setSub_detail(ArrayList<String> sub_detail) {
        this.sub_detail = sub_detail;
    }
}
