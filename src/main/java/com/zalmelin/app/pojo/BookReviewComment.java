/*
 * Holds one comment on a book review as seven strings plus two nested User objects, and carries it
 * across Android Parcels. CREATOR sends unparceling through the Parcel constructor, which fills
 * every field through readFromParcel. writeToParcel and readFromParcel must walk the same field
 * order. Both User fields start as fresh objects, so the user getters on a new instance return
 * non-null values until a setter or unparceling replaces them.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class BookReviewComment implements Parcelable {
    private String ID;
    public String userid;
    private String BookID;
    private String pid;
    public String content;
    private String create_time;
    private String update_time;
    /**
     * userInfo and re_userInfo are assigned here before any constructor body runs. readFromParcel
     * depends on that, because it calls getClass() on these initial objects to get the User class
     * loader.
     */
    private User userInfo = new User();
    private User re_userInfo = new User();

    public BookReviewComment() {
    }

    public BookReviewComment(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads in the order writeToParcel writes: ID, userid, BookID, pid, content, create_time,
     * update_time, then userInfo and re_userInfo. A mismatch shifts every later read onto the
     * wrong value without raising an error.
     */
    private void readFromParcel(Parcel in) {
        ID = in.readString();
        userid = in.readString();
        BookID = in.readString();
        pid = in.readString();
        content = in.readString();
        create_time = in.readString();
        update_time = in.readString();
        // If a null user was written, readParcelable returns null here and replaces the default
        // User.
        userInfo = (User) in.readParcelable(userInfo.getClass().getClassLoader());
        re_userInfo = (User) in.readParcelable(re_userInfo.getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Seven strings come first, then the two users. A new field must take the same slot in
        // readFromParcel.
        out.writeString(ID);
        out.writeString(userid);
        out.writeString(BookID);
        out.writeString(pid);
        out.writeString(content);
        out.writeString(create_time);
        out.writeString(update_time);
        out.writeParcelable(userInfo, flags);
        out.writeParcelable(re_userInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public User getRe_userInfo() {
        return re_userInfo;
    }

    public void setRe_userInfo(User re_userInfo) {
        this.re_userInfo = re_userInfo;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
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

    /**
     * Parcel readers rebuild instances through CREATOR. createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an array filled with nulls.
     */
    public static final Parcelable.Creator<BookReviewComment> CREATOR = new Parcelable.Creator<BookReviewComment>() {
        @Override
        public BookReviewComment createFromParcel(Parcel source) {
            return new BookReviewComment(source);
        }

        @Override
        public BookReviewComment[] newArray(int size) {
            return new BookReviewComment[size];
        }
    };

}
