/*
 * Builds CP objects from server JSON in two layouts, and the parsers themselves touch no database.
 * parseNewCP reads nested top_role and bot_role objects through parseRole, while parseNewCP2 reads
 * flat top_ and bot_ keys from one object. Absent values take the defaults passed to JsonParser,
 * an empty string or 0.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.tool.JsonParser;

import org.json.JSONObject;

public class CPDao extends BaseDao<CP, String> {

    public CPDao(Context context) {
        super(context, CP.class);
    }

    /**
     * Returns null for a null response; the subscribed value is stored as the raw int, with 0 as
     * its default.
     */
    public static CP parseNewCP(JSONObject responseJSONObject) {
        if (responseJSONObject == null) {
            return null;
        }
        CP cp = new CP();
        cp.setId(JsonParser.getStringValueByKey(responseJSONObject, "cpid", ""));
        cp.setShortName(JsonParser.getStringValueByKey(responseJSONObject, "name", ""));
        JSONObject topObjec = JsonParser.getJsonObjectBykey(responseJSONObject, "top_role");
        JSONObject bttomObjec = JsonParser.getJsonObjectBykey(responseJSONObject, "bot_role");

        cp.setTopRole(parseRole(cp, topObjec));
        cp.setBottomRole(parseRole(cp, bttomObjec));
        cp.setSubscribed(JsonParser.getIntValueByKey(responseJSONObject, "subscribed", 0));
        return cp;
    }

    /**
     * Flat layout: role ids and names come from top_roid/top_name and bot_roid/bot_name on the
     * same object, and neither icons nor subscribed are read here.
     */
    public static CP parseNewCP2(JSONObject responseJSONObject) {
        if (responseJSONObject == null) {
            return null;
        }
        CP cp = new CP();
        cp.setId(JsonParser.getStringValueByKey(responseJSONObject, "cpid", ""));
        cp.setShortName(JsonParser.getStringValueByKey(responseJSONObject, "name", ""));

        Role topRole = new Role();
        topRole.setId(JsonParser.getStringValueByKey(responseJSONObject, "top_roid", ""));
        topRole.setName(JsonParser.getStringValueByKey(responseJSONObject, "top_name", ""));
        cp.setTopRole(topRole);

        Role bottomRole = new Role();
        bottomRole.setId(JsonParser.getStringValueByKey(responseJSONObject, "bot_roid", ""));
        bottomRole.setName(JsonParser.getStringValueByKey(responseJSONObject, "bot_name", ""));
        cp.setBottomRole(bottomRole);

        return cp;
    }

    /**
     * Copies roid, name and icon from one nested role object into a new Role.
     */
    private static Role parseRole(CP cp, JSONObject topObjec) {
        Role role = new Role();
        role.setId(JsonParser.getStringValueByKey(topObjec, "roid", ""));
        role.setName(JsonParser.getStringValueByKey(topObjec, "name", ""));
        role.setIcon(JsonParser.getStringValueByKey(topObjec, "icon", ""));
        return role;
    }


}
