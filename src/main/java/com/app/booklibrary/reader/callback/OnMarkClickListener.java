package com.app.booklibrary.reader.callback;

public interface OnMarkClickListener {

    /**
     * on mark number click listener
     *
     * @param number  current number
     */
    void myMarkClicked(int number);
}
