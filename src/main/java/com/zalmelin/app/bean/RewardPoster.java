/*
 * Describes one comment reward. coin and reward_count are held as strings, so callers must parse
 * them before doing any arithmetic. It also holds the rewarding user's info and the gift's info,
 * and every field is null until set.
 */
package com.zalmelin.app.bean;

/**
 * 功能描述：评论打赏bean
 */
public class RewardPoster {
    private String coin;
    private String reward_count;
    private RewardPosterUser user_info;
    private RewardPosterGifts gift_info;

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getReward_count() {
        return reward_count;
    }

    public void setReward_count(String reward_count) {
        this.reward_count = reward_count;
    }

    public RewardPosterUser getUser_info() {
        return user_info;
    }

    public void setUser_info(RewardPosterUser user_info) {
        this.user_info = user_info;
    }

    public RewardPosterGifts getGift_info() {
        return gift_info;
    }

    public void setGift_info(RewardPosterGifts gift_info) {
        this.gift_info = gift_info;
    }


}
