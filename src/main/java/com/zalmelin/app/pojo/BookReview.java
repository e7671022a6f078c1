/*
 * Review record that travels between Android components as a Parcelable, carrying its author as a
 * User and its Book as nested parcelables. writeToParcel writes eleven strings, the isSelected
 * int, then userInfo and book. The Parcel constructor reads them back in that order through
 * BookReviewCreator. Count fields are strings that default to "0", and userInfo and book start as
 * empty objects.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class BookReview implements Parcelable {
    private String ID;
    public String userid;
    private String BookID;
    private String content;
    public String create_time;
    private String update_time;
    private String title;
    private String Type;
    /**
     * Counts are kept as strings and default to "0" for a new review; a parcel read replaces them
     * with whatever was written, including null.
     */
    private String favCnt = "0";
    private String cmmtCnt = "0";
    private String faved = "0";
    /**
     * Int selection flag with default 0, carried through parcels as an int right after faved.
     */
    private int isSelected = 0;

    public BookReview(Parcel in) {
        readFromParcel(in);
    }

    public BookReview() {

    }

    /**
     * Field initializers run before the constructor calls this, so userInfo and book are already
     * non-null here even though they are declared further down, and their getClass calls do not
     * hit null.
     */
    private void readFromParcel(Parcel in) {
        ID = in.readString();
        userid = in.readString();
        BookID = in.readString();
        content = in.readString();
        create_time = in.readString();
        update_time = in.readString();
        title = in.readString();
        Type = in.readString();
        favCnt = in.readString();
        cmmtCnt = in.readString();
        faved = in.readString();
        isSelected = in.readInt();
        // readParcelable returns a fresh User and Book, or null where null was written, replacing
        // the empty placeholders.
        userInfo = in.readParcelable(userInfo.getClass().getClassLoader());
        book = in.readParcelable(book.getClass().getClassLoader());
    }

    /**
     * Same order as readFromParcel, so a new field must go at the same slot in both. Nested
     * objects are written with the same flags argument.
     */
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(ID);
        dest.writeString(userid);
        dest.writeString(BookID);
        dest.writeString(content);
        dest.writeString(create_time);
        dest.writeString(update_time);
        dest.writeString(title);
        dest.writeString(Type);
        dest.writeString(favCnt);
        dest.writeString(cmmtCnt);
        dest.writeString(faved);
        dest.writeInt(isSelected);
        dest.writeParcelable(userInfo, flag);
        dest.writeParcelable(book, flag);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this CREATOR by name when it reads a BookReview from a parcel.
     */
    public static final Parcelable.Creator<BookReview> CREATOR = new BookReviewCreator();

    private User userInfo = new User();
    private Book book = new Book();

    public String getFaved() {
        return faved;
    }

    public void setFaved(String faved) {
        this.faved = faved;
    }

    public String getFavCnt() {
        return favCnt;
    }

    public void setFavCnt(String favCnt) {
        this.favCnt = favCnt;
    }

    public String getCmmtCnt() {
        return cmmtCnt;
    }

    public void setCmmtCnt(String cmmtCnt) {
        this.cmmtCnt = cmmtCnt;
    }

    public Book getBook() {
        return book;
    }


    public void setBook(Book book) {
        this.book = book;
    }


    public String getID() {
        return ID;
    }


    public void setID(String value) {
        this.ID = value;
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


    public void setBookID(String value) {
        this.BookID = value;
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


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getType() {
        return Type;
    }


    public void setType(String value) {
        this.Type = value;
    }


    public User getUserInfo() {
        return userInfo;
    }


    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }
}
