/*
 * Pairs a bid string with an int sort value, set only through setters.
 */
package com.app.bookend.bean;

public class BookSortBean {

    private String bid;
    private int sort;

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
