/*
 * Read-only record of amid, amount, rest_amount and create_time. The two amounts are Strings and
 * create_time is a long, all with getters only.
 */
package com.zalmelin.app.bean;

public class IncomeDetailBean {

    private String amid;
    private String amount;
    private String rest_amount;
    private long create_time;

    public String getAmid() {
        return amid;
    }

    public String getAmount() {
        return amount;
    }

    public String getRest_amount() {
        return rest_amount;
    }

    public long getCreate_time() {
        return create_time;
    }
}
