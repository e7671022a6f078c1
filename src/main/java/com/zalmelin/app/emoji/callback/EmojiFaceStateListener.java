/*
 * Single-int callback fired when the emoji panel opens or closes.
 */
package com.zalmelin.app.emoji.callback;

public interface EmojiFaceStateListener {

    void onStateChange(int height);
}
