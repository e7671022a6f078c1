package com.zalmelin.app.data.model;

import com.zalmelin.app.bean.Book;

import java.io.Serializable;

public class MessageFishFeed implements Serializable {
    private User user;
    private String create_time;
    private String fish_cnt;
    private Book book;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFish_cnt() {
        return fish_cnt;
    }

    public void setFish_cnt(String fish_cnt) {
        this.fish_cnt = fish_cnt;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }
}
