/*
 * Plain Serializable bean holding one activity's fields, with a getter and setter for each field
 * and getUsers as a second getter for the joined users.
 */
package com.zalmelin.app.data.model.activity;

import com.zalmelin.app.data.model.User;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every field, including join_users, so the list and each User in it
 * must be serializable or writing throws NotSerializableException.
 */
public class ActivityModel implements Serializable {

    private String acid;
    private String cover;
    private String small_cover;
    private String name;
    private String prize;
    private int join_cnt;
    /**
     * Boxed Long, so it can be null when no end time is set; unboxing a null into a long would
     * throw NullPointerException.
     */
    private Long end_time;
    private String is_project;
    private List<User> join_users;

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

    public String getSmall_cover() {
        return small_cover;
    }

    public void setSmall_cover(String small_cover) {
        this.small_cover = small_cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public int getJoin_cnt() {
        return join_cnt;
    }

    public void setJoin_cnt(int join_cnt) {
        this.join_cnt = join_cnt;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Long end_time) {
        this.end_time = end_time;
    }

    public List<User> getJoin_users() {
        return join_users;
    }

    public void setJoin_users(List<User> join_users) {
        this.join_users = join_users;
    }

    public String getIs_project() {
        return is_project;
    }

    public void setIs_project(String is_project) {
        this.is_project = is_project;
    }

    /**
     * Returns the same list object as getJoin_users, not a copy, so changes through either getter
     * are seen by both.
     */
    public List<User> getUsers(){
        return join_users;
    }
}
