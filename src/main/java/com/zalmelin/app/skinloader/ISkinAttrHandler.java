/*
 * Each implementation handles certain attribute names; SkinAttrUtils picks one through
 * SkinAttrFactory for each attribute.
 */
package com.zalmelin.app.skinloader;

import android.view.View;

import com.zalmelin.app.skinloader.entity.SkinAttr;

/**
 * 换肤属性处理句柄，将属性设置到控件上可以由子类实现
 */
public interface ISkinAttrHandler {

    void apply(View view, SkinAttr skinAttr, IResourceManager resourceManager);
}
