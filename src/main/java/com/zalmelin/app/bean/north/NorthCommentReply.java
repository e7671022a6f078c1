/*
 * Holds one reply to a comment: the replier's nickname and uid, the reply id crId, the reply text,
 * the replied-to user's id and nickname, a reply type and markId. getContent is the only getter
 * that changes the stored value.
 */
package com.zalmelin.app.bean.north;

import android.text.TextUtils;

public class NorthCommentReply {


    /**
     * nickname : 回复者昵称
     * uid : 回复者id
     * crId : 287689
     * content : 这是一个评论的回复
     * markId : 106
     * buid : 被回复者id
     * repType : 1
     * bnickname : 被回复者昵称
     */

    private String nickname;
    private int uid;
    private String crId;
    private String content;
    private int buid;
    private int repType;
    private String bnickname;
    private String markId;


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getCrId() {
        return crId;
    }

    public void setCrId(String crId) {
        this.crId = crId;
    }

    public String getContent() {
        // Null or empty content gives ""; otherwise every line feed is removed outright, not
        // replaced by a space, and then the ends are trimmed, so " a\nb " returns "ab".
        return TextUtils.isEmpty(content) ? "" : content.replaceAll("\n", "").trim();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getBuid() {
        return buid;
    }

    public void setBuid(int buid) {
        this.buid = buid;
    }

    public int getRepType() {
        return repType;
    }

    public void setRepType(int repType) {
        this.repType = repType;
    }

    public String getBnickname() {
        return bnickname;
    }

    public void setBnickname(String bnickname) {
        this.bnickname = bnickname;
    }

    public String getMarkId() {
        return markId;
    }

    public void setMarkId(String markId) {
        this.markId = markId;
    }
}
