package com.zalmelin.app.data.model;

import java.io.Serializable;

public class Shield implements Serializable {
    private String bottom;
    private String top;
    private String shortName;
    private String id;

    public String getBottom() {
        return bottom;
    }

    public String getTop() {
        return top;
    }

    public String getShortName() {
        return shortName;
    }

    public String getId() {
        return id;
    }
}
