/*
 * Read-only chapter record with a cid, a name and the chapter's text in content, all three Strings
 * with getters only.
 */
package com.zalmelin.app.bean;

public class FirstChapterBean {

    private String cid;
    private String name;
    private String content;

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
