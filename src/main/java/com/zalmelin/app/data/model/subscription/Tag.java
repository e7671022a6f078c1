/*
 * Parcelable holding nothing: writing it adds no data to the Parcel, and reading it back through
 * CREATOR gives a new empty Tag.
 */
package com.zalmelin.app.data.model.subscription;

import android.os.Parcel;
import android.os.Parcelable;

public class Tag implements Parcelable {

    public Tag() {
    }

    /**
     * Must read back, in the same order, whatever writeToParcel writes.
     */
    protected Tag(Parcel in) {
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
