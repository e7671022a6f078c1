/*
 * Income record that can be passed between Android components as a Parcelable. writeToParcel
 * writes the eleven fields in declaration order, and the Parcel constructor reads them back in
 * exactly that order. CREATOR calls that constructor to rebuild the object. Adding, removing or
 * reordering a field means changing both methods the same way; otherwise every later field reads
 * the wrong bytes.
 */
package com.zalmelin.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IncomeBean implements Parcelable {

    private String amid;
    private String type;
    private String bid;
    private String book_name;
    private int book_type;
    private String chapterId;
    private String reward_name;
    private String reward_count;
    /**
     * amount and total_amount are Strings, so they travel as text and must be parsed before
     * arithmetic.
     */
    private String amount;
    private String total_amount;
    private long create_time;

    public String getAmid() {
        return amid;
    }

    public String getType() {
        return type;
    }

    public String getBid() {
        return bid;
    }

    public String getBook_name() {
        return book_name;
    }

    public int getBook_type() {
        return book_type;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getReward_name() {
        return reward_name;
    }

    public String getReward_count() {
        return reward_count;
    }

    public String getAmount() {
        return amount;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public long getCreate_time() {
        return create_time;
    }

    /**
     * Leaves every String null and book_type and create_time at 0.
     */
    public IncomeBean() {
    }

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors that need special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.amid);
        dest.writeString(this.type);
        dest.writeString(this.bid);
        dest.writeString(this.book_name);
        // book_type is the only int and create_time the only long, so the reader must call readInt
        // and readLong at these same positions.
        dest.writeInt(this.book_type);
        dest.writeString(this.chapterId);
        dest.writeString(this.reward_name);
        dest.writeString(this.reward_count);
        dest.writeString(this.amount);
        dest.writeString(this.total_amount);
        dest.writeLong(this.create_time);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; a null String written there comes back
     * as null.
     */
    protected IncomeBean(Parcel in) {
        this.amid = in.readString();
        this.type = in.readString();
        this.bid = in.readString();
        this.book_name = in.readString();
        this.book_type = in.readInt();
        this.chapterId = in.readString();
        this.reward_name = in.readString();
        this.reward_count = in.readString();
        this.amount = in.readString();
        this.total_amount = in.readString();
        this.create_time = in.readLong();
    }

    /**
     * Android uses this static CREATOR to rebuild IncomeBean objects and arrays from a Parcel.
     */
    public static final Creator<IncomeBean> CREATOR = new Creator<IncomeBean>() {
        @Override
        public IncomeBean createFromParcel(Parcel source) {
            return new IncomeBean(source);
        }

        @Override
        public IncomeBean[] newArray(int size) {
            // Returns an array of nulls of the requested size for the caller to fill.
            return new IncomeBean[size];
        }
    };
}
