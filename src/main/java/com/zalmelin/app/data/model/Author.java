/*
 * An author profile that is both an ORMLite row in the author table and a Parcelable. The numeric
 * id is the table's primary key, so two Author objects with the same id map to the same row.
 * is_followed, follow_me and indexId are not columns. They exist only in memory and in parcels, so
 * an author loaded from the database has them at 0 or null.
 */
package com.zalmelin.app.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import android.os.Parcel;
import android.os.Parcelable;

@DatabaseTable(tableName = "author")
public class Author implements Parcelable {
    @DatabaseField
    private String name;
    @DatabaseField
    private String portrait;
    @DatabaseField
    private String sex;
    @DatabaseField
    private String level;
    /**
     * id = true makes this a caller-chosen primary key rather than a generated one; left unset it
     * stays 0, so every such author shares the same key.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String uid;
    @DatabaseField
    private String icon;
    private int is_followed;
    @DatabaseField
    private String intro;
    private int follow_me;
    private String indexId;

    public Author() {
    }

    /**
     * Reads in the exact order that writeToParcel writes: name, portrait, sex, level, id, uid,
     * icon, is_followed, intro, follow_me, indexId. Any field change must be made in both places.
     */
    protected Author(Parcel in) {
        name = in.readString();
        portrait = in.readString();
        sex = in.readString();
        level = in.readString();
        id = in.readInt();
        uid = in.readString();
        icon = in.readString();
        is_followed = in.readInt();
        intro = in.readString();
        follow_me = in.readInt();
        indexId = in.readString();
    }

    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel in) {
            return new Author(in);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(portrait);
        dest.writeString(sex);
        dest.writeString(level);
        dest.writeInt(id);
        dest.writeString(uid);
        dest.writeString(icon);
        dest.writeInt(is_followed);
        dest.writeString(intro);
        dest.writeInt(follow_me);
        dest.writeString(indexId);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * icon has a getter but no setter in this class.
     */
    public String getIcon() {
        return icon;
    }

    public int getIs_followed() {
        return is_followed;
    }

    public void setIs_followed(int is_followed) {
        this.is_followed = is_followed;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getFollow_me() {
        return follow_me;
    }

    public void setFollow_me(int follow_me) {
        this.follow_me = follow_me;
    }

    /**
     * No setter; within this class indexId is filled only by the parcel constructor.
     */
    public String getIndexId() {
        return indexId;
    }
}
