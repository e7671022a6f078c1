/*
 * Stores a user's copy of a book in the ORMLite table mybook and carries the same record between
 * Android components as a Parcelable. Annotated fields are columns, and the book is a foreign key
 * column bookId that ORMLite refreshes when a row is loaded. progress, chapterIndex and
 * bookChapters have no annotation, so they live only in memory and in parcels. Several yes/no
 * states are int columns holding 0 or 1 behind boolean getters and setters. writeToParcel and the
 * Parcel constructor must handle the fields in the same order and with the same types.
 */
package com.zalmelin.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**
 * Table mybook
 *
 * */

@DatabaseTable(tableName = "mybook")
public class MyBook implements Parcelable {

    /** table generated id  */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Plain column with no default; an unset instance holds 0.
     */
    @DatabaseField
    private int userId;
    /**
     * reference to the book model
     * */
    @DatabaseField(canBeNull = false, foreign = true,
            foreignAutoRefresh = true, columnName = "bookId")
    private Book book;

    /**
     chapter target, default is -1
     * */
    @DatabaseField
    private int chapterId = -1;
    /**
        last read offset, default is -1
     * */
    @DatabaseField
    private long lastReadOffset = -1;

    /**
        last read time
     * */
    @DatabaseField
    private long lastReadTime;

    /**
     * Parcelled as a long, between syncdone and isWriteLocal.
     */
    @DatabaseField
    private long downLoadtime;
    /**
        is in shelf,0 key don't inshelf,
        1 is inshelf
     * */
    @DatabaseField
    private int inshelf;
    /**
     * Set to 0 or 1 by setIsUpdate; isUpdate treats only 1 as true.
     */
    @DatabaseField
    private int isupdate;
    /**
     * Plain long column with no default set here.
     */
    @DatabaseField
    private long chaptertick;
    /**  is synch in server */
    @DatabaseField
    private int syncdone;
    /**
        is write local already,
        default is false;
     * */
    @DatabaseField
    private boolean isWriteLocal = false;
    /**
        is synch server done,
        default is true.
     * */
    @DatabaseField
    private boolean isSyncServer = true;
    /** chapter progress*/
    private int progress;
    /**  progress id in chapter list */
    private int chapterIndex;
    /**
        chapter list
     * */
    private ArrayList<BookChapter> bookChapters;
    /**
     * No-argument constructor, which ORMLite needs to create instances when it reads rows.
     */
    public MyBook() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them. The book is restored with Book's
     * class loader, and the two booleans come back from single bytes, where any non-zero value is
     * true.
     */
    protected MyBook(Parcel in) {
        id = in.readInt();
        book =in.readParcelable(Book.class.getClassLoader());
        userId = in.readInt();
        chapterId = in.readInt();
        lastReadOffset = in.readLong();
        lastReadTime = in.readLong();
        inshelf = in.readInt();
        isupdate = in.readInt();
        chaptertick = in.readLong();
        syncdone = in.readInt();
        downLoadtime = in.readLong();
        isWriteLocal = in.readByte() != 0;
        isSyncServer = in.readByte() != 0;
        progress = in.readInt();
        chapterIndex = in.readInt();
        bookChapters = in.createTypedArrayList(BookChapter.CREATOR);
    }

    /**
     * Lets Parcel rebuild MyBook objects and arrays, for example from Intent extras.
     */
    public static final Creator<MyBook> CREATOR = new Creator<MyBook>() {
        @Override
        public MyBook createFromParcel(Parcel in) {
            return new MyBook(in);
        }

        @Override
        public MyBook[] newArray(int size) {
            return new MyBook[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public long getLastReadOffset() {
        return lastReadOffset;
    }

    public void setLastReadOffset(long lastReadOffset) {
        this.lastReadOffset = lastReadOffset;
    }

    /**
     * Any stored value other than 1 reads as not in shelf; setInshelf only writes 0 or 1.
     */
    public boolean isInshelf() {
        return inshelf == 1 ? true : false;
    }

    public void setInshelf(boolean inshelf) {
        this.inshelf = inshelf ? 1 : 0;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public long getChaptertick() {
        return chaptertick;
    }

    public void setChaptertick(long chaptertick) {
        this.chaptertick = chaptertick;
    }


    /**
     * Same 0/1 mapping as isInshelf, for the isupdate column.
     */
    public boolean isUpdate() {
        return isupdate == 1 ? true : false;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isupdate = isUpdate ? 1 : 0;
    }

    /**
     * Same 0/1 mapping, for the syncdone column.
     */
    public boolean isSyncdone() {
        return syncdone == 1 ? true : false;
    }

    public void setSyncdone(boolean syncdone) {
        this.syncdone = syncdone ? 1 : 0;
    }


    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }


    public boolean isWriteLocal() {
        return isWriteLocal;
    }

    public void setIsWriteLocal(boolean isWriteLocal) {
        this.isWriteLocal = isWriteLocal;
    }

    public boolean isSyncServer() {
        return isSyncServer;
    }

    public void setIsSyncServer(boolean isSyncServer) {
        this.isSyncServer = isSyncServer;
    }

    /**
     * Returns the list itself, not a copy, so edits by the caller change this object.
     */
    public ArrayList<BookChapter> getBookChapters() {
        return bookChapters;
    }

    public void setBookChapters(ArrayList<BookChapter> bookChapters) {
        this.bookChapters = bookChapters;
    }

    public long getDownLoadtime() {
        return downLoadtime;
    }

    public void setDownLoadtime(long downLoadtime) {
        this.downLoadtime = downLoadtime;
    }

    /**
     * Prints every field, with the book and chapters through their own toString.
     */
    @Override
    public String toString() {
        return "MyBook{" +
                "id=" + id +
                ", book=" + book +
                ", userId=" + userId +
                ", chapterId=" + chapterId +
                ", lastReadOffset=" + lastReadOffset +
                ", lastReadTime=" + lastReadTime +
                ", inshelf=" + inshelf +
                ", isupdate=" + isupdate +
                ", chaptertick=" + chaptertick +
                ", syncdone=" + syncdone +
                ", isWriteLocal=" + isWriteLocal +
                ", isSyncServer=" + isSyncServer +
                ", progress=" + progress +
                ", chapterIndex=" + chapterIndex +
                ", bookChapters=" + bookChapters +
                '}';
    }

    /**
     * No file descriptors are written, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel format read by the Parcel constructor; a new field must go in the
     * same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeParcelable(book, flags);
        dest.writeInt(userId);
        dest.writeInt(chapterId);
        dest.writeLong(lastReadOffset);
        dest.writeLong(lastReadTime);
        dest.writeInt(inshelf);
        dest.writeInt(isupdate);
        dest.writeLong(chaptertick);
        dest.writeInt(syncdone);
        dest.writeLong(downLoadtime);
        dest.writeByte((byte) (isWriteLocal ? 1 : 0));
        dest.writeByte((byte) (isSyncServer ? 1 : 0));
        dest.writeInt(progress);
        dest.writeInt(chapterIndex);
        // A null list is written as a length of -1, which createTypedArrayList turns back into
        // null.
        dest.writeTypedList(bookChapters);
    }
}
