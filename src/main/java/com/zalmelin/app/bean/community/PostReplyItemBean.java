/*
 * Holds one reply entry with its author fields and nested sub entries, and makes it Parcelable so
 * a whole reply tree can be passed between components. writeToParcel and the Parcel constructor
 * handle the same fields in the same order. topic is written as a typed list of TopicBean, and sub
 * is written with writeList, so each nested item is parcelled recursively. Some getters derive
 * values instead of returning fields: getReplyContent passes text through
 * AtUtils.parsePostComment, getSub never returns null, and getUser and getRefUser build fresh User
 * objects from the flat fields.
 */
package com.zalmelin.app.bean.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmelin.app.atutils.AtUtils;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.data.model.User;

import java.util.ArrayList;
import java.util.List;

public class PostReplyItemBean implements Parcelable {
    public static final int COMMENT = 0;
    public static final int REPLY = 1;

    private String title;
    private String imageAddr;
    private List<TopicBean> topic;
    private int postOwner;
    private int jumpId;
    private int parentReplyId;
    private int replyType;
    private int isLike;
    private String level;
    private String sex;
    private  String refNickname;
    private String icon;
    private int likeCount;
    private int postId;
    private int uid;
    private int replyCount;
    private int refReplyId;
    private int size;
    private long createTime;
    private int replyId;
    private String nickname;
    private int orders;
    private int refUid;
    private String replyContent;
    /**
     * Holds children of the same type, so one instance can carry a tree of replies. Only getSub
     * substitutes an empty list for null.
     */
    private List<PostReplyItemBean> sub;

    public int getJumpId() {
        return jumpId;
    }

    public void setJumpId(int jumpId) {
        this.jumpId = jumpId;
    }

    public int getPostOwner() {
        return postOwner;
    }

    public void setPostOwner(int postOwner) {
        this.postOwner = postOwner;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageAddr() {
        return imageAddr;
    }

    public void setImageAddr(String imageAddr) {
        this.imageAddr = imageAddr;
    }

    public List<TopicBean> getTopic() {
        return topic;
    }

    public void setTopic(List<TopicBean> topic) {
        this.topic = topic;
    }

    public int getParentReplyId() {
        return parentReplyId;
    }

    public void setParentReplyId(int parentReplyId) {
        this.parentReplyId = parentReplyId;
    }

    public int getReplyType() {
        return replyType;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getRefNickname() {
        return refNickname;
    }

    public void setRefNickname(String refNickname) {
        this.refNickname = refNickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getRefReplyId() {
        return refReplyId;
    }

    public void setRefReplyId(int refReplyId) {
        this.refReplyId = refReplyId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public int getRefUid() {
        return refUid;
    }

    public void setRefUid(int refUid) {
        this.refUid = refUid;
    }

    public String getReplyContent() {
        // Runs AtUtils.parsePostComment on each call, while writeToParcel and setReplyContent work
        // on the raw field. Passing this result back into setReplyContent would therefore run
        // already-parsed text through the parser again on the next read.
        return AtUtils.parsePostComment(replyContent);
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public List<PostReplyItemBean> getSub() {
        // The empty list returned for null is a new object that is not stored in sub, so adding to
        // it leaves this bean unchanged; use setSub to attach children.
        if (sub == null) {
            return new ArrayList<>();
        }
        return sub;
    }

    public void setSub(List<PostReplyItemBean> sub) {
        this.sub = sub;
    }

    public User getUser() {
        // Builds a new User on every call from uid, icon, nickname, sex and level; changes made to
        // the returned User do not flow back into these fields.
        User user = new User();
        user.setId(uid);
        user.setIcon(icon);
        user.setNickname(nickname);
        user.setSex(sex);
        user.setLevel(level);
        return user;
    }

    public User getRefUser() {
        // Sets only id and nickname, from refUid and refNickname; every other User field keeps
        // whatever a new User starts with.
        User user = new User();
        user.setId(refUid);
        user.setNickname(refNickname);
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the layout that the Parcel constructor reads back field by field.
     * Adding or moving a write without the matching read shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(imageAddr);
        // Pairs with createTypedArrayList(TopicBean.CREATOR) in the constructor; a null topic list
        // is restored as null.
        parcel.writeTypedList(topic);
        parcel.writeInt(postOwner);
        parcel.writeInt(jumpId);
        parcel.writeInt(parentReplyId);
        parcel.writeInt(replyType);
        parcel.writeInt(isLike);
        parcel.writeString(level);
        parcel.writeString(sex);
        parcel.writeString(refNickname);
        parcel.writeString(icon);
        parcel.writeInt(likeCount);
        parcel.writeInt(postId);
        parcel.writeInt(uid);
        parcel.writeInt(replyCount);
        parcel.writeInt(refReplyId);
        parcel.writeInt(size);
        parcel.writeLong(createTime);
        parcel.writeInt(replyId);
        parcel.writeString(nickname);
        parcel.writeInt(orders);
        parcel.writeInt(refUid);
        // Writes the raw replyContent, not the parsed result of getReplyContent.
        parcel.writeString(replyContent);
        // writeList writes each element with writeValue, so every nested PostReplyItemBean is
        // parcelled through this same method, to any depth.
        parcel.writeList(sub);
    }

    public PostReplyItemBean() {
    }

    protected PostReplyItemBean(Parcel in) {
        title = in.readString();
        imageAddr = in.readString();
        topic = in.createTypedArrayList(TopicBean.CREATOR);
        postOwner = in.readInt();
        jumpId = in.readInt();
        parentReplyId = in.readInt();
        replyType = in.readInt();
        isLike = in.readInt();
        level = in.readString();
        sex = in.readString();
        refNickname = in.readString();
        icon = in.readString();
        likeCount = in.readInt();
        postId = in.readInt();
        uid = in.readInt();
        replyCount = in.readInt();
        refReplyId = in.readInt();
        size = in.readInt();
        createTime = in.readLong();
        replyId = in.readInt();
        nickname = in.readString();
        orders = in.readInt();
        refUid = in.readInt();
        replyContent = in.readString();
        // A fresh list is created before readList fills it, so sub is non-null after unparceling
        // even when null was written, and the getSub fallback is not reached.
        sub = new ArrayList<>();
        // The class loader lets readList find PostReplyItemBean when recreating nested items
        // through CREATOR.
        in.readList(sub, PostReplyItemBean.class.getClassLoader());
    }

    /**
     * Delegates to the protected constructor; newArray only allocates an array of nulls.
     */
    public static final Creator<PostReplyItemBean> CREATOR = new Creator<PostReplyItemBean>() {
        @Override
        public PostReplyItemBean createFromParcel(Parcel in) {
            return new PostReplyItemBean(in);
        }

        @Override
        public PostReplyItemBean[] newArray(int size) {
            return new PostReplyItemBean[size];
        }
    };
}
