/*
 * Forum post record holding author details, text, like, reply and hot counts, and three lists for
 * topics, images and hot replies, passed between Android components as a Parcelable. writeToParcel
 * writes the fixed fields and then the three lists in order, and the Parcel constructor reads them
 * back in the same order. CREATOR is the entry point Android uses to rebuild posts. forumId,
 * isLike, likeCount and topic have setters, so these values can change after creation, and a later
 * parcel carries the changed values.
 */
package com.zalmelin.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.model.PostImageBean;

import java.util.List;

public class PostBean implements Parcelable {

    private int postId;
    private int forumId;
    private int uid;
    private String nickname;
    private String icon;
    private String sex;
    private String level;
    private String title;
    private String content;
    private long createTime;
    /**
     * isLike is an int flag rather than a boolean and is parceled with writeInt.
     */
    private int isLike;
    private int likeCount;
    private int replyCount;
    private int hotCount;
    private List<TopicBean> topic;
    private List<PostImageBean> images;
    /**
     * Each list's element type must be Parcelable with its own CREATOR, because the lists are
     * written with writeTypedList and rebuilt with createTypedArrayList.
     */
    private List<PostReplyItemBean> hotReply;

    public int getPostId() {
        return postId;
    }

    public int getForumId() {
        return forumId;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }

    public String getSex() {
        return sex;
    }

    public String getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getIsLike() {
        return isLike;
    }

    /**
     * Setting isLike does not touch likeCount, so a caller changing one must update the other
     * itself.
     */
    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getHotCount() {
        return hotCount;
    }

    public List<TopicBean> getTopic() {
        return topic;
    }

    public void setTopic(List<TopicBean> topic) {
        this.topic = topic;
    }

    public List<PostImageBean> getImages() {
        return images;
    }

    public List<PostReplyItemBean> getHotReply() {
        return hotReply;
    }

    /**
     * Leaves every int and createTime at 0, and all Strings and lists null.
     */
    public PostBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.postId);
        dest.writeInt(this.forumId);
        dest.writeInt(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.icon);
        dest.writeString(this.sex);
        dest.writeString(this.level);
        dest.writeString(this.title);
        dest.writeString(this.content);
        // createTime is the only long, written between content and isLike, so it must be read with
        // readLong at that same step.
        dest.writeLong(this.createTime);
        dest.writeInt(this.isLike);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.replyCount);
        dest.writeInt(this.hotCount);
        // writeTypedList writes -1 for a null list, so a null list comes back null rather than
        // empty; otherwise it writes the size followed by each element.
        dest.writeTypedList(this.topic);
        dest.writeTypedList(this.images);
        dest.writeTypedList(this.hotReply);
    }

    /**
     * Reads must mirror writeToParcel exactly: fourteen fixed fields, then topic, images and
     * hotReply. Reading the lists in another order would hand one list's data to another element
     * type's CREATOR.
     */
    protected PostBean(Parcel in) {
        this.postId = in.readInt();
        this.forumId = in.readInt();
        this.uid = in.readInt();
        this.nickname = in.readString();
        this.icon = in.readString();
        this.sex = in.readString();
        this.level = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.createTime = in.readLong();
        this.isLike = in.readInt();
        this.likeCount = in.readInt();
        this.replyCount = in.readInt();
        this.hotCount = in.readInt();
        // createTypedArrayList returns a new ArrayList, so the rebuilt lists are separate objects
        // from the ones that were written.
        this.topic = in.createTypedArrayList(TopicBean.CREATOR);
        this.images = in.createTypedArrayList(PostImageBean.CREATOR);
        this.hotReply = in.createTypedArrayList(PostReplyItemBean.CREATOR);
    }

    /**
     * Static CREATOR that Android uses to rebuild PostBean objects and arrays from a Parcel.
     */
    public static final Creator<PostBean> CREATOR = new Creator<PostBean>() {
        @Override
        public PostBean createFromParcel(Parcel source) {
            return new PostBean(source);
        }

        @Override
        public PostBean[] newArray(int size) {
            return new PostBean[size];
        }
    };
}
