/*
 * Describes one pairing entry (cp) with top and bottom parts, each having a name, roid and icon,
 * plus background, audit, sort and focus state. It is passed between Android components as a
 * Parcelable. The parcel constructor and writeToParcel must handle the thirteen strings in the
 * same order, which differs from the field declaration order. A field added to one side but not
 * the other, or in another position, shifts every later value. Only the protected parcel
 * constructor exists, so new instances come from CREATOR. getTopIcon, getBotIcon and getIsFocus
 * turn null or empty into "", while the other getters can return null.
 */
package com.zalmelin.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class NorthCircleBookCp implements Parcelable {

    /**
     * cpid : ss
     * name : ss
     * top_roid : 0a8wdo
     * bot_roid : l021l3
     * oid : e7h112
     * bg : qqq
     * audit : 5
     */

    private String cpid;
    private String isFocus;
    private String name;
    private String topName;
    private String botName;
    private String top_roid;
    private String bot_roid;
    private String oid;
    private String topIcon;
    private String botIcon;
    private String bg;
    private String audit;
    private String sort;

    /**
     * Read order: cpid, name, topName, botName, top_roid, bot_roid, oid, bg, audit, topIcon,
     * botIcon, sort, isFocus; it must mirror writeToParcel exactly.
     */
    protected NorthCircleBookCp(Parcel in) {
        cpid = in.readString();
        name = in.readString();
        topName = in.readString();
        botName = in.readString();
        top_roid = in.readString();
        bot_roid = in.readString();
        oid = in.readString();
        bg = in.readString();
        audit = in.readString();
        topIcon = in.readString();
        botIcon = in.readString();
        sort = in.readString();
        isFocus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the constructor; for example, writing sort before botIcon would
        // load each value into the other field.
        dest.writeString(cpid);
        dest.writeString(name);
        dest.writeString(topName);
        dest.writeString(botName);
        dest.writeString(top_roid);
        dest.writeString(bot_roid);
        dest.writeString(oid);
        dest.writeString(bg);
        dest.writeString(audit);
        dest.writeString(topIcon);
        dest.writeString(botIcon);
        dest.writeString(sort);
        dest.writeString(isFocus);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors, since every field is a plain string.
        return 0;
    }

    /**
     * The framework calls createFromParcel to rebuild an object and newArray to size typed arrays.
     */
    public static final Creator<NorthCircleBookCp> CREATOR = new Creator<NorthCircleBookCp>() {
        @Override
        public NorthCircleBookCp createFromParcel(Parcel in) {
            return new NorthCircleBookCp(in);
        }

        @Override
        public NorthCircleBookCp[] newArray(int size) {
            return new NorthCircleBookCp[size];
        }
    };

    public String getTopName() {
        return topName;
    }

    public void setTopName(String topName) {
        this.topName = topName;
    }

    public String getBotName() {
        return botName;
    }

    public void setBotName(String botName) {
        this.botName = botName;
    }

    public String getCpid() {
        return cpid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTop_roid() {
        return top_roid;
    }

    public void setTop_roid(String top_roid) {
        this.top_roid = top_roid;
    }

    public String getBot_roid() {
        return bot_roid;
    }

    public void setBot_roid(String bot_roid) {
        this.bot_roid = bot_roid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getTopIcon() {
        // The image loader gets "" rather than null when no top icon is set.
        return TextUtils.isEmpty(topIcon) ? "" : topIcon;
    }

    public void setTopIcon(String topIcon) {
        this.topIcon = topIcon;
    }

    public String getBotIcon() {
        // Like getTopIcon, null or empty becomes "".
        return TextUtils.isEmpty(botIcon) ? "" : botIcon;
    }

    public void setBotIcon(String botIcon) {
        this.botIcon = botIcon;
    }

    public String getIsFocus() {
        // isFocus is kept as a string; a missing value reads as "", so compare against a value
        // rather than testing for null.
        if (TextUtils.isEmpty(isFocus)){
            return "";
        }
        return isFocus;
    }

    public void setIsFocus(String isFocus) {
        this.isFocus = isFocus;
    }

}
