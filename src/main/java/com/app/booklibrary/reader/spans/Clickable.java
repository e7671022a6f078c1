package com.app.booklibrary.reader.spans;

import android.view.View;

/**
 * Click contract for spans; LongClickableSpan joins it with LongClickable.
 */
public interface Clickable {
    /**
     * Performs the click action associated with this span.
     */
    public void onClick(View widget);
}
