/*
 * Parcelable holder of one user id string, which is the only value carried through the parcel and
 * read back through getUserid.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {
    private String userid;

    public User() {
    }

    protected User(Parcel in) {
        // Reads in the same order writeToParcel writes; any field added later must be written and
        // read at the same position in both.
        userid = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userid);
    }

    public String getUserid() {
        return userid;
    }
}
