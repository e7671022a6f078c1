/*
 * A parcelable wrapper around a list of Subscription records. The list is written with
 * writeTypedList and rebuilt with createTypedArrayList using Subscription.CREATOR, so each element
 * is flattened and restored through Subscription's own parcel code.
 */
package com.zalmelin.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MybookShelfHistory implements Parcelable {


    private List<com.zalmelin.app.data.model.subscription.Subscription> book;

    public List<com.zalmelin.app.data.model.subscription.Subscription> getBook() {
        return book;
    }

    public void setBook(List<com.zalmelin.app.data.model.subscription.Subscription> book) {
        this.book = book;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.book);
    }

    public MybookShelfHistory() {
    }

    protected MybookShelfHistory(Parcel in) {
        // A null list is written as a negative count and read back as null, while an empty list
        // comes back as a new empty ArrayList.
        this.book = in.createTypedArrayList(com.zalmelin.app.data.model.subscription.Subscription.CREATOR);
    }

    public static final Parcelable.Creator<MybookShelfHistory> CREATOR = new Parcelable.Creator<MybookShelfHistory>() {
        @Override
        public MybookShelfHistory createFromParcel(Parcel source) {
            return new MybookShelfHistory(source);
        }

        @Override
        public MybookShelfHistory[] newArray(int size) {
            return new MybookShelfHistory[size];
        }
    };
}
