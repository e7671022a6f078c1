/*
 * Stand-in for androidx.core.widget.CompoundButtonCompat (androidx core is not part of this support-library
 * build), with the one member that com.google.android.flexbox's layout calls: the button's drawable.
 */
package androidx.core.widget;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

public class CompoundButtonCompat {

    public static Drawable getButtonDrawable(CompoundButton button) {
        return button.getButtonDrawable();
    }
}
