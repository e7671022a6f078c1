/*
 * Serializable holder for a chapter list and a draft count.
 */
package com.zalmelin.app.write.moudle.chapter.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseChapter implements Serializable {

    private List<Chapter> chapters;
    private int draft_cnt;

    public List<Chapter> getChapters() {
        // Never returns null; when no list is set, a fresh empty list comes back on each call, and
        // additions to it are not stored.
        return chapters==null?new ArrayList<>():chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    public int getDraft_cnt() {
        return draft_cnt;
    }

    public void setDraft_cnt(int draft_cnt) {
        this.draft_cnt = draft_cnt;
    }
}
