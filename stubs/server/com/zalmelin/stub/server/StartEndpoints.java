/*
 * Stands in for the backend endpoints that the app's start calls: app config, version checks, the start-up ad,
 * the launch log and the push device token. They answer from the store ("app_config", "version", "ad"), which a
 * data file fills; each device token sent is kept in "push_devices". An app older than the version's "min_version"
 * gets the update status (-888) from every endpoint.
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonObject;

class StartEndpoints {

    static void register(StubServer server) {
        final Store store = server.getStore();
        // LaunchActivity.getAppConfig -> AppConfigBean {thumb_name, read_interval}
        server.on(StubServer.PHP, "api3/common/app_config", request -> store.object("app_config"));
        // SplashActivity.getAdInfo -> ADModleClass {pic, detail, type, show_time, end_time}
        server.on(StubServer.PHP, "external/screen", request -> store.object("ad"));
        // "version": {version, detail, apk, must_update} as AppNewVersion / UpdateBean name them
        server.on(StubServer.PHP, "notice/version", request -> store.object("version"));
        // LaunchActivity.checkMustUpdate -> MustUpdateBean {returnCode, version, msg, andurl}; 1 forces the update
        server.on(StubServer.JAVA, "version/check", request -> {
            JsonObject latest = store.object("version");
            JsonObject answer = new JsonObject();
            boolean newer = latest.has("version") && compare(latest.get("version").getAsString(), request.param("version", "0")) > 0;
            answer.addProperty("returnCode", newer && latest.has("must_update") && latest.get("must_update").getAsInt() == 1 ? 1 : 0);
            if (latest.has("version")) {
                answer.add("version", latest.get("version"));
                answer.add("msg", latest.get("detail"));
                answer.add("andurl", latest.get("apk"));
            }
            return answer;
        });
        // MemberApi.registerPushToken (ZalmelinPushManager, once the push service registered): device_token, system,
        // version, type; uid when logged in
        server.on(StubServer.PHP, "user/info/device", request -> {
            JsonObject device = new JsonObject();
            device.addProperty("device_token", request.need("device_token"));
            device.addProperty("system", request.param("system", ""));
            device.addProperty("type", request.param("type", ""));
            JsonObject user = request.user();
            device.add("uid", user == null ? null : user.get("uid"));
            store.list("push_devices").add(device);
            return null;
        });
        // StatisticsUtil.uploadLaunchLog: uid only when logged in
        server.on(StubServer.COMPONENT, "LoginPublic/user/loginLog", request -> {
            JsonObject entry = new JsonObject();
            entry.addProperty("uid", request.param("uid", ""));
            entry.addProperty("device", request.param("device", ""));
            entry.addProperty("time", System.currentTimeMillis() / 1000);
            store.list("launch_log").add(entry);
            return null;
        });
    }

    /**
     * What every endpoint answers an app that sends a "version" older than the data file's version "min_version": the
     * status -888 with the update's detail as msg and its apk as download_url, as BaseAPI reads them; else null.
     */
    static StubServer.Answer outdated(Store store, Request request) {
        JsonObject latest = store.object("version");
        String sent = request.param("version", null);
        if (sent == null || !latest.has("min_version") || compare(latest.get("min_version").getAsString(), sent) <= 0) {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", -888);
        answer.add("msg", latest.get("detail"));
        answer.add("download_url", latest.get("apk"));
        return new StubServer.Answer(null, answer);
    }

    /** Compares dotted version names numerically, "2.10" > "2.9". */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
