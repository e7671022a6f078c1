/*
 * Maps a colour string to the one to draw. An empty input yields the base colour. Only under a
 * non-default skin is that base colour swapped for the skin's colour; any other value comes back
 * unchanged.
 */
package com.zalmelin.app.utils;

import android.text.TextUtils;

import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;

/**
 * 非默认皮肤时把默认主色替换为皮肤主色
 */
public class ColorHelper {

    public static String getSkinColor(String colorStr){
        String skinColor=colorStr;

        if(TextUtils.isEmpty(colorStr)){
            return "#2e9fff";
        }

        if(SkinChangeHelper.getInstance().isDefaultSkin()) {
            return skinColor;
        }

        // Lower-casing lets an upper-case spelling of the base colour match as well.
        String string = colorStr.toLowerCase();
        if (string.equals("#2e9fff")){
            return "#2777ba";
        }else {
            return skinColor;
        }

    }


}
