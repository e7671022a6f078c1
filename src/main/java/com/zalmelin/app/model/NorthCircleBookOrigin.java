/*
 * Carries an oid, name and cover string through an Android Parcel. writeToParcel writes the three
 * strings, the Parcel constructor reads them back in the same order, and CREATOR calls that
 * constructor when Android rebuilds an instance.
 */
package com.zalmelin.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NorthCircleBookOrigin implements Parcelable {

    private String oid;
    private String name;
    private String cover;

    public String getOid() {
        return oid;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Leaves all three fields null; there are no setters, so values come only from a parcel or
     * from outside assignment.
     */
    public NorthCircleBookOrigin() {
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order oid, name, cover must match the reads in the Parcel constructor; since all
        // three are strings, a swap would not fail but would put each value in the wrong field.
        dest.writeString(this.oid);
        dest.writeString(this.name);
        dest.writeString(this.cover);
    }

    protected NorthCircleBookOrigin(Parcel in) {
        this.oid = in.readString();
        this.name = in.readString();
        this.cover = in.readString();
    }

    public static final Creator<NorthCircleBookOrigin> CREATOR = new Creator<NorthCircleBookOrigin>() {
        @Override
        public NorthCircleBookOrigin createFromParcel(Parcel source) {
            return new NorthCircleBookOrigin(source);
        }

        @Override
        public NorthCircleBookOrigin[] newArray(int size) {
            return new NorthCircleBookOrigin[size];
        }
    };
}
