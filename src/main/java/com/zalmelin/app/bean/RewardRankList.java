/*
 * Holds reward ranking data inside a FansBean, which carries two lists of User. The outer class
 * adds nothing beyond wrapping it.
 */
package com.zalmelin.app.bean;

import com.zalmelin.app.data.model.User;

import java.util.ArrayList;

/**
 * 功能描述：打赏榜单bean
 */
public class RewardRankList {

    private FansBean fans;

    public FansBean getFans() {
        return fans;
    }

    public void setFans(FansBean fans) {
        this.fans = fans;
    }

    /**
     * This is a static nested class, so it can be created on its own. Both lists are null, not
     * empty, until they are set.
     */
    public static class FansBean {
        private ArrayList<User> reward_fans;
        private ArrayList<User> fish_fans;

        public ArrayList<User> getReward_fans() {
            return reward_fans;
        }

        public void setReward_fans(ArrayList<User> reward_fans) {
            this.reward_fans = reward_fans;
        }

        public ArrayList<User> getFish_fans() {
            return fish_fans;
        }

        public void setFish_fans(ArrayList<User> fish_fans) {
            this.fish_fans = fish_fans;
        }
    }
}
