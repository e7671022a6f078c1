package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class CP implements Parcelable {

    public CP() {
    }

    protected CP(Parcel in) {
    }

    public static final Creator<CP> CREATOR = new Creator<CP>() {
        @Override
        public CP createFromParcel(Parcel in) {
            return new CP(in);
        }

        @Override
        public CP[] newArray(int size) {
            return new CP[size];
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
