/*
 * A banner item built from a JSON object by parseBanner, which keeps its two nested JSON objects
 * as they are. JSONObject is not Serializable, so those two fields are transient. The custom
 * writeObject and readObject carry them as JSON text after the default fields and parse them back
 * on read.
 */
package com.zalmelin.app.data.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Banner implements Serializable {
    private String type;
    private transient JSONObject extra;
    private transient JSONObject extra_item;
    private String id;
    private String img;

    public String getType() {
        return type;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public JSONObject getExtra_item() {
        return extra_item;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    /**
     * A missing key gives an empty string for id, type and img but null for extra and extra_item,
     * because optString and optJSONObject handle absence differently.
     */
    public static Banner parseBanner(JSONObject json) {
        if (json == null) {
            return null;
        }
        Banner banner = new Banner();
        banner.id = json.optString("id");
        banner.type = json.optString("type");
        banner.img = json.optString("img");
        banner.extra = json.optJSONObject("extra");
        banner.extra_item = json.optJSONObject("extra_item");
        return banner;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // extra is written before extra_item, each as a string or null, matching the two reads in
        // readObject; a changed order would swap them on read.
        out.writeObject(extra != null ? extra.toString() : null);
        out.writeObject(extra_item != null ? extra_item.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        extra = toJson((String) in.readObject());
        extra_item = toJson((String) in.readObject());
    }

    /**
     * Null stays null; unparsable text becomes an InvalidObjectException, so deserialization fails
     * with an IOException rather than a JSONException.
     */
    private static JSONObject toJson(String s) throws IOException {
        if (s == null) {
            return null;
        }
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
