package com.app.booklibrary.reader.callback;

import java.util.List;

public interface OnImageClickListener {
    /**
     * on image click listener
     *
     * @param imageUrls a list contain all of image urls
     * @param position  current clicked image position
     */
    void imageClicked(List<String> imageUrls, int position);
}
