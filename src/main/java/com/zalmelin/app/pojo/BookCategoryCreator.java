/*
 * Rebuilds BookCategory objects from parcels for BookCategory.CREATOR; newArray returns an array
 * of the given size holding nulls.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

final class BookCategoryCreator implements Parcelable.Creator<BookCategory> {
    public final BookCategory createFromParcel(Parcel in) {
        return new BookCategory(in);
    }

    public final BookCategory[] newArray(int size) {
        return new BookCategory[size];
    }
}
