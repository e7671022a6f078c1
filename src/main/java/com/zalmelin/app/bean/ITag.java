/*
 * Interface for tag-like objects. It exposes id, name, type, counts, description, images, index id
 * and role sex as read-only values, and lets callers both read and set the focus type, the sub
 * type list and the first letter.
 */
package com.zalmelin.app.bean;

import java.util.List;

public interface ITag {
    String getTagId();

    String getTagName();

    String getTagType();

    int getTagBookCount();

    int getTagSubCount();

    String getTagDes();

    String getTagImgOne();

    String getTagImgRight();

    String getTagImgLeft();

    String getTagIndexId();

    String getRoleSex();


    int getFocusType();

    void setFocusType(int focusType);

    void setSubType(List<String> subType);

    List<String> getSubType();

    String getFirstLetter();

    void setFirstLetter(String firstLetter);
}
