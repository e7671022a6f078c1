/*
 * Wraps a list of ChapterDraftList; the getter returns the field as it is, null included.
 */
package com.zalmelin.app.bean;

import java.util.List;

public class ChapterDraftItem {

    private List<ChapterDraftList> list;

    public List<ChapterDraftList> getList() {
        return list;
    }

    public void setList(List<ChapterDraftList> list) {
        this.list = list;
    }
}
