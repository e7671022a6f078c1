/*
 * Supplies an image's byte stream; close comes from this package's Closeable, not java.io.
 */
package com.app.booklibrary.reader.callback;

import java.io.IOException;
import java.io.InputStream;

public interface BitmapStream extends Closeable{
    InputStream getInputStream() throws IOException;
}
