/*
 * Receives the first picture's URL together with an oglink string.
 */
package com.app.booklibrary.reader.callback;

public interface FirstPicCallBack {
    public  void onCallBack(String firstPicUrl,String oglink);
}
