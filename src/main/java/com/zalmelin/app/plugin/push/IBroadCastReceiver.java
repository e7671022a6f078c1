/*
 * Callback that hands a received broadcast's context and intent to its implementer.
 */
package com.zalmelin.app.plugin.push;

import android.content.Context;
import android.content.Intent;

public interface IBroadCastReceiver {
	
    public void onReceiveCallBack(final Context context, final Intent intent);
}
