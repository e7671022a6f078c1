/*
 * Read-only pair of a user's nickname and icon.
 */
package com.zalmelin.app.bean;

public class RewardPosterUser {

    private String nickname;
    private String icon;

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }
}
