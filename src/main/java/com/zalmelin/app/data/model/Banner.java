package com.zalmelin.app.data.model;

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
}
