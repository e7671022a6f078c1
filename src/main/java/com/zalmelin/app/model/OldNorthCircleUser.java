/*
 * Holds a user's uid, nickName, icon, sex and level and implements Parcelable so it can pass
 * between Android components. writeToParcel writes uid as an int and then the four strings, the
 * Parcel constructor reads the same five values in the same order, and CREATOR calls that
 * constructor.
 */
package com.zalmelin.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OldNorthCircleUser implements Parcelable {

    private int uid;
    private String nickName;
    private String icon;
    private String sex;
    private String level;

    public int getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public String getSex() {
        return sex;
    }

    public String getLevel() {
        return level;
    }

    /**
     * Leaves uid at 0 and the four strings null; there are no setters.
     */
    public OldNorthCircleUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // uid goes first with writeInt and is read first with readInt; changing the order or the
        // int/string kind of any value here without changing the constructor reads wrong data.
        dest.writeInt(this.uid);
        dest.writeString(this.nickName);
        dest.writeString(this.icon);
        dest.writeString(this.sex);
        dest.writeString(this.level);
    }

    protected OldNorthCircleUser(Parcel in) {
        this.uid = in.readInt();
        this.nickName = in.readString();
        this.icon = in.readString();
        this.sex = in.readString();
        this.level = in.readString();
    }

    public static final Creator<OldNorthCircleUser> CREATOR = new Creator<OldNorthCircleUser>() {
        @Override
        public OldNorthCircleUser createFromParcel(Parcel source) {
            return new OldNorthCircleUser(source);
        }

        @Override
        public OldNorthCircleUser[] newArray(int size) {
            // Returns an array of nulls of the asked size, which Android then fills when reading a
            // parcelled array.
            return new OldNorthCircleUser[size];
        }
    };
}
