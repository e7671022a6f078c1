package com.app.booklibrary.reader.callback;

public interface OnMarkOnceListener {
    /**
     * callback when user's text selected
     *
     * @param all      all text
     * @param start    the index of selected content start
     * @param offset     offset
     * @param selected selected text
     */
    void onTextSelected(String all, int start, int offset, String selected);
}
