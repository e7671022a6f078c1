/*
 * Groups one list of banner strings with four lists of Book named recomm, sole, special and first.
 * No list is created here, so each getter returns null until its setter is called. The setters
 * keep the caller's list itself, not a copy.
 */
package com.zalmelin.app.pojo;

import java.util.ArrayList;

public class Recommend {
    private ArrayList<String> banner;
    private ArrayList<Book> recomm;
    private ArrayList<Book> sole;
    private ArrayList<Book> special;
    private ArrayList<Book> first;

    public ArrayList<String> getBanner() {
        return banner;
    }

    public void setBanner(ArrayList<String> banner) {
        this.banner = banner;
    }

    public ArrayList<Book> getRecomm() {
        return recomm;
    }

    public void setRecomm(ArrayList<Book> recomm) {
        this.recomm = recomm;
    }

    public ArrayList<Book> getSole() {
        return sole;
    }

    public void setSole(ArrayList<Book> sole) {
        this.sole = sole;
    }

    public ArrayList<Book> getSpecial() {
        return special;
    }

    public void setSpecial(ArrayList<Book> special) {
        this.special = special;
    }

    public ArrayList<Book> getFirst() {
        return first;
    }

    public void setFirst(ArrayList<Book> first) {
        this.first = first;
    }

}
