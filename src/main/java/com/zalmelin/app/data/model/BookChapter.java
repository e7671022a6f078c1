/*
 * A chapter of a book, stored as an ORMLite row in the chapter table and passed between components
 * as a Parcelable. Local rows get a generated key of their own, separate from the chapter id. The
 * predicates read pay and paid together to classify a chapter as free, bought or still to buy.
 * needDownload compares a stored copy with another copy to decide whether it must be fetched
 * again. content, check, discountPrice, stateText, length and complete are not columns, so they
 * live only in memory and in parcels.
 */
package com.zalmelin.app.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

@DatabaseTable(tableName = "chapter")
public class BookChapter implements Parcelable {
    /**
     * Stored as an int; isDeleted treats only 1 as deleted, so 0, 2 or any other value reads as
     * present.
     */
    @DatabaseField
    private int deleted;
    @DatabaseField
    private String chapterName;
    /**
     * Stored as given, without a key constraint; the table key is generatedId, so two rows can
     * hold the same id.
     */
    @DatabaseField
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String authorSay;
    @DatabaseField
    private String filepath;
    /**
     * Not a column: the text lives only in memory and parcels, so a row loaded from the table has
     * it null.
     */
    private String content;
    /**
     * Read together with pay by isPay and isFreeByPay.
     */
    @DatabaseField
    private int paid;
    /**
     * Assigned by the database when the row is inserted; it is also parcelled, so a round trip
     * keeps the local key.
     */
    @DatabaseField(generatedId = true)
    private int generatedId;
    /**
     * When true, needDownload returns true whatever the other fields hold.
     */
    @DatabaseField
    private boolean update;
    @DatabaseField
    private String bookId;
    @DatabaseField
    private String authorSayType;
    @DatabaseField
    private String cont;
    @DatabaseField
    private int userid;
    @DatabaseField
    private int sort;
    @DatabaseField
    private long createTime;
    /**
     * needDownload compares this with the other copy's value, and any difference triggers a fetch.
     */
    @DatabaseField
    private long updateTime;
    @DatabaseField
    private int size;
    @DatabaseField
    private String summary;
    @DatabaseField
    private String releaseTime;
    /**
     * Only 1 marks a paid chapter; isFree treats every other value as free.
     */
    @DatabaseField
    private int pay;
    @DatabaseField
    private int price;
    @DatabaseField
    private int audit;
    @DatabaseField
    private long serverTime;
    /**
     * false makes needDownload return true; true makes isCanNotCheck return true.
     */
    @DatabaseField
    private boolean isHasDown;
    @DatabaseField
    private int is_indent;
    /**
     * Not a column, like discountPrice and stateText below; these three are parcelled but never
     * stored in the table.
     */
    private boolean check;
    private int discountPrice;
    private String stateText;
    @DatabaseField
    private boolean isSyncServer;
    private int length;
    private boolean complete;

    public BookChapter() {
    }

    /**
     * Mirrors writeToParcel field for field. Booleans travel as one byte each, with non-zero
     * meaning true. deleted and complete come last, after length, so a new field must go in the
     * same position in both methods.
     */
    protected BookChapter(Parcel in) {
        chapterName = in.readString();
        id = in.readInt();
        name = in.readString();
        authorSay = in.readString();
        filepath = in.readString();
        content = in.readString();
        paid = in.readInt();
        generatedId = in.readInt();
        update = in.readByte() != 0;
        bookId = in.readString();
        authorSayType = in.readString();
        cont = in.readString();
        userid = in.readInt();
        sort = in.readInt();
        createTime = in.readLong();
        updateTime = in.readLong();
        size = in.readInt();
        summary = in.readString();
        releaseTime = in.readString();
        pay = in.readInt();
        price = in.readInt();
        audit = in.readInt();
        serverTime = in.readLong();
        isHasDown = in.readByte() != 0;
        is_indent = in.readInt();
        check = in.readByte() != 0;
        discountPrice = in.readInt();
        stateText = in.readString();
        isSyncServer = in.readByte() != 0;
        length = in.readInt();
        deleted = in.readInt();
        complete = in.readByte() != 0;
    }

    public static final Creator<BookChapter> CREATOR = new Creator<BookChapter>() {
        @Override
        public BookChapter createFromParcel(Parcel in) {
            return new BookChapter(in);
        }

        @Override
        public BookChapter[] newArray(int size) {
            return new BookChapter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format; keep it in step with the parcel constructor, because a
        // single shift misreads every later value.
        dest.writeString(chapterName);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(authorSay);
        dest.writeString(filepath);
        dest.writeString(content);
        dest.writeInt(paid);
        dest.writeInt(generatedId);
        dest.writeByte(update ? (byte) 1 : (byte) 0);
        dest.writeString(bookId);
        dest.writeString(authorSayType);
        dest.writeString(cont);
        dest.writeInt(userid);
        dest.writeInt(sort);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeInt(size);
        dest.writeString(summary);
        dest.writeString(releaseTime);
        dest.writeInt(pay);
        dest.writeInt(price);
        dest.writeInt(audit);
        dest.writeLong(serverTime);
        dest.writeByte(isHasDown ? (byte) 1 : (byte) 0);
        dest.writeInt(is_indent);
        dest.writeByte(check ? (byte) 1 : (byte) 0);
        dest.writeInt(discountPrice);
        dest.writeString(stateText);
        dest.writeByte(isSyncServer ? (byte) 1 : (byte) 0);
        dest.writeInt(length);
        dest.writeInt(deleted);
        dest.writeByte(complete ? (byte) 1 : (byte) 0);
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthorSay() {
        return authorSay;
    }

    public void setAuthorSay(String authorSay) {
        this.authorSay = authorSay;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public int getGeneratedId() {
        return generatedId;
    }

    public void setGeneratedId(int generatedId) {
        this.generatedId = generatedId;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getAuthorSayType() {
        return authorSayType;
    }

    public void setAuthorSayType(String authorSayType) {
        this.authorSayType = authorSayType;
    }

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public boolean isDeleted() {
        // Only the value 1 counts as deleted.
        return deleted == 1;
    }

    public int getPay() {
        return pay;
    }

    /**
     * A paid chapter that the user has not bought yet.
     */
    public boolean isPay() {
        // Example: pay 1 and paid 0 give true; pay 1 and paid 1 give false; pay 0 gives false
        // whatever paid holds.
        return pay == 1 && paid == 0;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getAudit() {
        return audit;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public boolean isHasDown() {
        return isHasDown;
    }

    public void setHasDown(boolean isHasDown) {
        this.isHasDown = isHasDown;
    }

    public int getIs_indent() {
        return is_indent;
    }

    public void setIs_indent(int is_indent) {
        this.is_indent = is_indent;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public boolean isFree() {
        // Every pay value other than 1 counts as free, so pay 0, 2 or -1 all return true; paid is
        // not read.
        return pay != 1;
    }

    /**
     * A paid chapter that the user has bought.
     */
    public boolean isFreeByPay() {
        // Example: pay 1 and paid 1 give true, while pay 0 and paid 1 give false, because that
        // chapter is free rather than bought.
        return pay == 1 && paid == 1;
    }

    public String getStateText() {
        return stateText;
    }

    public void setStateText(String stateText) {
        this.stateText = stateText;
    }

    public boolean isSyncServer() {
        return isSyncServer;
    }

    public void setIsSyncServer(boolean isSyncServer) {
        this.isSyncServer = isSyncServer;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * True when this stored copy has to be fetched again: it was never downloaded, it has no file,
     * it is flagged for update, or the given server copy has another update time.
     */
    public boolean needDownload(BookChapter chapter) {
        // These local checks run first, so a copy that lacks the downloaded flag, has a null or
        // empty file path, or is flagged for update is refetched even when chapter is null.
        if (!isHasDown || TextUtils.isEmpty(filepath) || update) {
            return true;
        }
        // Example: a stored updateTime of 100 against 120 on the other copy gives true, and equal
        // times give false. A null argument gives false once the local checks pass. Any difference
        // counts, even when the other copy's time is older.
        return chapter != null && chapter.getUpdateTime() != updateTime;
    }

    /**
     * Downloaded chapters, and unbought paid chapters during a limited-free offer, cannot be
     * selected for download.
     */
    public boolean isCanNotCheck(boolean isLimitedFree) {
        // Example: with isLimitedFree true, pay 1 and paid 0, the chapter is locked even if it was
        // never downloaded; with isLimitedFree false, only isHasDown decides.
        return isHasDown || (isLimitedFree && isPay());
    }
}
