package com.zalmelin.app.data.model;

import android.os.Parcel;

/**
 * The book model under its newer name; the fields, the parcel format and the table are OldBook's.
 */
public class Book extends OldBook {

    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel in) {
            return new Book(in);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };

    public Book() {
    }

    protected Book(Parcel in) {
        super(in);
    }
}
