package com.zalmelin.app.data.model;

import org.json.JSONObject;

import java.io.Serializable;

public class Banner implements Serializable {
    private String type;
    private String extra;
    private String extra_item;
    private String id;
    private String img;

    public String getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }

    public String getExtra_item() {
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
        banner.extra = json.optString("extra");
        banner.extra_item = json.optString("extra_item");
        return banner;
    }
}
