/*
 * Wraps a list of MySub so the whole list can cross a Parcel as one object; readers get it back
 * through CREATOR and the protected Parcel constructor.
 */
package com.zalmelin.app.data.model.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionBox implements Parcelable{

    private List<MySub> mySub;

    public List<MySub> getMySub() {
        return mySub;
    }

    public void setMySub(List<MySub> mySub) {
        this.mySub = mySub;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList records each element together with its class, which is why the reading
        // constructor must supply MySub's class loader.
        dest.writeList(mySub);
    }

    /**
     * Leaves mySub null until setMySub is called.
     */
    public SubscriptionBox() {
    }

    protected SubscriptionBox(Parcel in) {
        // A fresh list is created first because readList fills an existing list rather than
        // returning a new one.
        this.mySub = new ArrayList<MySub>();
        in.readList(this.mySub, MySub.class.getClassLoader());
    }

    public static final Parcelable.Creator<SubscriptionBox> CREATOR = new Parcelable.Creator<SubscriptionBox>() {
        @Override
        public SubscriptionBox createFromParcel(Parcel source) {
            return new SubscriptionBox(source);
        }

        @Override
        public SubscriptionBox[] newArray(int size) {
            return new SubscriptionBox[size];
        }
    };

}
