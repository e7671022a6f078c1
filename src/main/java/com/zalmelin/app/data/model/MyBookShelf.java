/*
 * A parcelable holder for one shelf entry: a book string, an is_finish string and a list of
 * MybookShelfList items, each wrapping a Subscription, plus a BookId with its own accessors.
 * writeToParcel and the Parcel constructor must use the same field order: list, then is_finish,
 * then book. CREATOR is what Android calls to rebuild the object from a Parcel.
 */
package com.zalmelin.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmelin.app.data.model.subscription.Subscription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyBookShelf  implements Parcelable{

    private String book;

    private String is_finish;

    private List<MybookShelfList> list;


    private String BookId;



    public String getBookId() {
        return BookId;
    }

    public void setBookId(String bookId) {
        BookId = bookId;
    }

    /**
     * Inner, non-static class, so each instance is tied to an enclosing MyBookShelf instance and
     * can only be created through one.
     */
    public class MybookShelfList implements Serializable {

        private Subscription book;

        public Subscription getBook() {
            return book;
        }

        public void setBook(Subscription book) {
            this.book = book;
        }


    }


    public List<MybookShelfList> getList() {
        return list;
    }

    public void setList(List<MybookShelfList> list) {
        this.list = list;
    }


    public String getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(String is_finish) {
        this.is_finish = is_finish;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeList(this.list);
        dest.writeString(this.is_finish);
        dest.writeString(this.book);
    }

    public MyBookShelf() {
    }

    protected MyBookShelf(Parcel in) {

        // Starts from an empty list so readList has a target to append into, and the class loader
        // passed with it is the one used to resolve the stored items.
        this.list = new ArrayList<MybookShelfList>();
        in.readList(this.list, List.class.getClassLoader());
        this.is_finish = in.readString();
        this.book = in.readString();
    }

    public static final Parcelable.Creator<MyBookShelf> CREATOR = new Parcelable.Creator<MyBookShelf>() {
        @Override
        public MyBookShelf createFromParcel(Parcel source) {
            return new MyBookShelf(source);
        }

        @Override
        public MyBookShelf[] newArray(int size) {
            return new MyBookShelf[size];
        }
    };
}
