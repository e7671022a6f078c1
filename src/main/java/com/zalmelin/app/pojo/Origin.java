/*
 * Maps one row of the ORMLite table Origin and can also travel in an Android Parcel. ORMLite fills
 * the generated id column plus OriginID, Name and Author, where Name is stored in the column
 * OriginName. Parcels carry only the three strings, so an unparceled Origin keeps id at 0.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Origin")
public class Origin implements Parcelable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    private String OriginID;
    /**
     * The Java field Name maps to the column OriginName. Renaming the field leaves the schema
     * unchanged, but changing columnName does not.
     */
    @DatabaseField(columnName = "OriginName")
    private String Name;
    @DatabaseField
    private String Author;

    public Origin(Parcel in) {
        readFromParcel(in);
    }

    public Origin() {
    }

    /**
     * Reads OriginID, Name and Author in the order writeToParcel writes them. id is skipped on
     * both sides.
     */
    private void readFromParcel(Parcel src) {
        OriginID = src.readString();
        Name = src.readString();
        Author = src.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(OriginID);
        dest.writeString(Name);
        dest.writeString(Author);
    }

    public String getOriginID() {
        return OriginID;
    }

    public void setOriginID(String originID) {
        OriginID = originID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Origin> CREATOR = new Parcelable.Creator<Origin>() {
        public Origin createFromParcel(Parcel in) {
            return new Origin(in);
        }

        public Origin[] newArray(int size) {
            return new Origin[size];
        }
    };

}
