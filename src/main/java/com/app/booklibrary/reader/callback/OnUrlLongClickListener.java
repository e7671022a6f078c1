package com.app.booklibrary.reader.callback;

public interface OnUrlLongClickListener {
    /**
     * on long click listener
     *
     * @param url click url
     * @return true to consume event. false otherwise
     */
    boolean urlLongClick(String url);
}
