/*
 * Holds eight strings that describe a source work and moves them across Android Parcels. Only Icon
 * has a default, taken from element 1 of f.a, and the other fields start null. writeToParcel and
 * readFromParcel use an order different from the field declarations, with Description after Type,
 * and the two methods must stay matched.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmelin.app.j.f;

public class OriginBook implements Parcelable {
    private String OriginID;
    private String Name;
    private String Author;
    private String Description;
    /**
     * Icon is set to f.a[1] on both constructor paths, which requires f.a to have at least two
     * elements. The Parcel constructor then replaces it with the parcelled value, which may be
     * null.
     */
    private String Icon = f.a[1];
    private String Banner;
    private String Type;
    private String firstLetter;

    public OriginBook() {
    }

    public OriginBook(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The order in the parcel is OriginID, Name, Author, Icon, Banner, Type, Description,
     * firstLetter. A new field must go in at the same position here and in writeToParcel, or every
     * later string shifts.
     */
    private void readFromParcel(Parcel src) {
        OriginID = src.readString();
        Name = src.readString();
        Author = src.readString();
        Icon = src.readString();
        Banner = src.readString();
        Type = src.readString();
        Description = src.readString();
        firstLetter = src.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(OriginID);
        dest.writeString(Name);
        dest.writeString(Author);
        dest.writeString(Icon);
        dest.writeString(Banner);
        dest.writeString(Type);
        dest.writeString(Description);
        dest.writeString(firstLetter);
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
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

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getBanner() {
        return Banner;
    }

    public void setBanner(String banner) {
        Banner = banner;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel runs the Parcel constructor, and newArray allocates an array filled with
     * nulls.
     */
    public static final Parcelable.Creator<OriginBook> CREATOR = new Parcelable.Creator<OriginBook>() {
        public OriginBook createFromParcel(Parcel in) {
            return new OriginBook(in);
        }

        public OriginBook[] newArray(int size) {
            return new OriginBook[size];
        }
    };

}
