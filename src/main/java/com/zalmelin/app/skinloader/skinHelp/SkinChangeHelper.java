/*
 * Singleton that toggles between the default skin and "night" through SkinManager.switchSkin and
 * reports the outcome to an optional listener.
 */
package com.zalmelin.app.skinloader.skinHelp;

import com.zalmelin.app.skinloader.SkinManager;

/**
 * Switches between the day (default) and the night skin.
 */
public class SkinChangeHelper {

    public static final String NIGHT_SKIN = "night";

    private static SkinChangeHelper sInstance;

    public interface OnSkinChangeListener {
        void onSuccess();

        void onError();
    }

    public static synchronized SkinChangeHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SkinChangeHelper();
        }
        return sInstance;
    }

    public boolean isDefaultSkin() {
        return SkinConfigHelper.isDefaultSkin();
    }

    public void switchSkinMode(OnSkinChangeListener listener) {
        try {
            // When SkinConfigHelper reports the default skin the target is night; otherwise it is
            // the default.
            SkinManager.getInstance().switchSkin(isDefaultSkin() ? NIGHT_SKIN : SkinConstant.DEFAULT_SKIN);
        } catch (RuntimeException e) {
            // Only RuntimeExceptions are caught; onError then runs and onSuccess is skipped, and a
            // null listener is allowed.
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
