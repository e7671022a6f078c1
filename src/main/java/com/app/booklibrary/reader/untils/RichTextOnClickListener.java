/*
 * Callback with no arguments, invoked through onClick.
 */
package com.app.booklibrary.reader.untils;

public interface RichTextOnClickListener {
    void onClick();
}
