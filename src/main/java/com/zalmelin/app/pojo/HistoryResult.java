/*
 * Gson target for a status string and a nested data object, whose JSON key "book" fills the books
 * list.
 */
package com.zalmelin.app.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryResult {

    @SerializedName("status") public String status;

    @SerializedName("data") public Data data;
    public class Data {

        @SerializedName("book")public List<Book> books;
    }
}
