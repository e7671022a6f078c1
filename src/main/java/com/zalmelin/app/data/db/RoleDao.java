/*
 * Maps role JSON objects to Role models, either one at a time or as a whole array, and inherits
 * storage from BaseDao keyed by a String id.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleDao extends BaseDao<Role, String> {

    public RoleDao(Context context) {
        super(context, Role.class);
    }

    public static Role parseNewRole(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        Role data = new Role();
        // The role id comes from the "roid" key, and "O" and 0 are passed as the defaults for sex
        // and subscribed.
        data.setId(JsonParser.getStringValueByKey(obj, "roid", ""));
        data.setName(JsonParser.getStringValueByKey(obj, "name", ""));
        data.setIcon(JsonParser.getStringValueByKey(obj, "icon", ""));
        data.setSex(JsonParser.getStringValueByKey(obj, "sex", "O"));
        data.setSubscribed(JsonParser.getIntValueByKey(obj, "subscribed", 0));
        return data;

    }

    /**
     * Wraps parseNewRole in a JsonArrayParser, so the array form and the single form build roles
     * the same way.
     */
    public static ArrayList<Role> parseNewRoles(JSONArray arr) {
        JsonArrayParser<Role> parser = new JsonArrayParser<Role>() {

            @Override
            public Role parse(JSONObject obj) {
                return parseNewRole(obj);
            }
        };
        return parser.parseJsonArray(arr);
    }

}
