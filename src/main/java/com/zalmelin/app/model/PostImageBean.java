/*
 * Wraps one imageAddr string and makes it Parcelable: writeToParcel writes the string and the
 * Parcel constructor reads it back, so a null address stays null across the round trip.
 */
package com.zalmelin.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PostImageBean implements Parcelable {

    private String imageAddr;

    public String getImageAddr() {
        return imageAddr;
    }

    /**
     * imageAddr stays null here and there is no setter, so only a parcel or outside assignment
     * gives it a value.
     */
    public PostImageBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageAddr);
    }

    protected PostImageBean(Parcel in) {
        this.imageAddr = in.readString();
    }

    public static final Creator<PostImageBean> CREATOR = new Creator<PostImageBean>() {
        @Override
        public PostImageBean createFromParcel(Parcel source) {
            return new PostImageBean(source);
        }

        @Override
        public PostImageBean[] newArray(int size) {
            return new PostImageBean[size];
        }
    };
}
