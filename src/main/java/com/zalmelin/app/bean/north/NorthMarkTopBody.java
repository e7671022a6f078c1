/*
 * Read-only mark in a chapter: markId, chapter id and name, a sort string, and the content and
 * reContent text. Unlike NorthMarkBody it carries no book or like data.
 */
package com.zalmelin.app.bean.north;

public class NorthMarkTopBody {

    private String markId;
    private String cid;
    private String sort;
    private String chapterName;
    private String content;
    private String reContent;

    public String getMarkId() {
        return markId;
    }

    public String getCid() {
        return cid;
    }

    public String getSort() {
        return sort;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getContent() {
        return content;
    }

    public String getReContent() {
        return reContent;
    }
}
