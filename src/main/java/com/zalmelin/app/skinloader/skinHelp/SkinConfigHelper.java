/*
 * Reads and writes the current skin identifier in the shared Settings store under one fixed key.
 * When nothing is stored, the default skin identifier is returned, so isDefaultSkin is then true.
 */
package com.zalmelin.app.skinloader.skinHelp;

import com.zalmelin.app.skinloader.base.Settings;

/**
 * 缓存控制当前皮肤的工具类
 */
public class SkinConfigHelper {
    public static String getSkinIdentifier() {
        return Settings.getInstance().getString(
                SkinConstant.CUSTOM_SKIN_IDENTIFIER, SkinConstant.DEFAULT_SKIN);
    }

    public static void saveSkinIdentifier(String skinIdentifier) {
        Settings.getInstance().setSetting(
                SkinConstant.CUSTOM_SKIN_IDENTIFIER, skinIdentifier);
    }

    public static boolean isDefaultSkin() {
        return SkinConstant.DEFAULT_SKIN.equals(getSkinIdentifier());
    }
}
