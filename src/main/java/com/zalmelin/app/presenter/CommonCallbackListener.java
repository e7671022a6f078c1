/*
 * Shared model-to-presenter result callback; the presenters here treat status 1 as success and t
 * as the payload.
 */
package com.zalmelin.app.presenter;

public interface CommonCallbackListener {
    void callback(int index, int status, Object t);
}
