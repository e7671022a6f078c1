/*
 * Read-only record of one cash entry. amid, amount, rest_amount, real_pay, status and order_id are
 * all strings, and create_time and update_time are longs. No setter or constructor fills them.
 */
package com.zalmelin.app.bean;

public class CashDetailBean {

    private String amid;
    private String amount;
    private String rest_amount;
    private String real_pay;
    private String status;
    private String order_id;
    private long create_time;
    private long update_time;

    public String getAmid() {
        return amid;
    }

    public String getAmount() {
        return amount;
    }

    public String getRest_amount() {
        return rest_amount;
    }

    public String getReal_pay() {
        return real_pay;
    }

    public String getStatus() {
        return status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }
}
