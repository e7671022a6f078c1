/*
 * Callbacks that report the start, success or failure of loading a skin identified by name.
 */
package com.zalmelin.app.skinloader;

public interface ILoadSkinListener {

    void onLoadStart(String skinName);

    void onLoadSuccess(String skinName);

    void onLoadFail(String skinName);
}
