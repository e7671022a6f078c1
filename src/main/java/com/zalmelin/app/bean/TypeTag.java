package com.zalmelin.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Names a tag group with Tname and holds its child tags in list. Only Tname is written to and read
 * from a parcel, so a TypeTag rebuilt through CREATOR always has a null list.
 */
public class TypeTag implements Parcelable{
    private String Tname;
    private List<TypeTagChild> list;


    /**
     * This is the only constructor, and it reads Tname alone, matching writeToParcel. Code outside
     * the package and its subclasses therefore gets instances through CREATOR.
     */
    protected TypeTag(Parcel in) {
        Tname = in.readString();
    }

    public static final Creator<TypeTag> CREATOR = new Creator<TypeTag>() {
        @Override
        public TypeTag createFromParcel(Parcel in) {
            return new TypeTag(in);
        }

        @Override
        public TypeTag[] newArray(int size) {
            return new TypeTag[size];
        }
    };

    public String getTname() {
        return Tname;
    }

    public void setTname(String tname) {
        Tname = tname;
    }

    public List<TypeTagChild> getList() {
        return list;
    }

    public void setList(List<TypeTagChild> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes just Tname, in the single slot that TypeTag(Parcel) reads.
        dest.writeString(Tname);
    }


}
