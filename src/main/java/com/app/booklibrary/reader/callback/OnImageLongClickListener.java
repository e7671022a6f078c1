package com.app.booklibrary.reader.callback;

import java.util.List;

public interface OnImageLongClickListener {
    /**
     * on image long click listener
     *
     * @param imageUrls a list contain all of image urls
     * @param position  current clicked image position
     * @return true to consume event. false otherwise
     */
    boolean imageLongClicked(List<String> imageUrls, int position);
}
