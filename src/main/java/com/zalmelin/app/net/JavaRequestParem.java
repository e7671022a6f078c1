package com.zalmelin.app.net;

/**
 * Java 后台接口的请求参数
 */
public class JavaRequestParem extends RequestParem {

    protected JavaRequestParem(String url, String taskType) {
        super(url, taskType);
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
