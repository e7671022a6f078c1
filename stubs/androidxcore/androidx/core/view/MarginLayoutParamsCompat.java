/*
 * Stand-in for androidx.core.view.MarginLayoutParamsCompat (androidx core is not part of this support-library
 * build), with the members that com.google.android.flexbox's layout calls: the relative start and end margins.
 */
package androidx.core.view;

import android.view.ViewGroup;

public class MarginLayoutParamsCompat {

    public static int getMarginStart(ViewGroup.MarginLayoutParams params) {
        return params.getMarginStart();
    }

    public static int getMarginEnd(ViewGroup.MarginLayoutParams params) {
        return params.getMarginEnd();
    }
}
