/*
 * Holds two review counts and a list of Chapter. The getters apply no null handling, so getList
 * can return null, unlike the list getters in Book.
 */
package com.zalmelin.app.bean;

import com.zalmelin.app.write.moudle.chapter.bean.Chapter;

import java.util.ArrayList;

public class ChapterListBean  {

    private int review_book_cnt;
    private int review_cnt;
    private ArrayList<Chapter> list;

    public int getReview_book_cnt() {
        return review_book_cnt;
    }

    public void setReview_book_cnt(int review_book_cnt) {
        this.review_book_cnt = review_book_cnt;
    }

    public int getReview_cnt() {
        return review_cnt;
    }

    public void setReview_cnt(int review_cnt) {
        this.review_cnt = review_cnt;
    }

    public ArrayList<Chapter> getList() {
        return list;
    }

    public void setList(ArrayList<Chapter> list) {
        this.list = list;
    }
}
