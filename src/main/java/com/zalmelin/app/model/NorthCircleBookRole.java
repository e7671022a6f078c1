/*
 * Describes one role entry: icon, name, ids, sex, audit, focus state, and two string lists of
 * details. It is passed between Android components as a Parcelable. The parcel carries roid, name,
 * oid, icon, sex, audit, subDetail and isFocus in that order on both sides. followSubDetail is not
 * written, so an object rebuilt from a parcel has it null, and getFollowSubDetail then returns an
 * empty list. getRoid, getIcon and getIsFocus map null or empty to "", and both list getters map
 * null to an empty list.
 */
package com.zalmelin.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class NorthCircleBookRole implements Parcelable {

    /**
     * icon : sss
     * name : ss
     * oid : e7h112
     * roid : an5ph6
     * sex : m
     * audit : 5
     */

    private String icon;
    private String isFocus;
    private String roid;
    private ArrayList<String> followSubDetail;
    private String name;
    private String oid;
    private String sex;
    private String audit;
    private ArrayList<String> subDetail;

    /**
     * The public no-arg constructor leaves every field null; the defaulting getters cover the
     * fields they guard.
     */
    public NorthCircleBookRole() {
    }


    /**
     * Read order must match writeToParcel; subDetail is read as a string list between audit and
     * isFocus.
     */
    protected NorthCircleBookRole(Parcel in) {
        roid = in.readString();
        name = in.readString();
        oid = in.readString();
        icon = in.readString();
        sex = in.readString();
        audit = in.readString();
        subDetail = in.createStringArrayList();
        isFocus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roid);
        dest.writeString(name);
        dest.writeString(oid);
        dest.writeString(icon);
        dest.writeString(sex);
        dest.writeString(audit);
        // A null subDetail is written as null and read back as null, which getSubDetail turns into
        // an empty list.
        dest.writeStringList(subDetail);
        dest.writeString(isFocus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NorthCircleBookRole> CREATOR = new Creator<NorthCircleBookRole>() {
        @Override
        public NorthCircleBookRole createFromParcel(Parcel in) {
            return new NorthCircleBookRole(in);
        }

        @Override
        public NorthCircleBookRole[] newArray(int size) {
            return new NorthCircleBookRole[size];
        }
    };

    public String getIsFocus() {
        if (TextUtils.isEmpty(isFocus)){
            return "";
        }
        return isFocus;
    }

    public void setIsFocus(String isFocus) {
        this.isFocus = isFocus;
    }

    public String getRoid() {
        // roid reads as "" when missing, so callers can build requests without a null check.
        return TextUtils.isEmpty(roid) ? "" : roid;
    }

    public void setRoid(String roid) {
        this.roid = roid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getIcon() {
        return TextUtils.isEmpty(icon) ? "" : icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public ArrayList<String> getSubDetail() {
        // When subDetail is null, each call returns a new empty list; items added to it are not
        // stored, so use setSubDetail to keep them.
        return subDetail == null ? new ArrayList<>() : subDetail;
    }

    public void setSubDetail(ArrayList<String> subDetail) {
        this.subDetail = subDetail;
    }

    public ArrayList<String> getFollowSubDetail() {
        // Same rule as getSubDetail: a null field yields a fresh, detached empty list.
        return followSubDetail == null? new ArrayList<>() : followSubDetail;
    }

    public void setFollowSubDetail(ArrayList<String> followSubDetail) {
        this.followSubDetail = followSubDetail;
    }
}
