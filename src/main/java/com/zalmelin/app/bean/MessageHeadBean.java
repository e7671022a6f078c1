/*
 * Summary of one conversation: a sessionid, a uid with its nickname, icon, sex and level, a
 * lastTime, the premeg text and a noReads count.
 */
package com.zalmelin.app.bean;

public class MessageHeadBean {

    private int sessionid;
    private int uid;
    private String nickName;
    private String icon;
    private String sex;
    private int level;
    private long lastTime;
    private String premeg;
    /**
     * noReads is the only field with a setter, so it alone can change after the object is filled,
     * without rebuilding the rest.
     */
    private int noReads;

    public int getSessionid() {
        return sessionid;
    }

    public int getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public String getSex() {
        return sex;
    }

    public int getLevel() {
        return level;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getPremeg() {
        return premeg;
    }

    public int getNoReads() {
        return noReads;
    }

    public void setNoReads(int noReads) {
        this.noReads = noReads;
    }
}
