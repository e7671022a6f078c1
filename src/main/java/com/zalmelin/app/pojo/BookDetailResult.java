/*
 * Gson wrapper for a response: the status code plus the BookDetail found under the data key.
 */
package com.zalmelin.app.pojo;

import com.google.gson.annotations.SerializedName;

public class BookDetailResult {

    @SerializedName("status")
    public int status;

    @SerializedName("data")
    public BookDetail bookDetail;
}
