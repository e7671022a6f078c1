/*
 * Receives a text selection as its content plus start and end positions.
 */
package com.app.booklibrary.reader.selectable;

public interface OnSelectListener {
    void onTextSelected(String content, int start, int end);
}
