/*
 * Parcelable pair of an int fid and a string type, so it can travel between Android components.
 * writeToParcel writes fid then type, the Parcel constructor reads them back, and CREATOR rebuilds
 * single objects and arrays.
 */
package com.zalmelin.app.bean.community;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportPostBean implements Parcelable {

    private int fid;
    private String type;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ReportPostBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fid);
        dest.writeString(this.type);
    }

    /**
     * Must read in the order writeToParcel writes: the int first, then the string.
     */
    protected ReportPostBean(Parcel in) {
        this.fid = in.readInt();
        this.type = in.readString();
    }

    public static final Creator<ReportPostBean> CREATOR = new Creator<ReportPostBean>() {
        @Override
        public ReportPostBean createFromParcel(Parcel source) {
            return new ReportPostBean(source);
        }

        @Override
        public ReportPostBean[] newArray(int size) {
            return new ReportPostBean[size];
        }
    };
}
