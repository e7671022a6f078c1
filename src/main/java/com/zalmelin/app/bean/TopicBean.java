/*
 * Represents a topic by id, text and postCount, and can travel between components as a Parcelable.
 */
package com.zalmelin.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能描述：话题实体
 */
public class TopicBean implements Parcelable {
    private int topicId;
    private int postCount;// 热度
    private String topic;

    /**
     * Note the argument order: the topic text comes before postCount, which differs from the order
     * the fields are declared in.
     */
    public TopicBean(int topicId, String topic, int postCount) {
        this.topicId = topicId;
        this.topic = topic;
        this.postCount = postCount;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is topicId, topic, postCount. TopicBean(Parcel) reads that same
        // sequence, so any change has to be made in both places.
        dest.writeInt(this.topicId);
        dest.writeString(this.topic);
        dest.writeInt(this.postCount);
    }

    /**
     * Leaves topic null and both ints at 0 until the setters are called.
     */
    public TopicBean() {
    }

    protected TopicBean(Parcel in) {
        this.topicId = in.readInt();
        this.topic = in.readString();
        this.postCount = in.readInt();
    }

    /**
     * The Parcelable framework uses this creator to rebuild TopicBean instances and arrays from
     * parcels.
     */
    public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>() {
        @Override
        public TopicBean createFromParcel(Parcel source) {
            return new TopicBean(source);
        }

        @Override
        public TopicBean[] newArray(int size) {
            return new TopicBean[size];
        }
    };
}
