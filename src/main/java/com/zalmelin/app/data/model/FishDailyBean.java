/*
 * Keeps count, fish and rest_count as strings and implements Serializable, so it can be passed in
 * Java-serialized form; getters return null until set.
 */
package com.zalmelin.app.data.model;

import java.io.Serializable;

public class FishDailyBean implements Serializable{
    private String count;
    private String fish;
    private String rest_count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getFish() {
        return fish;
    }

    public void setFish(String fish) {
        this.fish = fish;
    }

    public String getRest_count() {
        return rest_count;
    }

    public void setRest_count(String rest_count) {
        this.rest_count = rest_count;
    }

}
