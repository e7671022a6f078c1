package com.zalmelin.app.data.model;

import java.io.Serializable;

/**
 * Serializable holder for a promotion's name, icon, url and android strings, exposed through
 * getters only; no method in this class sets them.
 */
public class ActivitePromote implements Serializable {
    private String name;
    private String icon;
    private String url;
    private String android;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getAndroid() {
        return android;
    }
}
