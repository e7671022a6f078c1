/*
 * Holds one book list with its owner's profile, counters, flags and a selection state, and
 * flattens all twenty fields into an Android Parcel and back. writeToParcel and the protected
 * Parcel constructor must stay in step, and CREATOR is the entry point the platform uses to
 * rebuild instances.
 */
package com.app.bookend.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BookListBean implements Parcelable {

    private String favid;
    private String name;
    private String desc;
    private String cover;
    private String uid;
    private String nickname;
    private String icon;
    private String sex;
    private int numbers;
    private int comments;
    private int followCount;
    private int favCount;
    private int isLike;
    private int isFocus;
    private int issecret;
    private int isdefault;
    /**
     * select is the only boolean, and in the parcel it travels as a single byte.
     */
    private boolean select;
    private String tag;
    private int tagNum;
    private int forUmeng;

    public String getFavid() {
        return favid;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getCover() {
        return cover;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }

    public String getSex() {
        return sex;
    }

    public int getNumbers() {
        return numbers;
    }

    public int getComments() {
        return comments;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }

    public int getIssecret() {
        return issecret;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getTagNum() {
        return tagNum;
    }

    public void setTagNum(int tagNum) {
        this.tagNum = tagNum;
    }

    public int getForUmeng() {
        return forUmeng;
    }

    public void setForUmeng(int forUmeng) {
        this.forUmeng = forUmeng;
    }

    /**
     * Leaves every String null, every int 0 and select false; rebuilding from a parcel goes
     * through the protected constructor instead.
     */
    public BookListBean() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the format. The Parcel constructor reads the same fields in exactly
        // this order, so adding, removing or moving a field means changing both places; otherwise
        // every later field is read from the wrong slot.
        dest.writeString(this.favid);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.cover);
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.icon);
        dest.writeString(this.sex);
        dest.writeInt(this.numbers);
        dest.writeInt(this.comments);
        dest.writeInt(this.followCount);
        dest.writeInt(this.favCount);
        dest.writeInt(this.isLike);
        dest.writeInt(this.isFocus);
        dest.writeInt(this.issecret);
        dest.writeInt(this.isdefault);
        // Written as 1 for true and 0 for false; the reading side treats any nonzero byte as true.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
        dest.writeString(this.tag);
        dest.writeInt(this.tagNum);
        dest.writeInt(this.forUmeng);
    }

    protected BookListBean(Parcel in) {
        // Mirrors writeToParcel field for field; a string written as null comes back as null from
        // readString, so null fields survive the round trip.
        this.favid = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        this.cover = in.readString();
        this.uid = in.readString();
        this.nickname = in.readString();
        this.icon = in.readString();
        this.sex = in.readString();
        this.numbers = in.readInt();
        this.comments = in.readInt();
        this.followCount = in.readInt();
        this.favCount = in.readInt();
        this.isLike = in.readInt();
        this.isFocus = in.readInt();
        this.issecret = in.readInt();
        this.isdefault = in.readInt();
        this.select = in.readByte() != 0;
        this.tag = in.readString();
        this.tagNum = in.readInt();
        this.forUmeng = in.readInt();
    }

    /**
     * Android looks up this static field by name to unparcel the class. createFromParcel delegates
     * to the protected constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<BookListBean> CREATOR = new Creator<BookListBean>() {
        @Override
        public BookListBean createFromParcel(Parcel source) {
            return new BookListBean(source);
        }

        @Override
        public BookListBean[] newArray(int size) {
            return new BookListBean[size];
        }
    };
}
