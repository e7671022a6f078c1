/*
 * Holds one set of daily counters, all as plain strings: count, fish, rest_fish and rest_count. No
 * parsing, conversion or defaults happen here, so every getter returns null until its setter is
 * called.
 */
package com.zalmelin.app.data.model;

/**
 * 读鱼日报，书评数、鱼数、剩余限额数
 */

public class FishDaily {
    /**
     * book : {"count":"0","fish":"0","rest_count":"0"}
     * share : {"count":"0","fish":"0","rest_count":"0"}
     * review : {"count":"0","fish":"0","rest_count":"0"}
     */
    private String count;
    private String fish;
    private String rest_fish;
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

    public String getRest_fish() {
        return rest_fish;
    }

    public void setRest_fish(String rest_fish) {
        this.rest_fish = rest_fish;
    }

    public String getRest_count() {
        return rest_count;
    }

    public void setRest_count(String rest_count) {
        this.rest_count = rest_count;
    }

}
