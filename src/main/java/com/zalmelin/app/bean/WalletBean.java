/*
 * Holds coin values as strings, with Parcelable support so it can travel in Intents or Bundles;
 * only getUser_coin converts its value to an int. writeToParcel and the Parcel constructor write
 * and read the four fields in the same order.
 */
package com.zalmelin.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class WalletBean implements Parcelable{


    private String user_coin_android;
    private String user_coin_ios;
    private String user_coin_web;
    private String user_coin;



    /**
     * The only constructor reads from a Parcel, so code outside this package and its subclasses
     * gets instances through CREATOR.
     */
    protected WalletBean(Parcel in) {
        user_coin_android = in.readString();
        user_coin_ios = in.readString();
        user_coin_web = in.readString();
        user_coin = in.readString();
    }

    public static final Creator<WalletBean> CREATOR = new Creator<WalletBean>() {
        @Override
        public WalletBean createFromParcel(Parcel in) {
            return new WalletBean(in);
        }

        @Override
        public WalletBean[] newArray(int size) {
            return new WalletBean[size];
        }
    };

    public String getUser_coin_android() {
        return user_coin_android;
    }

    public void setUser_coin_android(String user_coin_android) {
        this.user_coin_android = user_coin_android;
    }

    public String getUser_coin_ios() {
        return user_coin_ios;
    }

    public void setUser_coin_ios(String user_coin_ios) {
        this.user_coin_ios = user_coin_ios;
    }

    public String getUser_coin_web() {
        return user_coin_web;
    }

    public void setUser_coin_web(String user_coin_web) {
        this.user_coin_web = user_coin_web;
    }

    public int getUser_coin() {
        // Null or "" yields 0; any other text goes through Integer.valueOf, so "12" gives 12,
        // while non-numeric text such as "1.5" throws NumberFormatException.
        return TextUtils.isEmpty(user_coin) ? 0 : Integer.valueOf(user_coin);
    }

    public void setUser_coin(String user_coin) {
        this.user_coin = user_coin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must keep the same field order as the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(user_coin_android);
        parcel.writeString(user_coin_ios);
        parcel.writeString(user_coin_web);
        parcel.writeString(user_coin);
    }
}
