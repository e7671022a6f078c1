/*
 * Stands in for the backend's database: what the stub server was given at start (a JSON data file with e.g.
 * "users", "books", "chapters", "app_config", "version", "ad") and what the app sent since, kept in memory.
 * Each top-level name holds an array of records or one object; records are JSON objects named as the app's
 * fields. A user record holds "uid", "username", "password" (as the app sends it), "nickname", "token", ...
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class Store {

    /** A user's sex until they set one, as the app's profile form sends "not set" (AppUtils.TYPE_SEX_UNKNOWN). */
    static final String UNSET_SEX = "S";

    private final JsonObject data;
    /** Phone codes handed out by user/get_code, by type + ":" + account. */
    private final Map<String, String> codes = new HashMap<>();

    private Store(JsonObject data) {
        this.data = data;
    }

    static Store load(File dataFile) throws IOException {
        Store store = new Store(new JsonObject());
        if (dataFile != null) {
            String json = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
            store.add(new JsonParser().parse(json).getAsJsonObject());
        }
        return store;
    }

    /**
     * Adds a data file's records: an array's after those stored, an object in place of the stored one. A user
     * without a "uid" gets the next one, and one who never set a sex has the unset one.
     */
    public synchronized void add(JsonObject given) {
        for (Map.Entry<String, JsonElement> e : given.entrySet()) {
            if (e.getValue().isJsonArray()) {
                list(e.getKey()).addAll(e.getValue().getAsJsonArray());
            } else {
                data.add(e.getKey(), e.getValue());
            }
        }
        for (JsonElement user : list("users")) {
            if (!user.getAsJsonObject().has("uid")) {
                user.getAsJsonObject().addProperty("uid", nextId("users", "uid", 10001));
            }
            if (!user.getAsJsonObject().has("sex")) {
                user.getAsJsonObject().addProperty("sex", UNSET_SEX);
            }
        }
    }

    /** The array stored under name, made empty on first use. */
    public synchronized JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The object stored under name, made empty on first use. */
    public synchronized JsonObject object(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonObject());
        }
        return data.getAsJsonObject(name);
    }

    /** One more than the highest whole number in the field among the records of name, at least first. */
    public synchronized int nextId(String name, String field, int first) {
        int next = first;
        for (JsonElement e : list(name)) {
            JsonElement id = e.getAsJsonObject().get(field);
            if (id != null && id.isJsonPrimitive() && id.getAsString().matches("\\d+")) {
                next = Math.max(next, id.getAsInt() + 1);
            }
        }
        return next;
    }

    /** The first record of name whose field equals value, or null. */
    public synchronized JsonObject find(String name, String field, String value) {
        for (JsonElement e : list(name)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (value != null && v != null && v.isJsonPrimitive() && value.equals(v.getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The record's field as text; "" when it has none (or holds no plain value). */
    public static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    /** The record's field as a number; 0 when it has none. */
    public static int number(JsonObject record, String field) {
        String value = text(record, field);
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    public JsonObject userByToken(String token) {
        return token == null || token.isEmpty() ? null : find("users", "token", token);
    }

    synchronized void putCode(String type, String account, String code) {
        codes.put(type + ":" + account, code);
    }

    /** The phone code last handed out for this type ("register", "reset", "bind") and account, or null. */
    public synchronized String codeFor(String type, String account) {
        return codes.get(type + ":" + account);
    }

    synchronized void dropCode(String type, String account) {
        codes.remove(type + ":" + account);
    }
}
