/*
 * Holds five strings and an int, isSelected, and moves them across Android Parcels. The strings go
 * first, in the order HintID, Type, OriginID, Name, Description, and isSelected follows as an int.
 * The Parcel constructor fills every field through readFromParcel. The no-arg constructor leaves
 * the strings null and isSelected at 0.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class Other implements Parcelable {
    private String HintID;
    private String Type;
    private String OriginID;
    private String Name;
    private String Description;
    /**
     * isSelected is an int, not a boolean. It defaults to 0, and nothing here limits it to any
     * range.
     */
    private int isSelected = 0;

    public Other() {
    }

    public Other(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Must match writeToParcel step for step. If a field is added on one side only, the final
     * readInt consumes bytes meant for something else.
     */
    private void readFromParcel(Parcel src) {
        HintID = src.readString();
        Type = src.readString();
        OriginID = src.readString();
        Name = src.readString();
        Description = src.readString();
        isSelected = src.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(HintID);
        dest.writeString(Type);
        dest.writeString(OriginID);
        dest.writeString(Name);
        dest.writeString(Description);
        dest.writeInt(isSelected);
    }

    public String getHintID() {
        return HintID;
    }

    public void setHintID(String hintID) {
        HintID = hintID;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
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

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel runs the Parcel constructor, and newArray allocates an array filled with
     * nulls.
     */
    public static final Parcelable.Creator<Other> CREATOR = new Parcelable.Creator<Other>() {
        public Other createFromParcel(Parcel in) {
            return new Other(in);
        }

        public Other[] newArray(int size) {
            return new Other[size];
        }
    };
}
