package com.zalmelin.app.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import android.os.Parcel;
import android.os.Parcelable;

@DatabaseTable(tableName = "count")
public class Count implements Parcelable {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private int favCnt;
    @DatabaseField
    private boolean faved;
    @DatabaseField
    private int reviewCnt;
    @DatabaseField
    private int viewCnt;

    public Count() {
    }

    protected Count(Parcel in) {
        id = in.readString();
        favCnt = in.readInt();
        faved = in.readByte() != 0;
        reviewCnt = in.readInt();
        viewCnt = in.readInt();
    }

    public static final Creator<Count> CREATOR = new Creator<Count>() {
        @Override
        public Count createFromParcel(Parcel in) {
            return new Count(in);
        }

        @Override
        public Count[] newArray(int size) {
            return new Count[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(favCnt);
        dest.writeByte(faved ? (byte) 1 : (byte) 0);
        dest.writeInt(reviewCnt);
        dest.writeInt(viewCnt);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getFavCnt() {
        return favCnt;
    }

    public void setFavCnt(int favCnt) {
        this.favCnt = favCnt;
    }

    public boolean isFaved() {
        return faved;
    }

    public void setFaved(boolean faved) {
        this.faved = faved;
    }

    public int getReviewCnt() {
        return reviewCnt;
    }

    public void setReviewCnt(int reviewCnt) {
        this.reviewCnt = reviewCnt;
    }

    public int getViewCnt() {
        return viewCnt;
    }

    public void setViewCnt(int viewCnt) {
        this.viewCnt = viewCnt;
    }
}
