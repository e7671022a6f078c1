/*
 * Plain data holder for an activity record: six string fields, each with a getter and setter, and
 * no logic or checks. The accessors keep the underscored field names, such as getBook_join and
 * getJoin_cnt. The count and end time are stored as text, so callers that need numbers must parse
 * them and handle null or malformed values themselves.
 */
package com.zalmelin.app.write.moudle.write.bean;

public class WActivity {
    private String acid;
    private String cover;
    private String name;
    private String book_join;
    private String join_cnt;
    private String end_time;

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getAcid() {
        return acid;
    }

    public void setAcid(String acid) {
        this.acid = acid;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJoin_cnt() {
        return join_cnt;
    }

    public void setJoin_cnt(String join_cnt) {
        this.join_cnt = join_cnt;
    }

    public String getBook_join() {
        return book_join;
    }

    public void setBook_join(String book_join) {
        this.book_join = book_join;
    }
}
