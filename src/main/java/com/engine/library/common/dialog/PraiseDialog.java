/*
 * Builds an alert dialog that asks the user to rate the app. Its positive button opens the app's
 * market page, and its negative button has no listener, so it only dismisses the dialog.
 */
package com.engine.library.common.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the user to rate the app; the positive button opens the app's page in the market.
 */
public class PraiseDialog extends AlertDialog {

    public PraiseDialog(final Context context) {
        super(context);
        setMessage("喜欢我们的应用吗？去给个好评吧");
        setButton(BUTTON_POSITIVE, "去好评", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The market URI is built from the running package name, so it points at
                    // whichever app shows the dialog.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                    // NEW_TASK lets the activity start when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no app handles market links, the click only logs the failure.
                    e.printStackTrace();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "以后再说", (OnClickListener) null);
    }
}
