/*
 * Holds an entry that ties a user's content to another user, a BookReview and a BookReviewComment,
 * and moves it across Android Parcels. The parcel layout is eleven strings, starting with type
 * rather than ID. Four nested Parcelables follow in the order userInfo, re_userInfo, review_info,
 * reply_info. readFromParcel must consume that exact sequence. Nested objects write themselves, so
 * reply_info expands inside this parcel into BookReviewComment's own seven strings and two users.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentReply implements Parcelable {
    private String ID;
    private String type;
    private String userid;
    private String pid;
    private String BookID;
    private String content;
    private String create_time;
    private String update_time;
    private String re_id;
    private String re_userid;
    /**
     * faved defaults to the string "0", not null. A parcel overwrites it with whatever string was
     * written, null included.
     */
    private String faved = "0";
    private User userInfo = new User();
    private User re_userInfo = new User();
    /**
     * review_info and reply_info start as new instances. readFromParcel calls getClass() on them
     * to pick class loaders, which works because field initializers run before the Parcel
     * constructor body.
     */
    private BookReview review_info = new BookReview();
    private BookReviewComment reply_info = new BookReviewComment();

    public CommentReply() {
    }

    public CommentReply(Parcel in) {
        readFromParcel(in);
    }

    /**
     * type comes first here, unlike BookReviewComment, whose parcel starts with ID. When you add a
     * field, put it at the same position here and in writeToParcel.
     */
    private void readFromParcel(Parcel in) {
        type = in.readString();
        ID = in.readString();
        userid = in.readString();
        pid = in.readString();
        BookID = in.readString();
        content = in.readString();
        create_time = in.readString();
        update_time = in.readString();
        re_id = in.readString();
        re_userid = in.readString();
        faved = in.readString();
        userInfo = (User) in.readParcelable(userInfo.getClass().getClassLoader());
        re_userInfo = (User) in.readParcelable(re_userInfo.getClass().getClassLoader());
        // Each nested readParcelable consumes the class name and body that writeParcelable stored
        // for the matching field. These four reads must stay in the same order as the four writes.
        review_info = (BookReview) in.readParcelable(review_info.getClass().getClassLoader());
        reply_info = (BookReviewComment) in.readParcelable(reply_info.getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Mirrors readFromParcel: each write here pairs with the read in the same position there.
        out.writeString(type);
        out.writeString(ID);
        out.writeString(userid);
        out.writeString(pid);
        out.writeString(BookID);
        out.writeString(content);
        out.writeString(create_time);
        out.writeString(update_time);
        out.writeString(re_id);
        out.writeString(re_userid);
        out.writeString(faved);
        out.writeParcelable(userInfo, flags);
        out.writeParcelable(re_userInfo, flags);
        out.writeParcelable(review_info, flags);
        out.writeParcelable(reply_info, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel readers rebuild CommentReply through CREATOR. createFromParcel runs the Parcel
     * constructor, and newArray returns a null-filled array.
     */
    public static final Parcelable.Creator<CommentReply> CREATOR = new Parcelable.Creator<CommentReply>() {
        @Override
        public CommentReply createFromParcel(Parcel source) {
            return new CommentReply(source);
        }

        @Override
        public CommentReply[] newArray(int size) {
            return new CommentReply[size];
        }
    };

    public String getFaved() {
        return faved;
    }

    /**
     * faved is a string flag, and this setter stores whatever it is given without any check.
     */
    public void setFaved(String faved) {
        this.faved = faved;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public User getRe_userInfo() {
        return re_userInfo;
    }

    public void setRe_userInfo(User re_userInfo) {
        this.re_userInfo = re_userInfo;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getBookID() {
        return BookID;
    }

    public void setBookID(String bookID) {
        BookID = bookID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getRe_id() {
        return re_id;
    }

    public void setRe_id(String re_id) {
        this.re_id = re_id;
    }

    public String getRe_userid() {
        return re_userid;
    }

    public void setRe_userid(String re_userid) {
        this.re_userid = re_userid;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public BookReview getReview_info() {
        return review_info;
    }

    public void setReview_info(BookReview review_info) {
        this.review_info = review_info;
    }

    public BookReviewComment getReply_info() {
        return reply_info;
    }

    public void setReply_info(BookReviewComment reply_info) {
        this.reply_info = reply_info;
    }

}
