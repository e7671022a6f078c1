/*
 * Read-only gift with an int tier and a title.
 */
package com.zalmelin.app.bean;

public class RewardPosterGifts {

    private int tier;
    private String title;

    public int getTier() {
        return tier;
    }

    public String getTitle() {
        return title;
    }
}
