package com.zalmelin.app.data.model;

import java.io.Serializable;

public class MaterialTag implements Serializable {
    private String name;
    private String fid;

    public String getName() {
        return name;
    }

    public String getFid() {
        return fid;
    }
}
