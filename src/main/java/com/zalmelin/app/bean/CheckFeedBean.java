/*
 * Holds a single int, feed_fish, with a getter and a setter.
 */
package com.zalmelin.app.bean;

public class CheckFeedBean {
    private int feed_fish;

    public int getFeed_fish() {
        return feed_fish;
    }

    public void setFeed_fish(int feed_fish) {
        this.feed_fish = feed_fish;
    }
}
