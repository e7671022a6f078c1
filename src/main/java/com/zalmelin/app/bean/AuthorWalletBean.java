/*
 * Carries an author's wallet between Android components as a Parcelable. It holds total and
 * current amounts as strings, a can_withdrawal flag and a nested AlipayBean with the account nick
 * name. writeToParcel and the Parcel constructor must handle the fields in the same order, or the
 * values are read back into the wrong fields.
 */
package com.zalmelin.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthorWalletBean implements Parcelable {

    /**
     * Amounts are kept as strings; nothing here parses them as numbers.
     */
    private String total_amount;
    private String current_amount;
    private boolean can_withdrawal;
    private AlipayBean alipay;

    public String getTotal_amount() {
        return total_amount;
    }

    public String getCurrent_amount() {
        return current_amount;
    }

    public boolean getCan_withdrawal() {
        return can_withdrawal;
    }

    public AlipayBean getAlipay() {
        return alipay;
    }

    /**
     * The public constructor makes an empty wallet; the protected one is only for rebuilding from
     * a Parcel.
     */
    public AuthorWalletBean() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.total_amount);
        dest.writeString(this.current_amount);
        // Parcel has no boolean writer here, so the flag goes out as byte 1 or 0.
        dest.writeByte(this.can_withdrawal ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.alipay, flags);
    }

    protected AuthorWalletBean(Parcel in) {
        this.total_amount = in.readString();
        this.current_amount = in.readString();
        // Any nonzero byte reads back as true.
        this.can_withdrawal = in.readByte() != 0;
        // AlipayBean's class loader lets the Parcel find the nested type; a null alipay written
        // out comes back as null.
        this.alipay = in.readParcelable(AlipayBean.class.getClassLoader());
    }

    /**
     * The Parcelable mechanism needs this static CREATOR to rebuild wallets and arrays of them.
     */
    public static final Creator<AuthorWalletBean> CREATOR = new Creator<AuthorWalletBean>() {
        @Override
        public AuthorWalletBean createFromParcel(Parcel source) {
            return new AuthorWalletBean(source);
        }

        @Override
        public AuthorWalletBean[] newArray(int size) {
            return new AuthorWalletBean[size];
        }
    };

    /**
     * Uses the same Parcelable pattern for its single nick_name string.
     */
    public static class AlipayBean implements Parcelable {

        private String nick_name;

        public String getNick_name() {
            return nick_name;
        }

        public AlipayBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.nick_name);
        }

        protected AlipayBean(Parcel in) {
            this.nick_name = in.readString();
        }

        public static final Creator<AlipayBean> CREATOR = new Creator<AlipayBean>() {
            @Override
            public AlipayBean createFromParcel(Parcel source) {
                return new AlipayBean(source);
            }

            @Override
            public AlipayBean[] newArray(int size) {
                return new AlipayBean[size];
            }
        };
    }
}
