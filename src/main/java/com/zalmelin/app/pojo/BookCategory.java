/*
 * Category record carried between Android components as a Parcelable, with five string fields and
 * no storage annotations. writeToParcel writes ID, Type, ShortName, CPID and title, and the Parcel
 * constructor reads them back in that exact order through BookCategoryCreator.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class BookCategory implements Parcelable {
    private String ID;
    private String Type;
    private String ShortName;

    public BookCategory(Parcel in) {
        readFromParcel(in);
    }

    public BookCategory() {

    }

    /**
     * CPID and title are declared further down but fill the last two parcel slots. Any new field
     * must go at the same position here and in writeToParcel.
     */
    private void readFromParcel(Parcel in) {
        ID = in.readString();
        Type = in.readString();
        ShortName = in.readString();
        CPID = in.readString();
        title = in.readString();
    }

    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(ID);
        dest.writeString(Type);
        dest.writeString(ShortName);
        dest.writeString(CPID);
        dest.writeString(title);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name when it reads a BookCategory from a
     * parcel.
     */
    public static final Parcelable.Creator<BookCategory> CREATOR = new BookCategoryCreator();

    private String CPID;




    private String title;

    public String getID() {
        return ID;
    }


    public void setID(String value) {
        this.ID = value;
    }


    public String getType() {
        return Type;
    }


    public void setType(String value) {
        this.Type = value;
    }


    public String getShortName() {
        return ShortName;
    }


    public void setShortName(String value) {
        this.ShortName = value;
    }


    public String getCPID() {
        return CPID;
    }


    public void setCPID(String value) {
        this.CPID = value;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }
}
