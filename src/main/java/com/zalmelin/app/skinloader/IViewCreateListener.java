package com.zalmelin.app.skinloader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义View监听接口
 */
public interface IViewCreateListener {

    /**
     * 自定义View创建之前执行的回调
     *
     * @param name View的名称
     * @param context Context对象
     * @param attrs View的属性
     * @return 如果返回不为null,则view不会进行默认的创建而是使用这个接口创建的View
     */
    View beforeCreate(String name, Context context, AttributeSet attrs);

    /**
     * 自定义View创建完毕执行的回调
     *
     * @param view View对象
     * @param name View名称
     * @param context Context对象
     * @param attrs View的属性
     */
    void afterCreated(View view, String name, Context context, AttributeSet attrs);
}
