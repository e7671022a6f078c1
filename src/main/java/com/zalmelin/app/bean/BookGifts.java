/*
 * Holds a coin total, a count total and a list of Gifts, with getters that turn missing values
 * into safe defaults.
 */
package com.zalmelin.app.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BookGifts {


    private String all_coin;
    private String all_cnt;
    private List<Gifts> list;

    public String getAll_cnt() {
        // Treats null, the empty string and the literal text "null" alike as missing and returns
        // "0"; all_coin gets no such handling.
        if (TextUtils.isEmpty(all_cnt) || all_cnt.equals("null")) {
            return "0";
        } else {
            return all_cnt;
        }
    }

    public String getAll_coin() {
        return all_coin;
    }

    public void setAll_coin(String all_coin) {
        this.all_coin = all_coin;
    }

    public void setAll_cnt(String all_cnt) {
        this.all_cnt = all_cnt;
    }

    public List<Gifts> getList() {
        // A null list gives a new empty list that is not stored back.
        return list == null ? new ArrayList<Gifts>() : list;
    }

    public void setList(List<Gifts> list) {
        this.list = list;
    }


}
