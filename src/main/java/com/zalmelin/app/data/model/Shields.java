/*
 * Base class for OriginShield, RoleShield and UserShield, holding the shield id and a type string.
 * The subclass parsers copy shield_type from JSON without checking it against the four SHIELD_
 * constants.
 */
package com.zalmelin.app.data.model;

public class Shields {
    public final static String SHIELD_ROLE="role";
    public final static String SHIELD_CP="cp";
    public final static String SHIELD_ORIGIN="origin";
    public final static String SHIELD_USER="user";

    private String shid;//String	屏蔽的id
    /**
     * 屏蔽类型  role角色  cp   origin漫改源  user用户
     * */
    private String shield_type;

    public String getShid() {
        return shid;
    }

    public void setShid(String shid) {
        this.shid = shid;
    }

    public String getShield_type() {
        return shield_type;
    }

    public void setShield_type(String shield_type) {
        this.shield_type = shield_type;
    }
}
