/*
 * Holds one coin record as strings plus an int book_type and a list of cids, with plain getters
 * and setters and Parcelable support so it can be passed in Intents or Bundles. The Parcel
 * constructor and writeToParcel must handle the fields in the same order, because CREATOR relies
 * on that order to rebuild copies. A few getters return defaults for empty values or convert units
 * instead of returning the stored field as is.
 */
package com.zalmelin.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class UserCoinBean implements Parcelable {
    /**
     * Rebuilds instances from a Parcel by delegating to the protected constructor; newArray only
     * allocates an array of nulls for the framework to fill.
     */
    public static final Creator<UserCoinBean> CREATOR = new Creator<UserCoinBean>() {
        @Override
        public UserCoinBean createFromParcel(Parcel in) {
            return new UserCoinBean(in);
        }

        @Override
        public UserCoinBean[] newArray(int size) {
            return new UserCoinBean[size];
        }
    };

    /**
     * Every field except book_type and cids is kept as a String. Numeric-looking values are parsed
     * only where a getter does so, as getCreate_time does.
     */
    private String cid;
    private String status;
    private String type;
    private String uid;
    private String coin;
    private String plus_coin;
    private String rpid;
    private String fid;
    private int book_type;
    private String item_type;
    private String rwpid;
    private String chapterId;
    private String reward_count;
    private String channel;
    private String platform;
    private String user_coin_android;
    private String user_coin_ios;
    private String user_coin_web;
    private String create_time;
    private String update_time;
    private String info;
    private String book_name;
    private String reward_name;
    /**
     * Written with writeStringList and read back with createStringArrayList, so a null list
     * round-trips as null and a non-null one comes back as an ArrayList of Strings.
     */
    private List<String> cids;
    private String detail;
    private String is_add;

    /**
     * Written and read last in both directions. A new field must be added at the same position in
     * both the constructor and writeToParcel, or every later read picks up the wrong value.
     */
    private String discount_info;

    public String getDiscount_info() {
        return discount_info;
    }

    public void setDiscount_info(String discount_info) {
        this.discount_info = discount_info;
    }

    public UserCoinBean() {
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so a mismatch assigns values to the wrong fields or fails on the int and list reads.
     */
    protected UserCoinBean(Parcel in) {
        cid = in.readString();
        status = in.readString();
        type = in.readString();
        uid = in.readString();
        coin = in.readString();
        plus_coin = in.readString();
        rpid = in.readString();
        fid = in.readString();
        // The only int in the sequence; it must stay at the same position as the writeInt call in
        // writeToParcel.
        book_type = in.readInt();
        item_type = in.readString();
        rwpid = in.readString();
        chapterId = in.readString();
        reward_count = in.readString();
        channel = in.readString();
        platform = in.readString();
        user_coin_android = in.readString();
        user_coin_ios = in.readString();
        user_coin_web = in.readString();
        create_time = in.readString();
        update_time = in.readString();
        info = in.readString();
        book_name = in.readString();
        reward_name = in.readString();
        cids = in.createStringArrayList();
        detail = in.readString();
        is_add = in.readString();
        discount_info = in.readString();
    }

    /**
     * flags is ignored; the values written are only strings, one int and one string list, so
     * nothing depends on the flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(status);
        dest.writeString(type);
        dest.writeString(uid);
        dest.writeString(coin);
        dest.writeString(plus_coin);
        dest.writeString(rpid);
        dest.writeString(fid);
        dest.writeInt(book_type);
        dest.writeString(item_type);
        dest.writeString(rwpid);
        dest.writeString(chapterId);
        dest.writeString(reward_count);
        dest.writeString(channel);
        dest.writeString(platform);
        dest.writeString(user_coin_android);
        dest.writeString(user_coin_ios);
        dest.writeString(user_coin_web);
        dest.writeString(create_time);
        dest.writeString(update_time);
        dest.writeString(info);
        dest.writeString(book_name);
        dest.writeString(reward_name);
        dest.writeStringList(cids);
        dest.writeString(detail);
        dest.writeString(is_add);
        dest.writeString(discount_info);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Null and "" both come back as "", so callers can compare the result without a null check.
     * The stored field itself is not changed.
     */
    public String getStatus() {
        return TextUtils.isEmpty(status) ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Falls back to "0" when type is null or empty, so the result is never null or empty.
     */
    public String getType() {
        return TextUtils.isEmpty(type) ? "0" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getPlus_coin() {
        return plus_coin;
    }

    public void setPlus_coin(String plus_coin) {
        this.plus_coin = plus_coin;
    }

    public String getRpid() {
        return rpid;
    }

    public void setRpid(String rpid) {
        this.rpid = rpid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getRwpid() {
        return rwpid;
    }

    public void setRwpid(String rwpid) {
        this.rwpid = rwpid;
    }

    public String getReward_count() {
        return reward_count;
    }

    public void setReward_count(String reward_count) {
        this.reward_count = reward_count;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUser_coin_android() {
        return user_coin_android;
    }

    public void setUser_coin_android(String user_coin_android) {
        this.user_coin_android = user_coin_android;
    }

    public String getUser_coin_ios() {
        return user_coin_ios;
    }

    public void setUser_coin_ios(String user_coin_ios) {
        this.user_coin_ios = user_coin_ios;
    }

    public String getUser_coin_web() {
        return user_coin_web;
    }

    public void setUser_coin_web(String user_coin_web) {
        this.user_coin_web = user_coin_web;
    }

    // stored in seconds, returned in milliseconds
    public long getCreate_time() {
        // Null or empty text yields 0 before any parse is tried.
        if (TextUtils.isEmpty(create_time)){
            return 0;
        }
        long time = 0;
        // Non-numeric text such as "abc" prints the stack trace and returns 0, so a result of 0
        // means the value was either missing or unparseable.
        try {
            time = Long.parseLong(create_time);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        // Example: a create_time of "90" gives 90 * 1000 = 90000. The setter still takes the
        // seconds string, so this result cannot be passed back to setCreate_time unchanged.
        return time * 1000;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Unlike getCreate_time, this returns the raw string with no unit conversion and no handling
     * of empty values.
     */
    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getBook_name() {
        // Returns "" for a null or empty book_name, so the result is never null.
        if (TextUtils.isEmpty(book_name)){
            return "";
        }else {
            return book_name;
        }
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getReward_name() {
        return reward_name;
    }

    public void setReward_name(String reward_name) {
        this.reward_name = reward_name;
    }

    public List<String> getCids() {
        return cids;
    }

    public void setCids(List<String> cids) {
        this.cids = cids;
    }

    public String getIs_add() {
        // Uses the same substitution of "" for null or empty as getStatus.
        return TextUtils.isEmpty(is_add)?"":is_add;
    }

    public void setIs_add(String is_add) {
        this.is_add = is_add;
    }

    /**
     * A primitive int, so it reads as 0 when never set.
     */
    public int getBook_type() {
        return book_type;
    }

    public void setBook_type(int book_type) {
        this.book_type = book_type;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }
}
