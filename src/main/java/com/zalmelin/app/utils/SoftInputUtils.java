/*
 * Hides or shows the soft keyboard through InputMethodManager for a given Activity; a delayed
 * variant posts the show call on a Handler.
 */
package com.zalmelin.app.utils;

import android.app.Activity;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtils {

    public static void closedSoftInput(Activity acitivity) {
        // Does nothing unless the Activity has a focused view and a window; clearing focus first
        // keeps the field from holding focus after the keyboard hides.
        if (acitivity == null || acitivity.getCurrentFocus() == null || acitivity.getWindow()== null) {
            return;
        }
        acitivity.getWindow().getDecorView().clearFocus();
        InputMethodManager imm = (InputMethodManager) acitivity.getApplicationContext().getSystemService(Activity
                .INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(acitivity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void openSoftInput(Activity acitivity) {
        if (acitivity == null || acitivity.isFinishing()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) acitivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the current state, so calling this while the keyboard is
            // already shown hides it.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void openSoftInput(final Activity acitivity, int millisecond) {
        if (acitivity == null) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; isFinishing is checked only when the delay expires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openSoftInput(acitivity);
            }
        }, millisecond);
    }
}
