/*
 * Sets the status bar colour and whether its icons are drawn dark, per activity window.
 * setStatusBarColor(Activity) asks SkinChangeHelper whether the default skin is active. It picks
 * white with dark icons for that skin and black with light icons otherwise. The overload with a
 * colour id only sets that colour, and transparencyBar lays the content under a transparent bar.
 * Every method checks the API level first.
 */
package com.zalmelin.app.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;

public class StatusBarUtil {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_ANDROID_M = 3;

    /**
     * Dark status bar text where the system allows it (Android 6.0 and later). Returns the type
     * used, TYPE_NONE where it is not possible.
     */
    public static int StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // OR-ing keeps the other system UI flags already set on the decor view and adds only
            // the light-status-bar bit.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return TYPE_ANDROID_M;
        }
        return TYPE_NONE;
    }

    public static void StatusBarLightModeTxt(Activity activity) {
        StatusBarLightMode(activity);
    }

    private static void StatusBarDarkModeTxt(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Clearing only this bit returns the icons to light and leaves the other flags
            // untouched.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * The status bar for the current skin: white with dark text by day, black with light text at
     * night.
     */
    public static void setStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A status bar colour takes effect only while the window draws the system bar backgrounds,
        // so this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (SkinChangeHelper.getInstance().isDefaultSkin()) {
            window.setStatusBarColor(Color.WHITE);
            // On 5.x the bar turns white but its icons stay light, because StatusBarLightMode
            // changes nothing below 6.0.
            StatusBarLightMode(activity);
        } else {
            window.setStatusBarColor(Color.BLACK);
            StatusBarDarkModeTxt(activity);
        }
    }

    public static void setStatusBarColor(Activity activity, int colorId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            // colorId is a resource id, not a colour value. An unknown id throws
            // NotFoundException, which is only logged, and the colour stays as it was.
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorId));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    // Content drawn under a transparent status bar
    public static void transparencyBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag is cleared first, because while it is set the window does not
            // use the status bar colour.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lays the content out from the very top of the screen. This call replaces all
            // visibility flags, the light-status-bar bit included.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Android 4.4 has no status bar colour call, so the translucent flag is used instead.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
