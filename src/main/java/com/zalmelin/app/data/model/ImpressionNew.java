package com.zalmelin.app.data.model;

import java.io.Serializable;

public class ImpressionNew implements Serializable {
    private int userid;
    private int favCnt;
    private int faved;
    private int ipid;
    private String icon;
    private String sex;
    private String content;
    private String nickname;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getFavCnt() {
        return favCnt;
    }

    public void setFavCnt(int favCnt) {
        this.favCnt = favCnt;
    }

    public boolean isFaved() {
        return faved == 1;
    }

    public void setFaved(int faved) {
        this.faved = faved;
    }

    public void setFaved(boolean faved) {
        this.faved = faved ? 1 : 0;
    }

    public int getIpid() {
        return ipid;
    }

    public void setIpid(int ipid) {
        this.ipid = ipid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
