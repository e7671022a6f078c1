/*
 * Implements the ITag accessors over plain fields. The book and sub counts and the index id are
 * read-only here. focusType, firstLetter and subType can change after creation, for example when
 * the follow state or the side-bar grouping is updated.
 */
package com.zalmelin.app.bean;

import java.util.List;

/**
 * What every tag type keeps for the tag lists: counts, index id, follow state, side-bar letter and sub types.
 */
public abstract class BaseTag implements ITag {

    private int bookCount;
    private int subCount;
    private String indexId;
    private int focusType;
    private String firstLetter;
    private List<String> subType;

    @Override
    public int getTagBookCount() {
        return bookCount;
    }

    @Override
    public int getTagSubCount() {
        return subCount;
    }

    @Override
    public String getTagIndexId() {
        return indexId;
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
        // Stores the list reference itself, so later edits to the caller's list show through
        // getSubType.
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
}
