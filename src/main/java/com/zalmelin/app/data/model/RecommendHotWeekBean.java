/*
 * Plain holder for three HotWeek lists, named for recent hot, new and finished books, with only
 * getters and setters; each list is null until set.
 */
package com.zalmelin.app.data.model;

import java.util.ArrayList;

public class RecommendHotWeekBean {

    /**
     * The getters return these lists themselves, not copies, so a caller that modifies one changes
     * this bean.
     */
    private ArrayList<HotWeek> recent_hot_books;
    private ArrayList<HotWeek> recent_new_books;
    private ArrayList<HotWeek> recent_end_books;

    public ArrayList<HotWeek> getRecent_hot_books() {
        return recent_hot_books;
    }

    public void setRecent_hot_books(ArrayList<HotWeek> recent_hot_books) {
        this.recent_hot_books = recent_hot_books;
    }

    public ArrayList<HotWeek> getRecent_new_books() {
        return recent_new_books;
    }

    public void setRecent_new_books(ArrayList<HotWeek> recent_new_books) {
        this.recent_new_books = recent_new_books;
    }

    public ArrayList<HotWeek> getRecent_end_books() {
        return recent_end_books;
    }

    public void setRecent_end_books(ArrayList<HotWeek> recent_end_books) {
        this.recent_end_books = recent_end_books;
    }

}
