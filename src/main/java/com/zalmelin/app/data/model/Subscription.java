/*
 * A Parcelable pairing of one SubscribeItem with a list of OldBook entries. Both fields travel
 * through writeValue and readValue, info first and then book, so either may be null. The reading
 * order must match the writing order.
 */
package com.zalmelin.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

public class Subscription implements Parcelable {
    private SubscribeItem info;
    private ArrayList<OldBook> book;

    public Subscription() {
    }

    protected Subscription(Parcel in) {
        info = (SubscribeItem) in.readValue(getClass().getClassLoader());
        // Uses this class's loader to find the OldBook class while rebuilding the list.
        book = (ArrayList<OldBook>) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(info);
        dest.writeValue(book);
    }

    public SubscribeItem getInfo() {
        return info;
    }

    public void setInfo(SubscribeItem info) {
        this.info = info;
    }

    public ArrayList<OldBook> getBook() {
        return book;
    }

    public void setBook(ArrayList<OldBook> book) {
        this.book = book;
    }
}
