/*
 * Combines feed_fish and book_reward, the fields of CheckFeedBean and CheckGiftBean, in one
 * object.
 */
package com.zalmelin.app.bean;

public class CheckNoticeBean {

    private int feed_fish;
    private int book_reward;

    public int getFeed_fish() {
        return feed_fish;
    }

    public void setFeed_fish(int feed_fish) {
        this.feed_fish = feed_fish;
    }

    public int getBook_reward() {
        return book_reward;
    }

    public void setBook_reward(int book_reward) {
        this.book_reward = book_reward;
    }


}
