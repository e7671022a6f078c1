/*
 * Per-image hooks called with the ImageHolder: init, loading, size known (with a SizeHolder),
 * ready with final size, and failure with its exception.
 */
package com.app.booklibrary.reader.callback;

import com.app.booklibrary.reader.ImageHolder;

public interface ImageFixCallback {
    void onInit(ImageHolder holder);

    void onLoading(ImageHolder holder);

    void onSizeReady(ImageHolder holder, int width, int height, ImageHolder.SizeHolder sizeHolder);

    void onImageReady(ImageHolder holder, int width, int height);

    void onFailure(ImageHolder holder, Exception e);
}
