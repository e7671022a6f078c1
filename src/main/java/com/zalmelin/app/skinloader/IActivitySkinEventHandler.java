package com.zalmelin.app.skinloader;

import android.app.Activity;

/**
 * Follows an activity's lifecycle for the skin loader; the activity calls each method from the
 * matching callback of its own.
 */
public interface IActivitySkinEventHandler {

    IActivitySkinEventHandler setSwitchSkinImmediately(boolean switchSkinImmediately);

    IActivitySkinEventHandler setSupportSkinChange(boolean supportSkinChange);

    IActivitySkinEventHandler setNeedDelegateViewCreate(boolean needDelegateViewCreate);

    /**
     * Must run before the activity's super.onCreate, so that view creation can be delegated.
     */
    void onCreate(Activity activity);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onViewCreated();

    void onWindowFocusChanged(boolean hasFocus);
}
