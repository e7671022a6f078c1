/*
 * One recharge option with tier, coin, fish, price and plus_coin values, two activity fields and a
 * check flag. Only plus_coin, activityRechargeId, activityTypeStr and check have setters.
 */
package com.zalmelin.app.bean;

public class RechargeTableBean {

    private String tier;
    private String coin;
    /**
     * fish is the only numeric field; tier, coin, price and plus_coin are Strings and need parsing
     * before arithmetic.
     */
    private int fish;
    private String price;
    private String plus_coin;
    private String activityRechargeId;
    private String activityTypeStr;
    /**
     * check starts false and changes only through setCheck; nothing in this class keeps a single
     * option checked across a list.
     */
    private boolean check;

    public String getTier() {
        return tier;
    }

    public String getCoin() {
        return coin;
    }

    public int getFish() {
        return fish;
    }

    public String getPrice() {
        return price;
    }

    public String getPlus_coin() {
        return plus_coin;
    }

    public void setPlus_coin(String plus_coin) {
        this.plus_coin = plus_coin;
    }

    public String getActivityRechargeId() {
        return activityRechargeId;
    }

    public void setActivityRechargeId(String activityRechargeId) {
        this.activityRechargeId = activityRechargeId;
    }

    /**
     * activityTypeStr can be set, but this class offers no getter for it.
     */
    public void setActivityTypeStr(String activityTypeStr) {
        this.activityTypeStr = activityTypeStr;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
