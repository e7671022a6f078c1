package com.zalmelin.app.data.model;

import java.io.Serializable;

public class Follow implements Serializable {
    private int followCnt;
    private int fansCnt;
    private int isFollowed;
    private int followMe;

    public int getFollowCnt() {
        return followCnt;
    }

    public void setFollowCnt(int followCnt) {
        this.followCnt = followCnt;
    }

    public int getFansCnt() {
        return fansCnt;
    }

    public void setFansCnt(int fansCnt) {
        this.fansCnt = fansCnt;
    }

    public int getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
    }

    public boolean isFollowMe() {
        return followMe == 1;
    }

    public void setFollowMe(int followMe) {
        this.followMe = followMe;
    }

    public boolean isFollowed() {
        return isFollowed == 1;
    }
}
