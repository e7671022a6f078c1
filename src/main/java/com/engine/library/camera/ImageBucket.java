/*
 * Holds a named group of image items together with a count, and can be passed between components
 * as a Parcelable. The parcel constructor reads the count, the name and the typed item list in the
 * same order writeToParcel writes them, and CREATOR rebuilds instances through that constructor.
 * The count is stored as given and is not derived from the list.
 */
package com.engine.library.camera;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImageBucket implements Parcelable {

    public int count;
    public String name;
    public ArrayList<ImageItem> dataList;

    public ImageBucket() {
    }

    protected ImageBucket(Parcel in) {
        count = in.readInt();
        name = in.readString();
        // This read must stay third to match writeTypedList; a null list that was written comes
        // back as null.
        dataList = in.createTypedArrayList(ImageItem.CREATOR);
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ImageItem> getDataList() {
        return dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeString(name);
        dest.writeTypedList(dataList);
    }

    public static final Creator<ImageBucket> CREATOR = new Creator<ImageBucket>() {
        @Override
        public ImageBucket createFromParcel(Parcel in) {
            return new ImageBucket(in);
        }

        @Override
        public ImageBucket[] newArray(int size) {
            return new ImageBucket[size];
        }
    };
}
