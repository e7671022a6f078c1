/*
 * Declares a single lookup turning an image URL into a Drawable.
 */
package com.app.booklibrary.reader.parser;

import android.graphics.drawable.Drawable;

public interface ImageGetterWrapper {

    Drawable getDrawable(String url);
}
