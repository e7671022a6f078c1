package com.zalmelin.app.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;
import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.atutils.AtUtils;
import com.zalmelin.app.bean.community.PostReplyItemBean;

public class CommentReview implements Parcelable {
    private User userInfo;
    private User reUserInfo;
    private String content;
    private PostReplyItemBean postReply;
    private int rep_type;
    private long createTime;
    private Comment comment;
    private String rwid;
    private String rid;
    private int id;
    private int is_liked;
    private int like_count;
    private int fav_count;
    private int type;
    private long updateTime;
    private int faved;
    private String favid;
    private String reply_type;
    private BookListBean bookList;

    public CommentReview() {
    }

    protected CommentReview(Parcel in) {
        userInfo = (User) in.readValue(getClass().getClassLoader());
        reUserInfo = (User) in.readValue(getClass().getClassLoader());
        content = in.readString();
        postReply = (PostReplyItemBean) in.readValue(getClass().getClassLoader());
        rep_type = in.readInt();
        createTime = in.readLong();
        comment = (Comment) in.readValue(getClass().getClassLoader());
        rwid = in.readString();
        rid = in.readString();
        id = in.readInt();
        is_liked = in.readInt();
        like_count = in.readInt();
        fav_count = in.readInt();
        type = in.readInt();
        updateTime = in.readLong();
        faved = in.readInt();
        favid = in.readString();
        reply_type = in.readString();
        bookList = (BookListBean) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<CommentReview> CREATOR = new Creator<CommentReview>() {
        @Override
        public CommentReview createFromParcel(Parcel in) {
            return new CommentReview(in);
        }

        @Override
        public CommentReview[] newArray(int size) {
            return new CommentReview[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userInfo);
        dest.writeValue(reUserInfo);
        dest.writeString(content);
        dest.writeValue(postReply);
        dest.writeInt(rep_type);
        dest.writeLong(createTime);
        dest.writeValue(comment);
        dest.writeString(rwid);
        dest.writeString(rid);
        dest.writeInt(id);
        dest.writeInt(is_liked);
        dest.writeInt(like_count);
        dest.writeInt(fav_count);
        dest.writeInt(type);
        dest.writeLong(updateTime);
        dest.writeInt(faved);
        dest.writeString(favid);
        dest.writeString(reply_type);
        dest.writeValue(bookList);
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public User getReUserInfo() {
        return reUserInfo;
    }

    public void setReUserInfo(User reUserInfo) {
        this.reUserInfo = reUserInfo;
    }

    public String getContent() {
        return content;
    }

    public SpannableStringBuilder getAnalyzedContent(Context context, TextView textView) {
        if (TextUtils.isEmpty(getContent())) {
            return new SpannableStringBuilder("");
        }
        return AtUtils.analyzeAtColorContent2Show(context, textView, getContent());
    }

    public void setContent(String content) {
        this.content = content;
    }

    public PostReplyItemBean getPostReply() {
        return postReply;
    }

    public int getRep_type() {
        return rep_type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public String getRwid() {
        return rwid;
    }

    public void setRwid(String rwid) {
        this.rwid = rwid;
    }

    public String getRid() {
        return rid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getFav_count() {
        return fav_count;
    }

    public void setFav_count(int fav_count) {
        this.fav_count = fav_count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getFaved() {
        return faved;
    }

    public void setFaved(int faved) {
        this.faved = faved;
    }

    public String getFavid() {
        return favid;
    }

    public void setFavid(String favid) {
        this.favid = favid;
    }

    public String getReply_type() {
        return reply_type;
    }

    public void setReply_type(String reply_type) {
        this.reply_type = reply_type;
    }

    public BookListBean getBookList() {
        return bookList;
    }

    public void setBookList(BookListBean bookList) {
        this.bookList = bookList;
    }
}
