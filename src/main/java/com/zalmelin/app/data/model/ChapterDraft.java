/*
 * Holds one chapter draft, stored as a row of the ORMLite table chapter_draft and passed between
 * Android components as a Parcelable. Every field except content is a database column, so a draft
 * read back from the table has content null, while the parcel carries all fields including
 * content. Most String getters replace null or empty values with a fixed default ("", "0" or
 * "-1"), so callers seldom see null; bookName and contentPathId are returned exactly as stored.
 */
package com.zalmelin.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 章节草稿
 */
@DatabaseTable(tableName = "chapter_draft")
public class ChapterDraft implements Parcelable {
    /**
     * The database assigns id when the row is created; a draft that was never inserted keeps the
     * int default 0.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Public, unlike the other fields, so it can be read or set directly as well as through its
     * accessors.
     */
    @DatabaseField
    public int userId;

    @DatabaseField
    private String cid;//章节id

    @DatabaseField
    private String title;// 标题

    private String content;// 内容

    @DatabaseField
    private String author_say;// 作者的话

    @DatabaseField
    private String author_say_position;// 作者的话在章节标题前还是后

    @DatabaseField
    private String size;// 字数

    @DatabaseField
    private String bid;//Book id

    @DatabaseField
    private String bookName;//书名

    @DatabaseField
    private String contentPathId;

    @DatabaseField
    private boolean isUpdate = false;

    /**
     * A string flag, not a boolean; getIsAutoSaveLocalData turns null or empty into "0".
     */
    @DatabaseField
    private String isAutoSaveLocalData = "0";//1保存，0不保存

    @DatabaseField
    private String update_time;

    @DatabaseField
    private boolean isLocalData = false;//判断是线上还是本地数据发布的章节（同名的情况），本地数据为true

    @DatabaseField
    private int is_indent = 2;//段落开头是否空两字段格，空则0，不空格1，默认是空2字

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

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return TextUtils.isEmpty(content) ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor_say() {
        return TextUtils.isEmpty(author_say) ? "" : author_say;
    }

    public void setAuthor_say(String author_say) {
        this.author_say = author_say;
    }

    public int getIs_indent() {
        return is_indent;
    }

    public void setIs_indent(int is_indent) {
        this.is_indent = is_indent;
    }

    /**
     * Null or empty maps to "0", so an unset position reads the same as an explicit "0".
     */
    public String getAuthor_say_position() {
        return TextUtils.isEmpty(author_say_position) ? "0" : author_say_position;
    }

    public void setAuthor_say_position(String author_say_position) {
        this.author_say_position = author_say_position;
    }

    public String getSize() {
        return TextUtils.isEmpty(size) ? "0" : size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getCid() {
        return TextUtils.isEmpty(cid) ? "" : cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * An unset bid reads as "-1", not "", so a draft never tied to a book yields "-1".
     */
    public String getBid() {
        return TextUtils.isEmpty(bid) ? "-1" : bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public String getIsAutoSaveLocalData() {
        return TextUtils.isEmpty(isAutoSaveLocalData) ? "0" : isAutoSaveLocalData;
    }

    public void setIsAutoSaveLocalData(String isAutoSaveLocalData) {
        this.isAutoSaveLocalData = isAutoSaveLocalData;
    }

    /**
     * No default is applied here, so this can return null when the value was never set.
     */
    public String getContentPathId() {
        return contentPathId;
    }

    public void setContentPathId(String contentPathId) {
        this.contentPathId = contentPathId;
    }

    public String getUpdate_time() {
        return TextUtils.isEmpty(update_time) ? "0" : update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public boolean isLocalData() {
        return isLocalData;
    }

    public void setLocalData(boolean localData) {
        isLocalData = localData;
    }

    /**
     * ORMLite needs a no-argument constructor to build objects from rows.
     */
    public ChapterDraft() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one method
     * must go in the same position in the other, or every later value is read into the wrong
     * field.
     */
    protected ChapterDraft(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        cid = in.readString();
        title = in.readString();
        content = in.readString();
        author_say = in.readString();
        author_say_position = in.readString();
        size = in.readString();
        bid = in.readString();
        bookName = in.readString();
        contentPathId = in.readString();
        // Booleans travel as one byte each; any nonzero byte reads as true.
        isUpdate = in.readByte() != 0;
        isAutoSaveLocalData = in.readString();
        update_time = in.readString();
        isLocalData = in.readByte() != 0;
        is_indent = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeString(cid);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(author_say);
        dest.writeString(author_say_position);
        dest.writeString(size);
        dest.writeString(bid);
        dest.writeString(bookName);
        dest.writeString(contentPathId);
        dest.writeByte((byte) (isUpdate ? 1 : 0));
        dest.writeString(isAutoSaveLocalData);
        dest.writeString(update_time);
        dest.writeByte((byte) (isLocalData ? 1 : 0));
        dest.writeInt(is_indent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild drafts and arrays of drafts from a Parcel, through the
     * protected constructor.
     */
    public static final Creator<ChapterDraft> CREATOR = new Creator<ChapterDraft>() {
        @Override
        public ChapterDraft createFromParcel(Parcel in) {
            return new ChapterDraft(in);
        }

        @Override
        public ChapterDraft[] newArray(int size) {
            return new ChapterDraft[size];
        }
    };
}
