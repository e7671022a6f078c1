/*
 * Read-only author record: uid, nickname, icon, sex and level, all held as strings with getters
 * only. The uid is a string here, while NorthComment keeps its uid as an int.
 */
package com.zalmelin.app.bean.north;

public class NorthAuthorInfo {

    private String uid;
    private String nickname;
    private String icon;
    private String sex;
    private String level;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }

    public String getSex() {
        return sex;
    }

    public String getLevel() {
        return level;
    }
}
