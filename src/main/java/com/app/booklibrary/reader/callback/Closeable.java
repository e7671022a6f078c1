package com.app.booklibrary.reader.callback;

import java.io.IOException;

/**
 * Package-local close contract; BitmapStream extends it for releasing streams.
 */
public interface Closeable {
    /**
     * close the input resources
     *
     * @throws IOException
     */
    void close() throws IOException;
}
