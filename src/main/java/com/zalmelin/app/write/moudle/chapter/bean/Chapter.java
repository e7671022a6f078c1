/*
 * A chapter record that travels between screens as a Parcelable. writeToParcel writes the fields
 * in a fixed order, and the protected constructor, reached through CREATOR, reads them back in the
 * same order. Fields that have only a getter are set inside this class only by that Parcel
 * constructor. cid, name, sort, summary, paid, is_like, fav_count and the selection flag also have
 * setters.
 */
package com.zalmelin.app.write.moudle.chapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Chapter implements Parcelable {

    private String cid;
    private String name;
    /**
     * Held as a String, not a number; the index adapter prints it as is in the chapter title.
     */
    private String sort;
    private String summary;
    private String review_cnt;
    private int audit;
    private int pay;
    private int paid;
    private int price;
    private int is_like;
    private int fav_count;
    private int bg;
    private String author_say;
    /**
     * Selection state for the UI. It is parcelled too, so a rebuilt chapter keeps its checked
     * state.
     */
    private boolean isSelected;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getReview_cnt() {
        return review_cnt;
    }

    public int getAudit() {
        return audit;
    }

    public int getPay() {
        return pay;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public int getPrice() {
        return price;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getFav_count() {
        return fav_count;
    }

    public void setFav_count(int fav_count) {
        this.fav_count = fav_count;
    }

    public int getBg() {
        return bg;
    }

    public String getAuthor_say() {
        return author_say;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Leaves every field at its default: null strings, zero ints, not selected.
     */
    public Chapter() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cid);
        dest.writeString(this.name);
        dest.writeString(this.sort);
        dest.writeString(this.summary);
        dest.writeString(this.review_cnt);
        dest.writeInt(this.audit);
        dest.writeInt(this.pay);
        dest.writeInt(this.paid);
        dest.writeInt(this.price);
        dest.writeInt(this.is_like);
        dest.writeInt(this.fav_count);
        dest.writeInt(this.bg);
        dest.writeString(this.author_say);
        // The flag goes out as one byte, 1 or 0.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected Chapter(Parcel in) {
        this.cid = in.readString();
        this.name = in.readString();
        this.sort = in.readString();
        this.summary = in.readString();
        this.review_cnt = in.readString();
        this.audit = in.readInt();
        this.pay = in.readInt();
        this.paid = in.readInt();
        this.price = in.readInt();
        this.is_like = in.readInt();
        this.fav_count = in.readInt();
        this.bg = in.readInt();
        this.author_say = in.readString();
        // Any non-zero byte reads as true.
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Required by the Parcelable contract to rebuild Chapters, and arrays of them, from a Parcel.
     */
    public static final Creator<Chapter> CREATOR = new Creator<Chapter>() {
        @Override
        public Chapter createFromParcel(Parcel source) {
            return new Chapter(source);
        }

        @Override
        public Chapter[] newArray(int size) {
            return new Chapter[size];
        }
    };
}
