/*
 * Read-only holder for a group: the group's own record (id, name, info and logo address), a list
 * of its users and a list of NorthPondList entries. The outer class and both nested classes expose
 * getters only, with no setters or constructors, so none of the shown methods changes a value.
 * Each list is returned as held, so it is null when it was never filled.
 */
package com.zalmelin.app.bean;

import com.zalmelin.app.bean.north.NorthPondList;

import java.util.List;

public class SocietyBean {

    private UgbBean ugb;
    private List<UserListBean> userList;
    private List<NorthPondList> bookList;

    public UgbBean getUgb() {
        return ugb;
    }

    public List<UserListBean> getUserList() {
        return userList;
    }

    public List<NorthPondList> getBookList() {
        return bookList;
    }

    public static class UgbBean {

        private String id;
        private String groupName;
        private String info;
        private String logoUrl;

        public String getId() {
            return id;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getInfo() {
            return info;
        }

        public String getLogoUrl() {
            return logoUrl;
        }
    }

    public static class UserListBean {

        private int uid;
        private String nickname;
        private String icon;
        private String sex;

        public int getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getIcon() {
            return icon;
        }

        public String getSex() {
            return sex;
        }
    }
}
