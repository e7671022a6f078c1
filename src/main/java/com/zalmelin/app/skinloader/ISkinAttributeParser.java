/*
 * Parses a view's attributes given its name and attribute set, and tells whether a given attribute
 * name supports skinning.
 */
package com.zalmelin.app.skinloader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义属性解析
 */
public interface ISkinAttributeParser {

    void parseAttribute(View view, String name, Context context, AttributeSet attrs);

    boolean isSupportSkin(String attrName, Context context, AttributeSet attrs);
}
