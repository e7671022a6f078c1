/*
 * Lets an activity state whether it supports skin changes and applies them immediately, and lets
 * it handle a change.
 */
package com.zalmelin.app.skinloader;

public interface ISkinActivity {

    boolean isSupportSkinChange();

    boolean isSwitchSkinImmediately();

    void handleSkinChange();
}
