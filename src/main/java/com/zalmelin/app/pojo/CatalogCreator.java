/*
 * Creator for the nested BookDetail.Catalog. createFromParcel calls Catalog's package-private
 * Parcel constructor, which is reachable only from this package, and newArray returns null-filled
 * arrays.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

final class CatalogCreator implements Parcelable.Creator<BookDetail.Catalog> {
    public final BookDetail.Catalog createFromParcel(Parcel in) {
        return new BookDetail.Catalog(in);
    }

    public final BookDetail.Catalog[] newArray(int size) {
        return new BookDetail.Catalog[size];
    }
}
