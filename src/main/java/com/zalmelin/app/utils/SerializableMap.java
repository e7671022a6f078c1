package com.zalmelin.app.utils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Carries a map through an Intent or Bundle.
 */
public class SerializableMap implements Serializable {

    private HashMap<String, Object> map;

    public HashMap<String, Object> getMap() {
        return map;
    }

    public void setMap(HashMap<String, Object> map) {
        this.map = map;
    }
}
