/*
 * Holds two fan rankings side by side: reward_fans, whose entries carry a reward_cnt, and
 * fish_fans, whose entries carry a feed_cnt. Both entry types share uid, nickname, icon, sex and
 * level fields and differ only in that count, so code that shows either list reads the shared
 * getters the same way.
 */
package com.zalmelin.app.bean;

import java.util.ArrayList;

public class FeedRankBean {

    /**
     * Declared as ArrayList rather than List. The class has no setter or initializer, so either
     * list stays null until its field is filled.
     */
    private ArrayList<RewardFansBean> reward_fans;
    private ArrayList<FishFansBean> fish_fans;

    public ArrayList<RewardFansBean> getReward_fans() {
        return reward_fans;
    }

    public ArrayList<FishFansBean> getFish_fans() {
        return fish_fans;
    }

    /**
     * Fan entry ranked by feed_cnt. Its level is a String, unlike the int level in
     * MessageHeadBean.
     */
    public static class FishFansBean {

        private int uid;
        private String nickname;
        private String icon;
        private String sex;
        private String level;
        private int feed_cnt;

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

        public String getLevel() {
            return level;
        }

        public int getFeed_cnt() {
            return feed_cnt;
        }
    }

    /**
     * Same shape as FishFansBean, but it counts with reward_cnt instead of feed_cnt.
     */
    public static class RewardFansBean {

        private int uid;
        private String nickname;
        private String icon;
        private String sex;
        private String level;
        private int reward_cnt;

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

        public String getLevel() {
            return level;
        }

        public int getReward_cnt() {
            return reward_cnt;
        }
    }
}
