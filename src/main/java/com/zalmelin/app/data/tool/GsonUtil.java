/*
 * Static helpers around one shared Gson instance that serialise objects, parse beans and typed
 * lists, and turn absent text values into empty strings.
 */
package com.zalmelin.app.data.tool;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class GsonUtil {

    private static Gson gson = new Gson();

    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        // getParameterized tells Gson the element type, so the items become cls objects instead of
        // generic maps.
        ArrayList<T> list = gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
        // A null parse result, as for the JSON text null, becomes an empty list.
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * 接口返回的文本值, 空值 ("null") 取为 ""
     */
    public static String getJsonContent(String value) {
        return value == null || "null".equals(value) ? "" : value;
    }
}
