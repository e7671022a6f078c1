package com.zalmelin.app.skinloader.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zalmelin.app.skinloader.SkinManager;

/**
 * Resources of the current skin, for code that sets colours and drawables itself.
 */
public class ResourceTransformUtils {

    public static int getColor(int resId) {
        return SkinManager.getInstance().getResourceManager().getColor(resId);
    }

    // The colour as "#rrggbb"
    public static String getColorRGB(int resId) {
        return String.format("#%06x", getColor(resId) & 0xffffff);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return SkinManager.getInstance().getResourceManager().getDrawable(resId);
    }
}
