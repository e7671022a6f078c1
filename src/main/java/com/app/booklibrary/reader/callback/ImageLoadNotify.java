package com.app.booklibrary.reader.callback;

public interface ImageLoadNotify {
    /**
     * @param richTextView the me of RichText
     */
    void done(Object richTextView);
}
