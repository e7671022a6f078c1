/*
 * Builds Book objects from parcels through the Parcel constructor for Book.CREATOR; newArray
 * returns arrays filled with nulls.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

final class BookCreator implements Parcelable.Creator<Book> {
    public final Book createFromParcel(Parcel in) {
        return new Book(in);
    }

    public final Book[] newArray(int size) {
        return new Book[size];
    }
}
