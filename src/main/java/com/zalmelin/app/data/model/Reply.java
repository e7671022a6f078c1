/*
 * Models a reply to a comment: its text, ids, like count, creation time, the replying user, the
 * user replied to and an optional parent Comment. It can be passed through a Parcel. Its two
 * getAnalyzedContent methods turn the raw content into display text through AtUtils. One builds
 * colored text for a TextView, and the other only replaces at markers. Both return an empty
 * builder when the content is null or empty, before AtUtils is called.
 */
package com.zalmelin.app.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalmelin.app.atutils.AtUtils;

public class Reply implements Parcelable {

    // 评论内容
    private String content;
    // 回复评论ID
    private String rid;
    private String re_uid;
    // 回复ID(评论CID)
    private String rwid;
    // 赞数
    private int fav_count;
    // 创建时间戳
    private String create_time;
    private User userInfo;
    private User reuserInfo;
    /**
     * Not written to the Parcel and not printed by toString, so a Reply rebuilt from a Parcel has
     * a null comment.
     */
    private Comment comment;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRe_uid() {
        return re_uid;
    }

    public void setRe_uid(String re_uid) {
        this.re_uid = re_uid;
    }

    public String getRwid() {
        return rwid;
    }

    public void setRwid(String rwid) {
        this.rwid = rwid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFav_count() {
        return fav_count;
    }

    public void setFav_count(int fav_count) {
        this.fav_count = fav_count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public User getReuserInfo() {
        return reuserInfo;
    }

    public void setReuserInfo(User reuserInfo) {
        this.reuserInfo = reuserInfo;
    }



    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        return "Reply{" +
                "content='" + content + '\'' +
                ", rid='" + rid + '\'' +
                ", re_uid='" + re_uid + '\'' +
                ", rwid='" + rwid + '\'' +
                ", fav_count=" + fav_count +
                ", create_time='" + create_time + '\'' +
                ", userInfo=" + userInfo +
                ", reuserInfo=" + reuserInfo +
                '}';
    }

    public Reply() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the field declaration order but matches the Parcel
        // constructor line for line; both sides must change together.
        dest.writeString(this.rid);
        dest.writeString(this.re_uid);
        dest.writeString(this.rwid);
        dest.writeString(this.content);
        dest.writeInt(this.fav_count);
        dest.writeString(this.create_time);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.reuserInfo, flags);
    }

    protected Reply(Parcel in) {
        this.rid = in.readString();
        this.re_uid = in.readString();
        this.rwid = in.readString();
        this.content = in.readString();
        this.fav_count = in.readInt();
        this.create_time = in.readString();
        // Both User objects are read with User's class loader, in the order they were written:
        // userInfo first, then reuserInfo.
        this.userInfo = in.readParcelable(User.class.getClassLoader());
        this.reuserInfo = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<Reply> CREATOR = new Creator<Reply>() {
        @Override
        public Reply createFromParcel(Parcel source) {
            return new Reply(source);
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };

    /**
     * 获取解析后以后显示的content
     */
    public SpannableStringBuilder getAnalyzedContent(Context context, TextView textView) {
        // TextUtils.isEmpty is true for both null and "", so this method never hands empty content
        // to AtUtils.
        if (TextUtils.isEmpty(getContent())) {
            return new SpannableStringBuilder("");
        }
        // Passes context and textView straight to AtUtils.analyzeAtColorContent2Show and returns
        // its builder unchanged.
        return AtUtils.analyzeAtColorContent2Show(context, textView, getContent());
    }

    /**
     * 获取解析后以后显示的content
     * 替换文本内at内容
     */
    public SpannableStringBuilder getAnalyzedContent() {
        if (TextUtils.isEmpty(getContent())) {
            return new SpannableStringBuilder("");
        }
        // The String from AtUtils.analyzeAtContent2Show is wrapped in a new builder, so this
        // variant adds no spans of its own.
        return new SpannableStringBuilder(AtUtils.analyzeAtContent2Show(getContent()));
    }
}
