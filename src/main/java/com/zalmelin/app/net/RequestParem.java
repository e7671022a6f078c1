/*
 * Collects what one request needs: a url and method string, a header map, a parameter map, a file
 * map and an optional InterceptNet. put sorts each value by type, so File values go to mapFiles
 * and all others go to mapParems. The maps start empty and are handed out by reference, so changes
 * made through a getter change this request.
 */
package com.zalmelin.app.net;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次请求的地址、方法 (GET/POST)、头、参数和文件; 由 IonNetInterface 执行
 */
public class RequestParem {

    protected String url;
    protected String taskType;
    /**
     * Protected so subclasses such as JavaRequestParem can add headers in their constructors; the
     * other maps are private and reached only through put and the getters.
     */
    protected Map<String, String> mapHeader = new HashMap<>();
    private Map<String, Object> mapParems = new HashMap<>();
    private Map<String, File> mapFiles = new HashMap<>();
    private InterceptNet interceptNet;

    public RequestParem(String url, String taskType) {
        this.url = url;
        this.taskType = taskType;
    }

    /**
     * File 值作为上传文件, 其余作为参数
     */
    public RequestParem put(String key, Object value) {
        // instanceof is false for null, so put(key, null) lands in mapParems; a key put first as a
        // File and then as a String stays in both maps, since neither branch removes it from the
        // other.
        if (value instanceof File) {
            mapFiles.put(key, (File) value);
        } else {
            mapParems.put(key, value);
        }
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getTaskType() {
        return taskType;
    }

    public Map<String, String> getMapHeader() {
        return mapHeader;
    }

    /**
     * Replaces the whole map, dropping headers added before, such as JavaRequestParem's userToken,
     * unless the new map holds them.
     */
    public void setMapHeader(Map<String, String> mapHeader) {
        this.mapHeader = mapHeader;
    }

    public Map<String, Object> getMapParems() {
        return mapParems;
    }

    public Map<String, File> getMapFiles() {
        return mapFiles;
    }

    public RequestParem putFileUrl(String key, String value) {
        return this;
    }

    public RequestParem setFileUrls(List<String> urls) {
        return this;
    }

    public List<String> getFileUrls() {
        return new ArrayList<>();
    }

    /**
     * 把文件地址转成待上传的 File (put)
     */
    public void convertUrlToFile() {
    }

    public InterceptNet getInterceptNet() {
        return interceptNet;
    }

    /**
     * interceptNet is null unless set here.
     */
    public void setInterceptNet(InterceptNet interceptNet) {
        this.interceptNet = interceptNet;
    }
}
