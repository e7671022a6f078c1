/*
 * Builds a shield entry for a user from one JSON object. UserDao.convertJson2User2 parses the user
 * from the object's string form, and shid and shield_type come from the same object.
 */
package com.zalmelin.app.data.model;

import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.tool.JsonParser;

import org.json.JSONObject;

public class UserShield extends Shields{
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public static UserShield parseUserShield(JSONObject jsonObject){
        UserShield userShield = new UserShield();
        // The object is turned back into a string because this converter takes JSON text, not a
        // JSONObject.
        userShield.setUser(UserDao.convertJson2User2(jsonObject.toString()));
        userShield.setShid(JsonParser.getStringValueByKey(jsonObject,"shid",""));
        userShield.setShield_type(JsonParser.getStringValueByKey(jsonObject,"shield_type",""));
        return userShield;
    }
}
