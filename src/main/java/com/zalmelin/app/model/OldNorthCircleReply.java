/*
 * One reply with a rid, content text, the writing user and a second user in re_userInfo; both are
 * OldNorthCircleUser, so each can be parcelled on its own.
 */
package com.zalmelin.app.model;

public class OldNorthCircleReply {

    private String rid;
    private String content;
    private OldNorthCircleUser userInfo;
    private OldNorthCircleUser re_userInfo;

    public String getRid() {
        return rid;
    }

    public String getContent() {
        return content;
    }

    public OldNorthCircleUser getUserInfo() {
        return userInfo;
    }

    public OldNorthCircleUser getRe_userInfo() {
        return re_userInfo;
    }
}
