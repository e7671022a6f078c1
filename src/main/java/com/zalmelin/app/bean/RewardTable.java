/*
 * Read-only reward option with tier, title and coin, all Strings, so tier and coin need parsing
 * before arithmetic.
 */
package com.zalmelin.app.bean;

public class RewardTable {

    private String tier;
    private String title;
    private String coin;

    public String getTier() {
        return tier;
    }

    public String getTitle() {
        return title;
    }

    public String getCoin() {
        return coin;
    }
}
