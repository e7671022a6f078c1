/*
 * Builds requests through the static get and post factories, which fix the method string, and adds
 * a userToken header in the constructor when a current user has a token. putBody forwards to put
 * but returns this class, so chained calls keep the JavaRequestParem type.
 */
package com.zalmelin.app.net;

import android.text.TextUtils;

import com.zalmelin.app.data.dao.UserDao;

/**
 * Java 后台接口的请求参数
 */
public class JavaRequestParem extends RequestParem {

    /**
     * The token is read once, when the request is built; a request built while no user or token is
     * present carries no userToken header even if sent later.
     */
    protected JavaRequestParem(String url, String taskType) {
        super(url, taskType);
        // The Java gateway knows the user by the "userToken" header, as NewUploadUtil sends it.
        if (UserDao.getCurrentUser() != null && !TextUtils.isEmpty(UserDao.getCurrentUser().getToken())) {
            mapHeader.put("userToken", UserDao.getCurrentUser().getToken());
        }
    }

    public static JavaRequestParem get(String url) {
        return new JavaRequestParem(url, "GET");
    }

    public static JavaRequestParem post(String url) {
        return new JavaRequestParem(url, "POST");
    }

    public JavaRequestParem putBody(String key, Object value) {
        put(key, value);
        return this;
    }
}
