package com.app.booklibrary.reader.callback;

public interface OnUrlClickListener {
    /**
     * on url click listener
     *
     * @param url click url
     * @return true to consume event. false otherwise
     */
    boolean urlClicked(String url);
}
