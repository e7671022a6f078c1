/*
 * Holds a chapter's content string and a nested DetailBean of a bid, a cid and integer fields such
 * as price, pay, paid, audit and is_indent. Both classes expose getters only, except setPaid, so
 * paid is the one value a caller can change on an existing object.
 */
package com.zalmelin.app.model;

public class ChapterMode {

    private String content;
    /**
     * Null until assigned from outside, since nothing in this class creates a DetailBean.
     */
    private DetailBean detail;

    public String getContent() {
        return content;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public static class DetailBean {

        private String bid;
        private int cid;
        private int price;
        private int pay;
        private int paid;
        private int audit;
        private int is_indent;

        public String getBid() {
            return bid;
        }

        public int getCid() {
            return cid;
        }

        public int getPrice() {
            return price;
        }

        public int getPay() {
            return pay;
        }

        public int getPaid() {
            return paid;
        }

        public void setPaid(int paid) {
            this.paid = paid;
        }

        public int getAudit() {
            return audit;
        }

        public int getIs_indent() {
            return is_indent;
        }
    }
}
