/*
 * Rebuilds BookReview objects through the Parcel constructor for BookReview.CREATOR; newArray
 * returns arrays of nulls.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

final class BookReviewCreator implements Parcelable.Creator<BookReview> {
    public final BookReview createFromParcel(Parcel in) {
        return new BookReview(in);
    }

    public final BookReview[] newArray(int size) {
        return new BookReview[size];
    }
}
