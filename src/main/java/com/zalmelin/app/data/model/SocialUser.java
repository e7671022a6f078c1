/*
 * A serializable holder of a linked social account's details: type, nickname, ssoid, icon and sex,
 * each a string with a plain getter and setter. User keeps three of these for different accounts
 * and parcels them through writeValue.
 */
package com.zalmelin.app.data.model;

import java.io.Serializable;

public class SocialUser implements Serializable {
    private String type;
    private String nickname;
    private String ssoid;
    private String icon;
    private String sex;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSsoid() {
        return ssoid;
    }

    public void setSsoid(String ssoid) {
        this.ssoid = ssoid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
