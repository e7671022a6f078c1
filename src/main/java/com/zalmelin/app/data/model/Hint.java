package com.zalmelin.app.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import android.os.Parcel;
import android.os.Parcelable;

@DatabaseTable(tableName = "hint")
public class Hint implements Parcelable {
    @DatabaseField
    private String hintName;
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String origin_id;
    @DatabaseField
    private String origin_name;
    @DatabaseField
    private String description;

    public Hint() {
    }

    protected Hint(Parcel in) {
        hintName = in.readString();
        id = in.readString();
        origin_id = in.readString();
        origin_name = in.readString();
        description = in.readString();
    }

    public static final Creator<Hint> CREATOR = new Creator<Hint>() {
        @Override
        public Hint createFromParcel(Parcel in) {
            return new Hint(in);
        }

        @Override
        public Hint[] newArray(int size) {
            return new Hint[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hintName);
        dest.writeString(id);
        dest.writeString(origin_id);
        dest.writeString(origin_name);
        dest.writeString(description);
    }

    public String getHintName() {
        return hintName;
    }

    public void setHintName(String hintName) {
        this.hintName = hintName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrigin_name() {
        return origin_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOrigin_id(String origin_id) {
        this.origin_id = origin_id;
    }

    public void setOrigin_name(String origin_name) {
        this.origin_name = origin_name;
    }
}
