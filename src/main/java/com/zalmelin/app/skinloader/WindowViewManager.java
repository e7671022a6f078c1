package com.zalmelin.app.skinloader;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Views outside any activity's content (popups, floating windows) that are re-skinned on a switch.
 */
public class WindowViewManager {

    private final Set<View> mWindowViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public void addWindowView(View view) {
        mWindowViews.add(view);
        SkinManager.getInstance().applySkin(view, true);
    }

    void applySkin() {
        for (View view : mWindowViews.toArray(new View[0])) {
            if (view != null) {
                SkinManager.getInstance().applySkin(view, true);
            }
        }
    }
}
