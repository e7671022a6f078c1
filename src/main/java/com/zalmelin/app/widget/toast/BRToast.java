/*
 * Static short toasts shown on the application context from ZalmelinApplication, so callers need
 * no Context of their own. The icon variant builds its own horizontal layout and centres the
 * toast, and the warning variant is that icon variant with the failure icon.
 */
package com.zalmelin.app.widget.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;

/**
 * App-wide toast that needs no context: it shows on the application context.
 */
public class BRToast {

    public static void show(String msg) {
        Toast.makeText(ZalmelinApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message with an icon to its left.
     */
    public static void show(int iconRes, String msg) {
        // The icon and text views are built in code with default styling. The icon is added first
        // so it sits on the left, and both are centred vertically.
        Context context = ZalmelinApplication.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView text = new TextView(context);
        text.setText(msg);
        layout.addView(text);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showWarningToast(String msg) {
        show(R.drawable.app_toast_failure, msg);
    }
}
