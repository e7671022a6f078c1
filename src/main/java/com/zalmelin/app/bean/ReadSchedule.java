/*
 * Records reading progress: the id of the last chapter seen, the index reached and the time of
 * reading. All three are primitives, so they read as 0 when never set.
 */
package com.zalmelin.app.bean;

public class ReadSchedule {
    private int seen_cid;//最后阅读的那章id
    private int cindex;//阅读到的下标
    private long update_time;//阅读时间

    public int getSeen_cid() {
        return seen_cid;
    }

    public void setSeen_cid(int seen_cid) {
        this.seen_cid = seen_cid;
    }

    public int getCindex() {
        return cindex;
    }

    public void setCindex(int cindex) {
        this.cindex = cindex;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
