/*
 * Holds one user's reading record for a book in the deprecated "mybook" ORMLite table: the linked
 * book row, the last chapter and offset, shelf and sync flags, and some state used only while the
 * app runs. ORMLite fills the @DatabaseField columns through the no-arg constructor. The
 * Parcelable half copies every field, stored or not, so the whole object can be passed between
 * Android components. Flags kept as int columns are exposed as booleans by getters and setters
 * that map true to 1 and false to 0. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.zalmelin.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "mybook")
@Deprecated
public class OldMyBook implements Parcelable {

    /**
     * Primary key generated by the database on insert; a new object keeps 0 until ORMLite creates
     * its row.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Stored as the bookId foreign column and may not be null. foreignAutoRefresh makes ORMLite
     * load the full OldBook row whenever this record is queried, not just its id.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = "bookId")
    private OldBook book;

    /**
     * 用户ID
     */
    @DatabaseField
    private int userId;

    /**
     * 最近所看章节编号
     */
    @DatabaseField
    private int chapterId = -1;

    /**
     * 最近看的文章偏移量
     */
    @DatabaseField
    private long lastReadOffset = -1;

    /**
     * 最后阅读书的时间戳
     */
    @DatabaseField
    private long lastReadTime;

    /**
     * 是否在书架中
     */
    @DatabaseField
    private int inshelf;

    /**
     * Kept as 1 or 0, and isUpdate() is true only for exactly 1.
     */
    @DatabaseField
    private int isupdate;

    private long chaptertick;

    /**
     * 是否同步过
     */
    @DatabaseField
    private int syncdone;

    /**
     * Persisted under its own field name, downLoadtime, as the column name.
     */
    @DatabaseField
    private long downLoadtime;

    /**
     * 写入本地缓存
     */
    @DatabaseField
    private boolean isWriteLocal = false;

    /**
     * 是否同步过服务器的阅读进度
     */
    @DatabaseField
    private boolean isSyncServer = true;

    // 不存数据库
    private int progress;

    // 不存数据库 章节的位置
    private int chapterIndex;

    /**
     * Chapter list held only in memory and in the Parcel; it is not a database column and stays
     * null until set.
     */
    private ArrayList<BookChapter> bookChapters;

    public OldMyBook() {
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
     * Any stored value other than 1, such as 0 or a stray 2, reads as not on the shelf.
     */
    public boolean isInshelf() {
        return inshelf == 1;
    }

    public void setInshelf(boolean inshelf) {
        this.inshelf = inshelf ? 1 : 0;
    }

    public OldBook getBook() {
        return book;
    }

    public void setBook(OldBook book) {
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

    public boolean isUpdate() {
        return 1 == isupdate;
    }

    public void setIsUpdate(boolean update) {
        isupdate = update == true ? 1 : 0;
    }

    public boolean isSyncdone() {
        return 1 == syncdone;
    }

    public void setSyncdone(boolean syncdone) {
        this.syncdone = syncdone == true ? 1 : 0;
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

    public void setIsWriteLocal(boolean writeLocal) {
        isWriteLocal = writeLocal;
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

    public void setDownLoadtime(long downTime) {
        this.downLoadtime = downTime;
    }

    @Override
    public String toString() {
        return "OldMyBook{" + "id=" + id + ", book=" + book + ", userId=" + userId + ", chapterId=" + chapterId + ", lastReadOffset=" + lastReadOffset + ", lastReadTime=" + lastReadTime + ", inshelf=" + inshelf + ", isupdate=" + isupdate + ", chaptertick=" + chaptertick + ", syncdone=" + syncdone + ", isWriteLocal=" + isWriteLocal + ", isSyncServer=" + isSyncServer + ", progress=" + progress + ", chapterIndex=" + chapterIndex + ", bookChapters=" + bookChapters + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back one for one.
        // Adding, removing or reordering a field here without the same change there shifts every
        // later value.
        dest.writeInt(this.id);
        dest.writeParcelable(this.book, flags);
        dest.writeInt(this.userId);
        dest.writeInt(this.chapterId);
        dest.writeLong(this.lastReadOffset);
        dest.writeLong(this.lastReadTime);
        dest.writeInt(this.inshelf);
        dest.writeInt(this.isupdate);
        dest.writeLong(this.chaptertick);
        dest.writeInt(this.syncdone);

        dest.writeLong(this.downLoadtime);
        // Each boolean is written as one byte, 1 for true and 0 for false, and the reader treats
        // any nonzero byte as true.
        dest.writeByte(this.isWriteLocal ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSyncServer ? (byte) 1 : (byte) 0);
        dest.writeInt(this.progress);
        dest.writeInt(this.chapterIndex);
        // writeTypedList accepts a null list and records it, so createTypedArrayList returns null
        // again and an unset chapter list stays unset after the trip.
        dest.writeTypedList(this.bookChapters);
    }

    protected OldMyBook(Parcel in) {
        this.id = in.readInt();
        // OldBook's class loader is passed so the nested Parcelable can be rebuilt; the book is
        // read right after id, where writeToParcel wrote it.
        this.book = in.readParcelable(OldBook.class.getClassLoader());
        this.userId = in.readInt();
        this.chapterId = in.readInt();
        this.lastReadOffset = in.readLong();
        this.lastReadTime = in.readLong();
        this.inshelf = in.readInt();
        this.isupdate = in.readInt();
        this.chaptertick = in.readLong();
        this.syncdone = in.readInt();

        this.downLoadtime = in.readLong();
        this.isWriteLocal = in.readByte() != 0;
        this.isSyncServer = in.readByte() != 0;
        this.progress = in.readInt();
        this.chapterIndex = in.readInt();
        this.bookChapters = in.createTypedArrayList(BookChapter.CREATOR);
    }

    /**
     * Android uses this creator to rebuild OldMyBook objects and arrays from a Parcel, delegating
     * to the protected constructor.
     */
    public static final Parcelable.Creator<OldMyBook> CREATOR = new Parcelable.Creator<OldMyBook>() {
        @Override
        public OldMyBook createFromParcel(Parcel source) {
            return new OldMyBook(source);
        }

        @Override
        public OldMyBook[] newArray(int size) {
            return new OldMyBook[size];
        }
    };
}
