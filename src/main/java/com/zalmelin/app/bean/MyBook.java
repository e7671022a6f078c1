/*
 * Holds one shelf entry for a user's book, persisted with ORMLite in the mybook table and passed
 * between Android components as a Parcelable. Reading progress (chapter id, offset and time), sync
 * flags and download time are stored together with a foreign Book. bookChapters, isupdate and
 * chapterIndex have no DatabaseField annotation, so they live only in memory and in parcels.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order.
 */
package com.zalmelin.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmelin.app.data.model.BookChapter;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**
 * 加入书橱
 */
@DatabaseTable(tableName = "mybook")
public class MyBook implements Parcelable {
    /**
     * The database assigns this key on insert, so it stays 0 on a new instance until the row is
     * saved.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int userId;

    /**
     * -1 marks that no chapter has been recorded yet, and it stays -1 until setChapterId is
     * called.
     */
    @DatabaseField
    private int chapterId = -1; // 上次看到的章节ID

    /**
     * -1 marks that no position has been saved yet.
     */
    @DatabaseField
    private long lastReadOffset = -1; //上次阅读的位置

    /**
     * This defaults to true, so a newly built entry counts as already applied on the server until
     * it is set to false.
     */
    @DatabaseField
    private boolean isSyncServer = true;//是否已在服务器生效

    /**
     * This field is not a column, so a row loaded from the database leaves it null; it travels
     * only through parcels.
     */
    private ArrayList<BookChapter> bookChapters;

    @DatabaseField
    private long downLoadtime;//下载完成时间

    /**
     * Only the Book's id is stored, in column bookId, and the insert requires a non-null Book.
     * foreignAutoRefresh loads the full Book whenever this row is read.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = "bookId")
    private Book book;

    @DatabaseField
    private long lastReadTime;//最后一次阅读时间

    /**
     * Stored as an int. The boolean accessors map 1 to true and every other value to false.
     */
    @DatabaseField
    private int syncdone;//是否同步完成

    /**
     * This is not a column, so it is always 0 after a database load; it survives only inside
     * parcels.
     */
    private int isupdate;//是否有更新

    /**
     * Not persisted either; it is carried only through parcels.
     */
    private int chapterIndex;

    public MyBook() {

    }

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
     * Only exactly 1 counts as true; for example, isupdate set to 2 through setIsupdate(int)
     * returns false here.
     */
    public boolean isUpdate() {
        return isupdate == 1;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isupdate = isUpdate ? 1 : 0;
    }

    public boolean isSyncdone() {
        return syncdone == 1;
    }

    public void setSyncdone(boolean syncdone) {
        this.syncdone = syncdone ? 1 : 0;
    }

    public boolean isSyncServer() {
        return isSyncServer;
    }

    public void setIsSyncServer(boolean isSyncServer) {
        this.isSyncServer = isSyncServer;
    }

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

    /**
     * Returns the raw int behind isUpdate(), for callers that work with the 0/1 form.
     */
    public int getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(int isupdate) {
        this.isupdate = isupdate;
    }

    public int getSyncdone() {
        return syncdone;
    }

    public void setSyncdone(int syncdone) {
        this.syncdone = syncdone;
    }

    /**
     * Has the same effect as setIsSyncServer; both write the isSyncServer field.
     */
    public void setSyncServer(boolean syncServer) {
        isSyncServer = syncServer;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, book, userId, chapterId, lastReadOffset, lastReadTime, isupdate,
        // syncdone, downLoadtime, isSyncServer, chapterIndex, bookChapters. MyBook(Parcel) reads
        // the same sequence, so a new field must go into the same slot in both places.
        dest.writeInt(this.id);
        dest.writeParcelable(this.book, flags);
        dest.writeInt(this.userId);
        dest.writeInt(this.chapterId);
        dest.writeLong(this.lastReadOffset);
        dest.writeLong(this.lastReadTime);
        dest.writeInt(this.isupdate);
        dest.writeInt(this.syncdone);
        dest.writeLong(this.downLoadtime);
        // The boolean goes out as a byte of 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.isSyncServer ? (byte) 1 : (byte) 0);
        dest.writeInt(this.chapterIndex);
        // A null list is written as a length of -1. createTypedArrayList then returns null, so
        // null is preserved rather than turned into an empty list.
        dest.writeTypedList(this.bookChapters);
    }

    protected MyBook(Parcel in) {
        this.id = in.readInt();
        // Book's class loader is passed so that readParcelable can locate Book's CREATOR when
        // unmarshalling.
        this.book = in.readParcelable(Book.class.getClassLoader());
        this.userId = in.readInt();
        this.chapterId = in.readInt();
        this.lastReadOffset = in.readLong();
        this.lastReadTime = in.readLong();
        this.isupdate = in.readInt();
        this.syncdone = in.readInt();
        this.downLoadtime = in.readLong();
        this.isSyncServer = in.readByte() != 0;
        this.chapterIndex = in.readInt();
        this.bookChapters = in.createTypedArrayList(BookChapter.CREATOR);
    }

    /**
     * The Parcelable framework uses this creator to rebuild single MyBook instances and arrays of
     * them from parcels.
     */
    public static final Parcelable.Creator<MyBook> CREATOR = new Parcelable.Creator<MyBook>() {
        @Override
        public MyBook createFromParcel(Parcel source) {
            return new MyBook(source);
        }

        @Override
        public MyBook[] newArray(int size) {
            return new MyBook[size];
        }
    };
}
