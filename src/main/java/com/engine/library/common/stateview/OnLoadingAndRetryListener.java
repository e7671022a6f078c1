/*
 * A callback that is handed the retry view once, to wire its reload action.
 */
package com.engine.library.common.stateview;

import android.view.View;

public abstract class OnLoadingAndRetryListener {

    public abstract void setRetryEvent(View retryView);
}
