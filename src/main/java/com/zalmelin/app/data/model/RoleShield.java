/*
 * Builds a shield entry for a role from one JSON object. RoleDao.parseNewRole reads the role
 * itself, and the same object supplies the shield type, an optional array of detail strings, an
 * origin name and the shield id.
 */
package com.zalmelin.app.data.model;

import com.zalmelin.app.data.db.RoleDao;
import com.zalmelin.app.data.tool.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleShield extends Shields{

    private Role role;
    private String shield_detail[];
    private String origin_name;//漫改源名称
    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public String[] getShield_detail() {
        return shield_detail;
    }

    public void setShield_detail(String[] shield_detail) {
        this.shield_detail = shield_detail;
    }

    public String getOrigin_name() {
        return origin_name;
    }

    public void setOrigin_name(String origin_name) {
        this.origin_name = origin_name;
    }

    public static RoleShield parseRoleShield(JSONObject jsonObject){
        RoleShield roleShield = new RoleShield();
        roleShield.setRole(RoleDao.parseNewRole(jsonObject));
        roleShield.setShield_type(JsonParser.getStringValueByKey(jsonObject,"shield_type",""));
        // optJSONArray gives null when the key is missing or is not an array; shield_detail then
        // stays null instead of becoming an empty array.
        JSONArray jsonArray=jsonObject.optJSONArray(("shield_detail"));
        if(jsonArray!=null){
            String detail[]=new String[jsonArray.length()];
            for(int i=0;i<jsonArray.length();i++){
                try {
                    // An element that getString cannot read is logged and left null in its slot,
                    // so the array keeps its full length. For example, three elements with one
                    // unreadable entry give an array of three holding one null.
                    detail[i]=jsonArray.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            roleShield.setShield_detail(detail);
        }
        roleShield.setOrigin_name(JsonParser.getStringValueByKey(jsonObject,"origin_name",""));
        roleShield.setShid(JsonParser.getStringValueByKey(jsonObject,"shid",""));
        return roleShield;
    }

}
