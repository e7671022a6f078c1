/*
 * Single hook handed each LinkHolder so the caller can change it.
 */
package com.app.booklibrary.reader.callback;

import com.app.booklibrary.reader.LinkHolder;

public interface LinkFixCallback {
    void fix(LinkHolder holder);
}
