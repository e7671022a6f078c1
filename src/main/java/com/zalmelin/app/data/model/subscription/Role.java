/*
 * Parcelable carrying no fields; writeToParcel and the Parcel constructor are both empty, so a
 * parcelled Role comes back as a new empty instance.
 */
package com.zalmelin.app.data.model.subscription;

import android.os.Parcel;
import android.os.Parcelable;

public class Role implements Parcelable {

    public Role() {
    }

    protected Role(Parcel in) {
    }

    /**
     * Used by Android to create a Role or a Role array when reading a Parcel.
     */
    public static final Creator<Role> CREATOR = new Creator<Role>() {
        @Override
        public Role createFromParcel(Parcel in) {
            return new Role(in);
        }

        @Override
        public Role[] newArray(int size) {
            return new Role[size];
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
