/*
 * The outer object is serializable and offers only a getter, so its list is filled from outside
 * rather than through a setter. Each DataBean holds four strings and can be parceled. Parceling
 * writes and reads them in one fixed order: name, description, icon, android.
 */
package com.zalmelin.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "external/suggest" response, read with Gson: a list of suggested apps.
 */
public class RecommendApp implements Serializable {
    private ArrayList<DataBean> data;

    /**
     * Returns the stored list itself, or null if it was never filled.
     */
    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * Has only getters and a protected Parcel constructor; the code here fills fields through
     * parceling alone.
     */
    public static class DataBean implements Parcelable {
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        private String name;
        private String description;
        private String icon;
        private String android;

        /**
         * Reads the four strings in the order writeToParcel writes them; changing one order
         * without the other swaps the fields.
         */
        protected DataBean(Parcel in) {
            name = in.readString();
            description = in.readString();
            icon = in.readString();
            android = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(description);
            dest.writeString(icon);
            dest.writeString(android);
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public String getAndroid() {
            return android;
        }
    }
}
