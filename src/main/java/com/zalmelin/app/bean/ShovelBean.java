/*
 * Holds a book count and a draft count, both as strings, plus a list of activities, each with an
 * acid and a name.
 */
package com.zalmelin.app.bean;

import android.text.TextUtils;

import java.util.List;

public class ShovelBean {


    private String bookCount;
    private String draftCount;
    private List<ActivityList> activity_list;

    public List<ActivityList> getActivity_list() {
        return activity_list;
    }

    public void setActivity_list(List<ActivityList> activity_list) {
        this.activity_list = activity_list;
    }

    public String getBookCount() {
        return bookCount;
    }

    public void setBookCount(String bookCount) {
        this.bookCount = bookCount;
    }

    /**
     * A null or empty draftCount reads as "0", so callers always get a number string. bookCount
     * has no such default and can return null.
     */
    public String getDraftCount() {
        return TextUtils.isEmpty(draftCount) ? "0" : draftCount;
    }

    public void setDraftCount(String draftCount) {
        this.draftCount = draftCount;
    }

    /**
     * This is a non-static inner class, so every instance needs an enclosing ShovelBean.
     */
    public class ActivityList {
        private String acid;
        private String name;

        public String getAcid() {
            return acid;
        }

        public void setAcid(String acid) {
            this.acid = acid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
