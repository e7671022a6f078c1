/*
 * Carries a post id together with the audit statuses for its text and its images. The values are
 * stored as nullable Integers, and the object can cross component boundaries as a Parcelable.
 */
package com.zalmelin.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PostStatusBean implements Parcelable {

    private Integer postId;
    private Integer contentAuditStatus;
    private Integer imageAuditStatus;

    public Integer getPostId() {
        return postId;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public int getContentAuditStatus() {
        return contentAuditStatus;
    }

    public void setContentAuditStatus(Integer contentAuditStatus) {
        this.contentAuditStatus = contentAuditStatus;
    }

    public int getImageAuditStatus() {
        return imageAuditStatus;
    }

    public void setImageAuditStatus(Integer imageAuditStatus) {
        this.imageAuditStatus = imageAuditStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so null Integers survive the trip. The order
        // postId, contentAuditStatus, imageAuditStatus must match the reads in
        // PostStatusBean(Parcel).
        dest.writeValue(this.postId);
        dest.writeValue(this.contentAuditStatus);
        dest.writeValue(this.imageAuditStatus);
    }

    public PostStatusBean() {
    }

    protected PostStatusBean(Parcel in) {
        // Reads the values back in the same order they were written. The cast is needed because
        // readValue returns Object.
        this.postId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.contentAuditStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.imageAuditStatus = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * The Parcelable framework uses this creator to rebuild PostStatusBean instances and arrays
     * from parcels.
     */
    public static final Creator<PostStatusBean> CREATOR = new Creator<PostStatusBean>() {
        @Override
        public PostStatusBean createFromParcel(Parcel source) {
            return new PostStatusBean(source);
        }

        @Override
        public PostStatusBean[] newArray(int size) {
            return new PostStatusBean[size];
        }
    };
}
