/*
 * Stores one subscription in the "subscribe" ORMLite table and can be passed through a Parcel.
 * Each row has a type from the SUBCRIB_TYPE_ constants, an optional subType from the
 * SUBCRIB_SUBTYPE_ constants, the id of the followed item, the owning user and an update flag. The
 * Parcel constructor delegates to readFromParcel, which must read fields in the same order
 * writeToParcel writes them.
 */
package com.zalmelin.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 监听实体类 需要持久化
 */

@DatabaseTable(tableName = "subscribe")
public class SubscribeItem implements Parcelable {


    /**
     * Values for the type column; nothing in this class checks that a stored type is one of them.
     */
    public final static String SUBCRIB_TYPE_OTHER = "hint";   //更新提示
    public final static String SUBCRIB_TYPE_TAG = "tag";
    public final static String SUBCRIB_TYPE_ORIGIN = "origin";
    public final static String SUBCRIB_TYPE_ROLE = "role";
    public final static String SUBCRIB_TYPE_CROSSOVER = "crossover";
    public final static String SUBCRIB_TYPE_CP = "cp";
    public final static String SUBCRIB_TYPE_ALL = "all";  //动态回复
    public final static String SUBCRIB_TYPE_ALL_MEMBER = "all_member";
    public static final String SUBCRIB_TYPE_HH = "hh";

    public final static String SUBCRIB_SUBTYPE_TOP = "top"; //关注bear等消息置顶
    public final static String SUBCRIB_SUBTYPE_BOTTOM = "bottom"; //关注bear密等消息置底，监听tag 和 漫改源默认关注回复消息
    public final static String SUBCRIB_SUBTYPE_BG = "bg";    // 只有在关注书籍和订阅tag时候才有用，后台默认订阅回复消息只有不勾选才有用
    public final static String SUBCRIB_SUBTYPE_ALL = "all";   //消息模拟结果  "all_member:tag:top"  需要在客户端进行拼接


    /**
     * id = true makes this the primary key without generation, so the caller must assign it before
     * inserting, and two items with the same id map to the same row.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String name;  //title
    @DatabaseField
    private String type;
    @DatabaseField
    private String subType; //特殊处理类型，只在关注书籍和关注tag的时候才有用
    @DatabaseField
    private String pid;   //type item的id
    /**
     * Public and also reachable through getUserId and setUserId; either route changes the same
     * stored value.
     */
    @DatabaseField
    public int userId;
    /**
     * Holds a plain int, and isUpdate() counts only exactly 1 as true, so setIsUpdate(2) stores 2
     * but reads as false.
     */
    @DatabaseField
    private int isUpdate;
    // 1 需要同步
    @DatabaseField
    private long book_update_time;  //tag、漫改源、角色、角色CP等书最后更新时间


    /**
     * The order must match writeToParcel: id, type, subType, name, pid, isUpdate, userId,
     * book_update_time. name comes after the two type fields here, not in declaration order.
     */
    private void readFromParcel(Parcel in) {
        this.id = in.readInt();
        this.type = in.readString();
        this.subType = in.readString();
        this.name = in.readString();
        this.pid = in.readString();
        this.isUpdate = in.readInt();
        this.userId = in.readInt();
        this.book_update_time = in.readLong();
    }

    public SubscribeItem(Parcel in) {
        readFromParcel(in);
    }

    public SubscribeItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.type);
        dest.writeString(this.subType);
        dest.writeString(this.name);
        dest.writeString(this.pid);
        dest.writeInt(this.isUpdate);
        dest.writeInt(this.userId);
        dest.writeLong(this.book_update_time);

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public boolean isUpdate() {
        return isUpdate == 1;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getBook_update_time() {
        return book_update_time;
    }

    public void setBook_update_time(long book_update_time) {
        this.book_update_time = book_update_time;
    }


    /**
     * Rebuilds items through the public Parcel constructor.
     */
    public static final Parcelable.Creator<SubscribeItem> CREATOR = new Parcelable.Creator<SubscribeItem>() {
        @Override
        public SubscribeItem createFromParcel(Parcel source) {
            return new SubscribeItem(source);
        }

        @Override
        public SubscribeItem[] newArray(int size) {
            return new SubscribeItem[size];
        }
    };


}
