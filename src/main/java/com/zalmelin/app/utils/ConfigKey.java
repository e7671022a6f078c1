package com.zalmelin.app.utils;

/**
 * app使用配置
 */
public interface ConfigKey {

    /**
     * 是否拦截APP数据网络数据
     */
    String INTERCEPTNET = "InterceptNet";



}
