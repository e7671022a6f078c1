/*
 * Holds five strings and two int flags and moves them across Android Parcels. isSelected starts at
 * 0 and isContent at 1, and both are written as ints after the strings. The strings travel in the
 * order RoleID, Name, OriginID, OriginName, Portrait, which differs from the field declarations.
 * Both parcel methods must therefore be edited together.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class Role implements Parcelable {
    private String RoleID;
    private String Name;
    private String OriginID;
    private String Portrait;
    private String OriginName;
    private int isSelected = 0;
    /**
     * isContent defaults to 1, while isSelected defaults to 0. The Parcel constructor replaces
     * both with whatever ints were written.
     */
    private int isContent = 1;

    public Role() {
    }

    public Role(Parcel in) {
        readFromParcel(in);
    }

    /**
     * OriginName is read before Portrait to match writeToParcel. Reversing only one side would
     * swap those two strings without any error, because both are plain strings.
     */
    private void readFromParcel(Parcel src) {
        RoleID = src.readString();
        Name = src.readString();
        OriginID = src.readString();
        OriginName = src.readString();
        Portrait = src.readString();
        isSelected = src.readInt();
        isContent = src.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(RoleID);
        dest.writeString(Name);
        dest.writeString(OriginID);
        dest.writeString(OriginName);
        dest.writeString(Portrait);
        dest.writeInt(isSelected);
        dest.writeInt(isContent);
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getIsContent() {
        return isContent;
    }

    public void setIsContent(int isContent) {
        this.isContent = isContent;
    }

    public String getRoleID() {
        return RoleID;
    }

    public void setRoleID(String roleID) {
        RoleID = roleID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getOriginID() {
        return OriginID;
    }

    public void setOriginID(String originID) {
        OriginID = originID;
    }

    public String getPortrait() {
        return Portrait;
    }

    public void setPortrait(String portrait) {
        Portrait = portrait;
    }

    public String getOriginName() {
        return OriginName;
    }

    public void setOriginName(String originName) {
        OriginName = originName;
    }

    /**
     * createFromParcel runs the Parcel constructor, and newArray allocates an array of nulls.
     */
    public static final Parcelable.Creator<Role> CREATOR = new Parcelable.Creator<Role>() {
        public Role createFromParcel(Parcel in) {
            return new Role(in);
        }

        public Role[] newArray(int size) {
            return new Role[size];
        }
    };

}
