/*
 * Holds one prize entry and carries it between Android components as a Parcelable. The entry has a
 * winner type, a Book, a Comment, a size and several text fields. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, so the two must change together. Only
 * winner_type, book and comment have setters; within this class the other fields are set only by
 * the parcel constructor.
 */
package com.zalmelin.app.data.model;

import com.zalmelin.app.bean.Book;
import android.os.Parcel;
import android.os.Parcelable;

public class ActivitePrize implements Parcelable {
    private String winner_type;
    private Book book;
    private Comment comment;
    private int size;
    private String name;
    private String number;
    private String prize;
    private String acpid;
    private String description;

    public ActivitePrize() {
    }

    protected ActivitePrize(Parcel in) {
        winner_type = in.readString();
        // writeValue records a type marker before each object and writes null as null, so book and
        // comment can come back null here.
        book = (Book) in.readValue(getClass().getClassLoader());
        comment = (Comment) in.readValue(getClass().getClassLoader());
        size = in.readInt();
        name = in.readString();
        number = in.readString();
        prize = in.readString();
        acpid = in.readString();
        description = in.readString();
    }

    /**
     * The platform finds this field by name to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<ActivitePrize> CREATOR = new Creator<ActivitePrize>() {
        @Override
        public ActivitePrize createFromParcel(Parcel in) {
            return new ActivitePrize(in);
        }

        @Override
        public ActivitePrize[] newArray(int size) {
            return new ActivitePrize[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format, since a Parcel stores no field names; a reordered or
        // added field that is not mirrored in the constructor shifts and misreads every later
        // value.
        dest.writeString(winner_type);
        dest.writeValue(book);
        dest.writeValue(comment);
        dest.writeInt(size);
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(prize);
        dest.writeString(acpid);
        dest.writeString(description);
    }

    public String getWinner_type() {
        return winner_type;
    }

    public void setWinner_type(String winner_type) {
        this.winner_type = winner_type;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public int getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPrize() {
        return prize;
    }

    public String getAcpid() {
        return acpid;
    }

    public String getDescription() {
        return description;
    }
}
