/*
 * Reward notice combining a create_time, a user, a Book and a reward as read-only nested beans.
 */
package com.zalmelin.app.bean;

import com.zalmelin.app.bean.Book;

public class RewardMessageBean {

    /**
     * create_time is a String here, unlike the long create_time in IncomeBean and MessageContent.
     */
    private String create_time;
    private UserBean user;
    private Book book;
    private RewardBean reward;

    public String getCreate_time() {
        return create_time;
    }

    public UserBean getUser() {
        return user;
    }

    public Book getBook() {
        return book;
    }

    public RewardBean getReward() {
        return reward;
    }

    /**
     * Minimal user summary with uid, nickname, icon and sex.
     */
    public static class UserBean {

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

    public static class RewardBean {

        /**
         * reward_count is a String and must be parsed before arithmetic.
         */
        private String reward_count;
        private String tier_title;

        public String getReward_count() {
            return reward_count;
        }

        public String getTier_title() {
            return tier_title;
        }
    }
}
