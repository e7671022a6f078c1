/*
 * Wraps org.json and Gson so that lookups do not throw. The typed getters return the caller's
 * default when the object is null or the key is missing or cannot be converted. The Gson helpers
 * return null on empty text or malformed JSON. getIntByKey reads from a nested "data" object and
 * uses -1 for any failure. ParameterizedTypeImpl builds generic types such as TData<List<T>> at
 * runtime, so Gson can fill the type argument that erasure removes.
 */
package com.zalmelin.app.data.tool;

import android.text.TextUtils;

import com.zalmelin.app.bean.base.TData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * 获取String类型的值
     * @param object json对象
     * @param key
     * @param defaultValue 如果json文本中不存在该key对应的值，则返回这个默认值
     * @return
     */
    public static String getStringValueByKey(JSONObject object, String key, final String defaultValue) {

        if(object == null) return defaultValue;
        try {
            // optString returns defaultValue when the key is absent. Numbers and booleans come
            // back as their text.
            return object.optString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 获取int类型的值
     * @param object json对象
     * @param key
     * @param defaultValue 如果json文本中不存在该key对应的值，则返回这个默认值
     * @return
     */
    public static int getIntValueByKey(JSONObject object, String key, final int defaultValue) {

        if(object == null) return defaultValue;

        try {
            // optInt converts numeric strings, so "12" gives 12. Text that is not a number gives
            // defaultValue.
            return object.optInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 获取long类型的值
     * @param object json对象
     * @param key
     * @param defaultValue 如果json文本中不存在该key对应的值，则返回这个默认值
     * @return
     */
    public static long getLongValueByKey(JSONObject object, String key, final long defaultValue) {

        if(object == null) return defaultValue;

        try {
            return object.optLong(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 获取double类型的值
     * @param object json对象
     * @param key
     * @param defaultValue 如果json文本中不存在该key对应的值，则返回这个默认值
     * @return
     */
    public static double getDoubleValueByKey(JSONObject object, String key, final float defaultValue) {

        if(object == null) return defaultValue;

        try {
            // defaultValue is a float widened to double, so a default of 0.1f comes back as
            // 0.10000000149011612, not 0.1.
            return object.optDouble(key, (double) defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 通过json Key 获取jsonArray
     * @param object
     * @param key
     * @return null 解析错误或者不存在改值，否则返回值
     */
    public static JSONArray getJsonArrayByKey(JSONObject object, String key) {
        if(object == null) {
            return null;
        }
        JSONArray array = null;
        try {
            // optJSONArray gives null both when the key is missing and when its value is not an
            // array.
            array = object.optJSONArray(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * 根据key从json文本中获取对应的json对象，没有则为null
     * @param object json对象
     * @param key
     * @return
     */
    public static JSONObject getJsonObjectBykey(JSONObject object, String key) {
        if(object == null) {
            return null;
        }
        try {
            return object.optJSONObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the text itself. Malformed JSON gives 0, and so does a missing key, because optInt's
     * own default is 0.
     */
    public static int getInt(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            return object.optInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static <T> TData<T> fromJsonObject(String json, Class<T> clazz) {
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            // Builds the type TData<clazz>, so for clazz User, Gson reads the generic field as a
            // User and not a map.
            Type type = new ParameterizedTypeImpl(TData.class, new Class[]{clazz});
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> TData<List<T>> fromJsonArray(String json, Class<T> clazz) {
        try {
            if (TextUtils.isEmpty(json))
                return null;
            // Nests two types: first List<clazz>, then TData wrapping that list, giving
            // TData<List<clazz>>.
            Type listType = new ParameterizedTypeImpl(List.class, new Class[]{clazz});
            Type type = new ParameterizedTypeImpl(TData.class, new Type[]{listType});
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();

        }
        return null;
    }

    public static int getIntByKey(JSONObject object, String key) {
        if (object == null) {
            return -1;
        }

        // Serializes the object back to text so the string overload does the lookup. A null object
        // gives -1.
        return getIntByKey(object.toString(), key);
    }

    public static int getIntByKey(String jsonString, String key) {

        if (TextUtils.isEmpty(jsonString)) {
            return -1;
        }
        try {
            JSONObject object = new JSONObject(jsonString);
            // The value is read from the nested "data" object, not the top level. For example,
            // {"data":{"count":5}} with key "count" gives 5. A missing "data", a missing key and
            // malformed JSON all give -1, so -1 cannot be told apart from a stored -1.
            JSONObject obj = object.optJSONObject("data");
            if (obj == null) {
                return -1;
            }
            return obj.optInt(key, -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns "" for a null object and also when Gson throws during serialization.
     */
    public static <T> String getJsonString(T object) {
        if (object == null) {
            return "";
        }
        String json = "";
        try {
            Gson gson = new Gson();
            json = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Returns null for empty text or malformed JSON. Otherwise Gson builds clazz from the text.
     */
    public static <T> T getObjectByJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json))
            return null;

        try {
            Gson gson = new Gson();
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A minimal ParameterizedType from a raw class and its type arguments. getOwnerType always
     * returns null.
     */
    public static class ParameterizedTypeImpl implements ParameterizedType {
        private final Class raw;
        private final Type[] args;

        public ParameterizedTypeImpl(Class raw, Type[] args) {
            this.raw = raw;
            // Null args become an empty array, so getActualTypeArguments never returns null.
            this.args = args != null ? args : new Type[0];
        }

        @Override
        public Type[] getActualTypeArguments() {
            return args;
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
