/*
 * Stand-in for androidx.core.view.ViewCompat (androidx core is not part of this support-library build), with the
 * one member that com.google.android.flexbox.FlexboxLayout calls: the view's layout direction.
 */
package androidx.core.view;

import android.view.View;

public class ViewCompat {

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
