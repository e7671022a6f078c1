/*
 * A serializable holder of four strings with getters only. parse is the one place in the code here
 * that fills them.
 */
package com.zalmelin.app.data.model;

import org.json.JSONObject;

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

    /**
     * Returns null for a null object. Otherwise each missing key becomes an empty string, not
     * null, because optString falls back to "" when the key is absent.
     */
    public static Shield parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Shield shield = new Shield();
        shield.id = json.optString("id");
        shield.shortName = json.optString("shortName");
        shield.top = json.optString("top");
        shield.bottom = json.optString("bottom");
        return shield;
    }
}
