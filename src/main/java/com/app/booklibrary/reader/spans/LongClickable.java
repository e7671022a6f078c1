package com.app.booklibrary.reader.spans;

import android.view.View;

/**
 * Long-click contract for spans; MyMarkClickableSpan's version always returns false.
 */
public interface LongClickable {
    /**
     * Performs the long click action associated with this span.
     */
    public boolean onLongClick(View widget);
}
