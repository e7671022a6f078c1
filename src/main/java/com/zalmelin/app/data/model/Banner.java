package com.zalmelin.app.data.model;

import org.json.JSONObject;

import java.io.Serializable;

public class Banner implements Serializable {
    private String type;
    private JSONObject extra;
    private JSONObject extra_item;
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
}
