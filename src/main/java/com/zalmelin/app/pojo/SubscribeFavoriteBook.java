/*
 * Holds one entry's descriptive strings, a nested list of SubscribeItem children and a few int
 * flags, and flattens them into an Android Parcel so the object can be passed between components.
 * Writing goes through writeToParcel, and rebuilding goes through CREATOR, which calls the Parcel
 * constructor and then readFromParcel. Both methods must handle the same fields in the same order,
 * because a Parcel is read back by position, not by name.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SubscribeFavoriteBook implements Parcelable {
    private String OriginID;
    private String Name;
    private String Author;
    private String Icon;
    private String Banner;
    private String Type;
    private String Description;
    private String Keyword;
    private String Hot;
    /**
     * Starts as an empty list so readFromParcel can fill it in place, and getCP returns a usable
     * list unless setCP is given null.
     */
    private ArrayList<SubscribeItem> CP = new ArrayList<SubscribeItem>();
    /**
     * Flag that defaults to 0 and is written and read as an int right after the CP list.
     */
    private int isLabelExpand = 0;
    private String Allmember;
    /**
     * Public field that getIsSelected and setIsSelected also expose, so direct writes and setter
     * calls change the same value.
     */
    public int isSelected = 0;
    private int isContent = 1;

    public int getIsContent() {
        return isContent;
    }

    public void setIsContent(int isContent) {
        this.isContent = isContent;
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

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public String getHot() {
        return Hot;
    }

    public void setHot(String hot) {
        Hot = hot;
    }

    /**
     * Returns the live list, so changes the caller makes show up in this object and in the next
     * writeToParcel.
     */
    public ArrayList<SubscribeItem> getCP() {
        return CP;
    }

    public void setCP(ArrayList<SubscribeItem> CP) {
        this.CP = CP;
    }

    public int getIsLabelExpand() {
        return isLabelExpand;
    }

    public void setIsLabelExpand(int isLabelExpand) {
        this.isLabelExpand = isLabelExpand;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public String getAllmember() {
        return Allmember;
    }

    public void setAllmember(String allmember) {
        Allmember = allmember;
    }

    /**
     * Android needs this public static CREATOR to rebuild instances; createFromParcel hands the
     * Parcel to the constructor below, and newArray only allocates an empty array of the requested
     * size.
     */
    public static final Creator<SubscribeFavoriteBook> CREATOR = new Creator<SubscribeFavoriteBook>() {
        public SubscribeFavoriteBook createFromParcel(Parcel source) {
            return new SubscribeFavoriteBook(source);
        }

        public SubscribeFavoriteBook[] newArray(int size) {
            return new SubscribeFavoriteBook[size];
        }
    };

    public SubscribeFavoriteBook() {
    }

    public SubscribeFavoriteBook(Parcel source) {
        readFromParcel(source);
    }


    /**
     * Zero means the flattened contents hold no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel source) {
        OriginID = source.readString();
        Name = source.readString();
        Author = source.readString();
        Icon = source.readString();
        Banner = source.readString();
        Type = source.readString();
        Description = source.readString();
        Keyword = source.readString();
        Hot = source.readString();
        // Reading a typed list needs SubscribeItem.CREATOR to build each child, and it fills the
        // list that the field initializer already created.
        source.readTypedList(CP,SubscribeItem.CREATOR);
        isLabelExpand = source.readInt();
        isSelected = source.readInt();
        Allmember = source.readString();
    }

    /**
     * This order is the contract with readFromParcel: nine strings, the typed CP list,
     * isLabelExpand, isSelected, then Allmember. A field added to one method must be added at the
     * same spot in the other.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(OriginID);
        dest.writeString(Name);
        dest.writeString(Author);
        dest.writeString(Icon);
        dest.writeString(Banner);
        dest.writeString(Type);
        dest.writeString(Description);
        dest.writeString(Keyword);
        dest.writeString(Hot);
        dest.writeTypedList(CP);
        dest.writeInt(isLabelExpand);
        dest.writeInt(isSelected);
        dest.writeString(Allmember);
    }
}
