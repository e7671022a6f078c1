/*
 * One post in a community list: author (uid, nickname, icon, sex, level), title and summary, times
 * kept as strings, like, reply and image counts, the images and the topics. Only isLike and
 * likeCount have setters, so the like state can be changed in place while every other field stays
 * as read.
 */
package com.zalmelin.app.bean.community;

import com.zalmelin.app.bean.TopicBean;

import java.util.List;

public class PostItemBean {

    private int postId;
    private int uid;
    private String nickname;
    private String icon;
    private String sex;
    private String level;
    private String title;
    private String summary;
    private String createTime;
    private String lastReplyTime;
    /**
     * isLike is an int flag rather than a boolean; setIsLike and setLikeCount are separate, so
     * flipping a like means updating both, e.g. isLike 0 to 1 and likeCount 5 to 6.
     */
    private int isLike;
    private int likeCount;
    private int replyCount;
    /**
     * imageCount is stored apart from imageTypes, so it need not equal the list's size.
     */
    private int imageCount;
    private List<ImageTypeBean> imageTypes;
    private List<TopicBean> topic;

    public int getPostId() {
        return postId;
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

    public String getSummary() {
        return summary;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    public int getIsLike() {
        return isLike;
    }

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

    public int getImageCount() {
        return imageCount;
    }

    public List<ImageTypeBean> getImageTypes() {
        return imageTypes;
    }

    public List<TopicBean> getTopic() {
        return topic;
    }
}
