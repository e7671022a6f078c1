/*
 * Stores Hint rows through BaseDao with a String key, and builds Hint objects from two JSON shapes
 * without saving them.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.zalmelin.app.data.model.Hint;
import com.zalmelin.app.data.tool.JsonParser;

import org.json.JSONObject;

public class HintDao extends BaseDao<Hint, String> {

    public HintDao(Context context) {
        super(context, Hint.class);
    }

    /**
     * Reads the capitalised keys HintID, HintName and Description; a null item gives null, and ""
     * is passed as the fallback value for each key.
     */
    public static Hint parseHint(JSONObject item) {
        if (item == null) {
            return null;
        }
        Hint hint = new Hint();
        hint.setId(JsonParser.getStringValueByKey(item, "HintID", ""));
        hint.setHintName(JsonParser.getStringValueByKey(item, "HintName", ""));
        hint.setDescription(JsonParser.getStringValueByKey(item, "Description", ""));

        return hint;
    }

    /**
     * Uses the same mapping for the lower-case keys hid, name and description.
     */
    public static Hint parseNewHint(JSONObject item) {
        if (item == null) {
            return null;
        }
        Hint hint = new Hint();
        hint.setId(JsonParser.getStringValueByKey(item, "hid", ""));
        hint.setHintName(JsonParser.getStringValueByKey(item, "name", ""));
        hint.setDescription(JsonParser.getStringValueByKey(item, "description", ""));

        return hint;
    }
}
