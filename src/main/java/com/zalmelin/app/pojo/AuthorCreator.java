/*
 * Rebuilds Author objects from parcels for Author.CREATOR; newArray returns an array of the given
 * size filled with nulls.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

final class AuthorCreator implements Parcelable.Creator<Author> {
    public final Author createFromParcel(Parcel in) {
        return new Author(in);
    }

    public final Author[] newArray(int size) {
        return new Author[size];
    }
}
