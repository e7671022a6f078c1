/*
 * A serializable container for the sections of one recommendation page: head, middle and bottom
 * banner lists, two RecommendBookList lists, HotWeek groups for hot, ended and new books, OldBook
 * sign books, MySub tags and BookListBean seminars. Each section is filled separately through its
 * setter, and any section never set stays null, so readers must check before use. The int type is
 * given only through the constructor and cannot change afterwards.
 */
package com.zalmelin.app.data.model;

import com.zalmelin.app.data.model.subscription.MySub;
import com.app.bookend.bean.BookListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewRecommend implements Serializable {
    private ArrayList<Banner> banner_head;
    /**
     * A flag kept beside the banner lists; the code here only stores and returns it and does not
     * tie it to any list.
     */
    private boolean hasSamllBanner;
    private ArrayList<RecommendBookList> bookLists2;
    private ArrayList<HotWeek> recent_hot_books;
    private ArrayList<HotWeek> recent_end_books;
    private ArrayList<HotWeek> recent_new_books;
    private ArrayList<Banner> banner_mid;
    private ArrayList<RecommendBookList> recommendBookList;
    private ArrayList<Banner> banner_bot;
    private ArrayList<OldBook> sign_books;
    /**
     * Declared as List rather than ArrayList, unlike the other sections, so any List
     * implementation can be stored.
     */
    private List<MySub> recommendTags;
    private ArrayList<BookListBean> seminars;
    /**
     * Set once by the constructor; there is no setter.
     */
    private int type;

    /**
     * There is no no-argument constructor, so every instance must be given its type when created.
     */
    public NewRecommend(int type) {
        this.type = type;
    }

    public ArrayList<Banner> getBanner_head() {
        return banner_head;
    }

    public void setBanner_head(ArrayList<Banner> banner_head) {
        this.banner_head = banner_head;
    }

    public boolean getHasSamllBanner() {
        return hasSamllBanner;
    }

    public void setHasSamllBanner(boolean hasSamllBanner) {
        this.hasSamllBanner = hasSamllBanner;
    }

    public ArrayList<RecommendBookList> getBookLists2() {
        return bookLists2;
    }

    public void setBookLists2(ArrayList<RecommendBookList> bookLists2) {
        this.bookLists2 = bookLists2;
    }

    public ArrayList<HotWeek> getRecent_hot_books() {
        return recent_hot_books;
    }

    public void setRecent_hot_books(ArrayList<HotWeek> recent_hot_books) {
        this.recent_hot_books = recent_hot_books;
    }

    public ArrayList<HotWeek> getRecent_end_books() {
        return recent_end_books;
    }

    public void setRecent_end_books(ArrayList<HotWeek> recent_end_books) {
        this.recent_end_books = recent_end_books;
    }

    public ArrayList<HotWeek> getRecent_new_books() {
        return recent_new_books;
    }

    public void setRecent_new_books(ArrayList<HotWeek> recent_new_books) {
        this.recent_new_books = recent_new_books;
    }

    public ArrayList<Banner> getBanner_mid() {
        return banner_mid;
    }

    public void setBanner_mid(ArrayList<Banner> banner_mid) {
        this.banner_mid = banner_mid;
    }

    public ArrayList<RecommendBookList> getRecommendBookList() {
        return recommendBookList;
    }

    public void setRecommendBookList(ArrayList<RecommendBookList> recommendBookList) {
        this.recommendBookList = recommendBookList;
    }

    public ArrayList<Banner> getBanner_bot() {
        return banner_bot;
    }

    public void setBanner_bot(ArrayList<Banner> banner_bot) {
        this.banner_bot = banner_bot;
    }

    public ArrayList<OldBook> getSign_books() {
        return sign_books;
    }

    public void setSign_books(ArrayList<OldBook> sign_books) {
        this.sign_books = sign_books;
    }

    public List<MySub> getRecommendTags() {
        return recommendTags;
    }

    public void setRecommendTags(List<MySub> recommendTags) {
        this.recommendTags = recommendTags;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it are seen by this object
     * too.
     */
    public ArrayList<BookListBean> getSeminars() {
        return seminars;
    }

    public int getType() {
        return type;
    }

    public void setSeminars(ArrayList<BookListBean> seminars) {
        this.seminars = seminars;
    }
}
