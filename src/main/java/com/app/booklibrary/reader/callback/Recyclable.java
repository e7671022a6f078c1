package com.app.booklibrary.reader.callback;

public interface Recyclable {
    /**
     * recycle drawable resources
     */
    void recycle();
}
