/*
 * Book detail decoded by Gson, where each @SerializedName gives the JSON key for the field beside
 * it. Apart from the nested Catalog, nothing here is Parcelable or stored, and getDescription is
 * the only accessor with logic. Catalog entries are Parcelables that CatalogCreator rebuilds
 * through the package-private Parcel constructor.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookDetail {

    @SerializedName("favCnt")
    public String favCnt;
    @SerializedName("faved")
    public int faved;
    @SerializedName("reviewCnt")
    public String reviewCnt;
    @SerializedName("Allmember")
    public String Allmember;
    @SerializedName("Author")
    public List<Author> Author;
    @SerializedName("BookID")
    public String BookID;
    @SerializedName("Crossover")
    public String Crossover;
    @SerializedName("Description")
    public String Description;
    @SerializedName("Version")
    public String Version;
    @SerializedName("Single")
    public List<Role> Single;
    @SerializedName("Size")
    public String Size;
    @SerializedName("Status")
    public String Status;
    @SerializedName("Type")
    public String Type;

    @SerializedName("Level")
    public String Level;

    /**
     * Replaces a null or empty description with fixed placeholder text and stores it back in the
     * field. Later direct reads of the public field therefore also see the placeholder.
     */
    public String getDescription() {
        if (TextUtils.isEmpty(Description)) {
            Description = "作者太太并木有填写此作品的简要描述_(:з」∠)_";
        }
        return Description;
    }

    @SerializedName("Cover")
    public String Cover;
    @SerializedName("CP")
    public List<CP> CP;
    @SerializedName("Name")
    public String Name;
    @SerializedName("Origin")
    public Origin Origin;
    @SerializedName("Role")
    public List<Role> Role;
    @SerializedName("Tag")
    public List<Tag> Tag;
    @SerializedName("Hints")
    public List<Hint> Hints;
    @SerializedName("Catalog")
    public List<Catalog> Catalog;
    @SerializedName("reviews")
    public List<BookReview> reviews;

    /**
     * One catalog entry. The constructor and writeToParcel handle its eight strings in the same
     * order, with cont last.
     */
    public static class Catalog implements Parcelable {

        public Catalog() {

        }

        /**
         * Package-private, so CatalogCreator in the same package can build entries. Reads must
         * match the writes in writeToParcel slot for slot.
         */
        Catalog(Parcel src) {
            desc = src.readString();
            order = src.readString();
            ID = src.readString();
            BookID = src.readString();
            Sort = src.readString();
            Name = src.readString();
            Status = src.readString();
            cont = src.readString();
        }

        @SerializedName("desc")
        public String desc;
        @SerializedName("order")
        public String order;
        @SerializedName("ID")
        public String ID;
        @SerializedName("BookID")
        public String BookID;
        @SerializedName("Sort")
        public String Sort;
        @SerializedName("Name")
        public String Name;
        @SerializedName("Status")
        public String Status;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(desc);
            dest.writeString(order);
            dest.writeString(ID);
            dest.writeString(BookID);
            dest.writeString(Sort);
            dest.writeString(Name);
            dest.writeString(Status);
            dest.writeString(cont);
        }

        /**
         * Declared after the methods but still the eighth and last parcel slot.
         */
        @SerializedName("cont")
        public String cont;

        /**
         * Android finds this CREATOR by name when it reads a Catalog from a parcel.
         */
        public static final Parcelable.Creator<Catalog> CREATOR = new CatalogCreator();
    }

}
