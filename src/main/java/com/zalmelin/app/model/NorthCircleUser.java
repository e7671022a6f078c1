/*
 * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a round trip yields a new empty instance through CREATOR.
 */
package com.zalmelin.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NorthCircleUser implements Parcelable {

    public NorthCircleUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A field added to this class must be written here and read in the same order in the Parcel
     * constructor, or the parcel data shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected NorthCircleUser(Parcel in) {
    }

    public static final Creator<NorthCircleUser> CREATOR = new Creator<NorthCircleUser>() {
        @Override
        public NorthCircleUser createFromParcel(Parcel source) {
            return new NorthCircleUser(source);
        }

        @Override
        public NorthCircleUser[] newArray(int size) {
            return new NorthCircleUser[size];
        }
    };
}
