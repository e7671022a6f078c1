package com.engine.library.upload;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * The identity card upload: the same form as PostUploadRequest.
 */
public class CardPostUploadRequest extends PostUploadRequest {

    public CardPostUploadRequest(String url, Map<String, String> params, Bitmap bitmap, ResponseInterface<String> listener) {
        super(url, params, bitmap, listener);
    }
}
