/*
 * Plain holder for the parts of a recommendation page: banner and activity lists, four single
 * OldBook slots and an unread count. It has no parsing or logic of its own. Every field starts
 * null or 0 until a caller sets it. The getters return the stored lists themselves, so changes
 * made through them alter this object.
 */
package com.zalmelin.app.data.model;

import java.util.ArrayList;

public class Recommend {

    public ArrayList<Banner> getHeadBanners() {
        return headBanners;
    }

    public void setHeadBanners(ArrayList<Banner> headBanners) {
        this.headBanners = headBanners;
    }

    private ArrayList<Banner> headBanners;

    public ArrayList<BookActivity> getActivity() {
        return activity;
    }

    public void setActivity(ArrayList<BookActivity> activity) {
        this.activity = activity;
    }

    private ArrayList<BookActivity> activity;

    public OldBook getRecomm() {
        return recomm;
    }

    public void setRecomm(OldBook recomm) {
        this.recomm = recomm;
    }

    private OldBook recomm;

    public OldBook getSole() {
        return sole;
    }

    public void setSole(OldBook sole) {
        this.sole = sole;
    }

    private OldBook sole;

    public OldBook getSpecial() {
        return special;
    }

    public void setSpecial(OldBook special) {
        this.special = special;
    }

    private OldBook special;

    public OldBook getFirst() {
        return first;
    }

    public void setFirst(OldBook first) {
        this.first = first;
    }

    private OldBook first;
    /**
     * The only int field here; it stays 0 when never set.
     */
    private int north_pool_unread;

    public int getNorth_pool_unread() {
        return north_pool_unread;
    }

    public void setNorth_pool_unread(int north_pool_unread) {
        this.north_pool_unread = north_pool_unread;
    }

    public ArrayList<BookActivity> getProject() {
        return project;
    }

    public void setProject(ArrayList<BookActivity> project) {
        this.project = project;
    }

    /**
     * Uses the same BookActivity element type as activity, but the two lists are kept and set
     * separately.
     */
    private ArrayList<BookActivity> project;
}
