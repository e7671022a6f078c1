/*
 * Callback told whether the bound edit text gained or lost focus.
 */
package com.zalmelin.app.emoji.callback;

public interface EditTextFocusListener {
    void onFocus(boolean focus);
}
