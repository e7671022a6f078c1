/*
 * Read-only comment: its string id, the author's int uid and nickname, and the text.
 */
package com.zalmelin.app.bean.north;

public class NorthComment {

    private String id;
    private int uid;
    private String nickname;
    private String content;

    public String getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
