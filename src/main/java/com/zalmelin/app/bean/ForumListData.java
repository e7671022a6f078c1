/*
 * Wraps a list of ForumBean entries, each holding an id, an orders value, a name and an icon.
 * Nothing here sorts by orders or fills in defaults, so getForumList returns the field as it is,
 * null included.
 */
package com.zalmelin.app.bean;

import java.util.List;

public class ForumListData {
    private List<ForumBean> forumList;
    public List<ForumBean> getForumList() {
        return forumList;
    }

    public void setForumList(List<ForumBean> forumList) {
        this.forumList = forumList;
    }

    /**
     * Plain holder for one forum entry; the orders value is stored as given and not used by this
     * class.
     */
    public static class ForumBean {

        private int forumId;
        private int orders;
        private String forum;
        private String forumIcon;

        public String getForum() {
            return forum;
        }

        public void setForum(String forum) {
            this.forum = forum;
        }

        public int getOrders() {
            return orders;
        }

        public void setOrders(int orders) {
            this.orders = orders;
        }

        public String getForumIcon() {
            return forumIcon;
        }

        public void setForumIcon(String forumIcon) {
            this.forumIcon = forumIcon;
        }

        public int getForumId() {
            return forumId;
        }

        public void setForumId(int forumId) {
            this.forumId = forumId;
        }
    }
}
