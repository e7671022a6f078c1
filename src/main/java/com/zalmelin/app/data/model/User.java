/*
 * A user profile stored by ORMLite in the user table under the int uid, saved as the column named
 * id, which can also be passed as a Parcelable. Only some fields are columns: icon, nickname, sex,
 * level, mail, qq_number, phone, birthday, intro, haspasswd and uid. The rest live only in memory
 * and parcels, so a row loaded from the table has them at their defaults, null, 0 or false. The
 * parcel carries every field, and the Parcel constructor must read them in exactly the order
 * writeToParcel writes them.
 */
package com.zalmelin.app.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import android.os.Parcel;
import android.os.Parcelable;

@DatabaseTable(tableName = "user")
public class User implements Parcelable {
    @DatabaseField
    private String icon;
    @DatabaseField
    private String nickname;
    @DatabaseField
    private String sex;
    @DatabaseField
    private String level;
    /**
     * first, token and login_count are not columns, so loaded rows have null, null and 0 here
     * until they are set again.
     */
    private String first;
    private String token;
    private int login_count;
    @DatabaseField
    private String mail;
    @DatabaseField
    private String qq_number;
    @DatabaseField
    private String phone;
    @DatabaseField
    private String birthday;
    /**
     * The fields from fish to is_sign are not columns either and keep their defaults on loaded
     * rows.
     */
    private int fish;
    private String followUser;
    private int ty_acticity_fx;
    private String fans;
    private int is_sign;
    /**
     * Starts as an empty string, not null; a null from a parcel or setter still replaces it.
     */
    @DatabaseField
    private String intro = "";
    @DatabaseField
    private int haspasswd;
    /**
     * The three social accounts and follow are not columns. They travel in the parcel through
     * writeValue, so each may be null.
     */
    private SocialUser qq;
    private SocialUser weibo;
    private SocialUser weixin;
    private Follow follow;
    /**
     * Not a column; it survives parceling but is false on every row loaded from the table.
     */
    private boolean select;
    /**
     * Named uid in Java but saved as the column id. When SystemMessage links a User, it stores
     * this value in its chatId column.
     */
    @DatabaseField(id = true, columnName = "id")
    private int uid;
    private boolean isNeedBluePoint;
    private String tag;
    private String type;
    private String account;
    private String pwd;

    public User() {
    }

    /**
     * Reads fields in writeToParcel's order. Booleans come back as bytes, where any non-zero value
     * means true. The nested SocialUser and Follow objects are rebuilt through readValue with this
     * class's loader.
     */
    protected User(Parcel in) {
        icon = in.readString();
        nickname = in.readString();
        sex = in.readString();
        level = in.readString();
        first = in.readString();
        token = in.readString();
        login_count = in.readInt();
        mail = in.readString();
        qq_number = in.readString();
        phone = in.readString();
        birthday = in.readString();
        fish = in.readInt();
        followUser = in.readString();
        ty_acticity_fx = in.readInt();
        fans = in.readString();
        is_sign = in.readInt();
        intro = in.readString();
        haspasswd = in.readInt();
        qq = (SocialUser) in.readValue(getClass().getClassLoader());
        weibo = (SocialUser) in.readValue(getClass().getClassLoader());
        weixin = (SocialUser) in.readValue(getClass().getClassLoader());
        follow = (Follow) in.readValue(getClass().getClassLoader());
        select = in.readByte() != 0;
        uid = in.readInt();
        isNeedBluePoint = in.readByte() != 0;
        tag = in.readString();
        type = in.readString();
        account = in.readString();
        pwd = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be written here and read in the Parcel constructor at the same position, or
     * every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(nickname);
        dest.writeString(sex);
        dest.writeString(level);
        dest.writeString(first);
        dest.writeString(token);
        dest.writeInt(login_count);
        dest.writeString(mail);
        dest.writeString(qq_number);
        dest.writeString(phone);
        dest.writeString(birthday);
        dest.writeInt(fish);
        dest.writeString(followUser);
        dest.writeInt(ty_acticity_fx);
        dest.writeString(fans);
        dest.writeInt(is_sign);
        dest.writeString(intro);
        dest.writeInt(haspasswd);
        dest.writeValue(qq);
        dest.writeValue(weibo);
        dest.writeValue(weixin);
        dest.writeValue(follow);
        // Each boolean is written as one byte, 1 or 0, to match the byte read in the constructor.
        dest.writeByte(select ? (byte) 1 : (byte) 0);
        dest.writeInt(uid);
        dest.writeByte(isNeedBluePoint ? (byte) 1 : (byte) 0);
        dest.writeString(tag);
        dest.writeString(type);
        dest.writeString(account);
        dest.writeString(pwd);
    }

    /**
     * Returns uid, the same value getUid gives; setId and setUid likewise write the same field.
     */
    public int getId() {
        return uid;
    }

    public void setId(int id) {
        this.uid = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLogin_count() {
        return login_count;
    }

    public void setLogin_count(int login_count) {
        this.login_count = login_count;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getQq_number() {
        return qq_number;
    }

    public void setQq_number(String qq_number) {
        this.qq_number = qq_number;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getFish() {
        return fish;
    }

    public void setFish(int fish) {
        this.fish = fish;
    }

    public String getFollowUser() {
        return followUser;
    }

    public void setFollowUser(String followUser) {
        this.followUser = followUser;
    }

    public int getTy_acticity_fx() {
        return ty_acticity_fx;
    }

    public void setTy_acticity_fx(int ty_acticity_fx) {
        this.ty_acticity_fx = ty_acticity_fx;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public int getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getHaspasswd() {
        return haspasswd;
    }

    public void setHaspasswd(int haspasswd) {
        this.haspasswd = haspasswd;
    }

    public SocialUser getQq() {
        return qq;
    }

    public void setQq(SocialUser qq) {
        this.qq = qq;
    }

    public SocialUser getWeibo() {
        return weibo;
    }

    public void setWeibo(SocialUser weibo) {
        this.weibo = weibo;
    }

    public SocialUser getWeixin() {
        return weixin;
    }

    public void setWeixin(SocialUser weixin) {
        this.weixin = weixin;
    }

    public Follow getFollow() {
        return follow;
    }

    public void setFollow(Follow follow) {
        this.follow = follow;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Not a column, so it is false on loaded rows and kept only in memory and parcels.
     */
    public void setIsNeedBluePoint(boolean isNeedBluePoint) {
        this.isNeedBluePoint = isNeedBluePoint;
    }

    public boolean isNeedBluePoint() {
        return isNeedBluePoint;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
