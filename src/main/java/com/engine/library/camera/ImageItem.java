/*
 * Holds an image's path and a long time value as a Parcelable, so that items can travel inside
 * ImageBucket lists. writeToParcel writes the path and then the time, the parcel constructor reads
 * them back in that order, and CREATOR builds each item through that constructor.
 */
package com.engine.library.camera;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageItem implements Parcelable {

    private String path;
    private long time;

    public ImageItem() {
    }

    protected ImageItem(Parcel in) {
        // The reads must mirror writeToParcel, path before time, or the values would shift.
        path = in.readString();
        time = in.readLong();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(time);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
