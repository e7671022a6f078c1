/*
 * Stands in for the backend's account endpoints used at start: the phone code (user/get_code,
 * user/phone_verify_code), register and login (LoginPublic/user/register, LoginPublic/user/login). Users live
 * in the store's "users"; a login hands out a token that later requests carry as "token".
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

class UserEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer server) {
        final Store store = server.getStore();
        // CheckPhoneActivity.requestCode, MemberApi.sendPhoneCode/bindPhoneCode: account, type, international_code
        server.on(StubServer.PHP, "user/get_code", request -> {
            String account = request.need("account");
            String type = request.param("type", "register");
            JsonObject user = store.find("users", "username", account);
            if ("register".equals(type) && user != null) {
                throw new StubServer.Failure(-7, "该账号已注册");
            }
            if ("reset".equals(type) && user == null) {
                throw new StubServer.Failure(-2, "账号不存在");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            store.putCode(type, account, code);
            System.err.println("stub server: " + type + " code for " + account + ": " + code);
            return null;
        });
        // CheckPhoneActivity.checkCode: "0" when the account has no password yet, else "1"
        server.on(StubServer.PHP, "user/phone_verify_code", request -> {
            String account = request.need("account");
            checkCode(store, request.param("type", "register"), account, request.param("code"));
            JsonObject user = store.find("users", "username", account);
            return user != null && user.has("password") ? "1" : "0";
        });
        // ChangePasswordActivity.register -> MemberApi.register: username, password, code, nickname, international_code
        server.on(StubServer.COMPONENT, "LoginPublic/user/register", request -> {
            String username = request.need("username").trim();
            String password = request.need("password");
            if (store.find("users", "username", username) != null) {
                throw new StubServer.Failure(-7, "该账号已注册");
            }
            checkCode(store, "register", username, request.param("code"));
            store.dropCode("register", username);
            JsonObject user = new JsonObject();
            user.addProperty("uid", store.nextId("users", "uid", 10001));
            user.addProperty("username", username);
            user.addProperty(username.contains("@") ? "mail" : "phone", username);
            user.addProperty("password", password);
            for (String field : new String[]{"nickname", "international_code"}) {
                if (request.param(field, null) != null) {
                    user.addProperty(field, request.param(field));
                }
            }
            user.addProperty("login_count", 0);
            store.list("users").add(user);
            return login(user);
        });
        // PhoneLoginActivity/OverSeasLoginActivity -> MemberApi.login: username, password, international_code
        server.on(StubServer.COMPONENT, "LoginPublic/user/login", request -> {
            JsonObject user = store.find("users", "username", request.need("username").trim());
            if (user == null) {
                throw new StubServer.Failure(-2, "账号不存在");
            }
            if (!user.has("password") || !user.get("password").getAsString().equals(request.param("password"))) {
                throw new StubServer.Failure(-3, "密码错误");
            }
            return login(user);
        });
    }

    private static void checkCode(Store store, String type, String account, String code) throws StubServer.Failure {
        if (code == null || !code.equals(store.codeFor(type, account))) {
            throw new StubServer.Failure(-6, "验证码错误");
        }
    }

    /** A new token for the user, and the answer UserDao.convertJson2User reads: first, token, user_info. */
    private static JsonObject login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        int count = user.has("login_count") ? user.get("login_count").getAsInt() + 1 : 1;
        user.addProperty("token", token);
        user.addProperty("login_count", count);
        JsonObject info = new JsonObject();
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!e.getKey().equals("password") && !e.getKey().equals("token")) {
                info.add(e.getKey(), e.getValue());
            }
        }
        info.addProperty("haspasswd", 1);
        JsonObject answer = new JsonObject();
        answer.addProperty("first", count == 1 ? "1" : "0");
        answer.addProperty("token", token);
        answer.add("user_info", info);
        return answer;
    }
}
