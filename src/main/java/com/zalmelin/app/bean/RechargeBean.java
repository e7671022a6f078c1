/*
 * Describes one recharge option: a tier, a text for the activity type, the extra coins in plusCoin
 * and an activity recharge id. The int fields default to 0 and the string to null when unset.
 */
package com.zalmelin.app.bean;

public class RechargeBean {
    private int tier;
    private String activityTypeStr;
    private int plusCoin;
    private int activityRechargeId;

    public int getTier() {
        return tier;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    public String getActivityTypeStr() {
        return activityTypeStr;
    }

    public void setActivityTypeStr(String activityTypeStr) {
        this.activityTypeStr = activityTypeStr;
    }

    public int getPlusCoin() {
        return plusCoin;
    }

    public void setPlusCoin(int plusCoin) {
        this.plusCoin = plusCoin;
    }

    public int getActivityRechargeId() {
        return activityRechargeId;
    }

    public void setActivityRechargeId(int activityRechargeId) {
        this.activityRechargeId = activityRechargeId;
    }
}
