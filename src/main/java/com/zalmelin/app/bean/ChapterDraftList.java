/*
 * Groups a list of ChapterDraft entries with the bid, name and count they belong to. Every field
 * has a matching getter and setter, and nothing else in the class reads or changes them.
 */
package com.zalmelin.app.bean;

import com.zalmelin.app.data.model.ChapterDraft;

import java.util.List;

public class ChapterDraftList {

    private String bid;
    private String name;
    /**
     * count is kept as a String rather than a number, so callers must parse it before any
     * arithmetic.
     */
    private String count;
    /**
     * data stays null until setData is called, and getData hands back the stored list itself.
     */
    private List<ChapterDraft> data;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<ChapterDraft> getData() {
        return data;
    }

    public void setData(List<ChapterDraft> data) {
        this.data = data;
    }
}
