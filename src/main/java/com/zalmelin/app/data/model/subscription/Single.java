/*
 * Parcelable without state: neither writeToParcel nor the Parcel constructor touches the Parcel,
 * so a round trip yields an empty new Single.
 */
package com.zalmelin.app.data.model.subscription;

import android.os.Parcel;
import android.os.Parcelable;

public class Single implements Parcelable {

    public Single() {
    }

    protected Single(Parcel in) {
    }

    public static final Creator<Single> CREATOR = new Creator<Single>() {
        @Override
        public Single createFromParcel(Parcel in) {
            return new Single(in);
        }

        @Override
        public Single[] newArray(int size) {
            return new Single[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are carried in the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
