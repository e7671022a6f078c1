/*
 * Turns an ImageHolder into a Drawable for one TextView, given the active RichTextConfig.
 */
package com.app.booklibrary.reader.callback;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.app.booklibrary.reader.ImageHolder;
import com.app.booklibrary.reader.RichTextConfig;

public interface DrawableGetter {
    Drawable getDrawable(ImageHolder holder, RichTextConfig config, TextView textView);
}
