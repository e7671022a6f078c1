package com.zalmelin.app.model;

public class ReadTime {

    private String id;

    public String getId() {
        return id;
    }
}
