/*
 * Parses tag JSON in two shapes into Tag models stored through BaseDao: parseTag reads capitalised
 * keys, and parseNewTag reads lowercase keys.
 */
package com.zalmelin.app.data.db;

import android.content.Context;
import android.text.TextUtils;

import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.tool.JsonParser;

import org.json.JSONObject;

public class TagDao extends BaseDao<Tag, String> {

    public TagDao(Context context) {
        super(context, Tag.class);
    }


    public static Tag parseTag(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        Tag data = new Tag();
        data.setId(JsonParser.getStringValueByKey(obj, "TagID", ""));
        data.setName(JsonParser.getStringValueByKey(obj, "Name", ""));
        data.setType(JsonParser.getIntValueByKey(obj, "Type", 0));
        return data;
    }
    public static Tag parseNewTag(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        Tag data = new Tag();
        String id=JsonParser.getStringValueByKey(obj, "id", "");
        // Prefers "id" and falls back to "tid" only when "id" is null or empty, so either key can
        // identify the tag.
        if(!TextUtils.isEmpty(id)){
            data.setId(id);
        }else {
            data.setId(JsonParser.getStringValueByKey(obj, "tid", ""));
        }
        data.setName(JsonParser.getStringValueByKey(obj, "name", ""));
        // The same "type" value fills both typeLevel and type.
        data.setTypeLevel(JsonParser.getIntValueByKey(obj, "type", 0));
        data.setType(JsonParser.getIntValueByKey(obj, "type", 0));
        return data;
    }
}
