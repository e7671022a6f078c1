package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of the Book's CP collection. Neither the row key nor the book is written to the parcel.
 */
@DatabaseTable(tableName = "CP")
public class CP implements Parcelable {

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public Book book;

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
