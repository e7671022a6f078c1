/*
 * A role record stored by ORMLite in the role table under a caller-supplied string id. It can also
 * be passed as a Parcelable. Its origin OriginBook is not a column, so parcels keep it but rows
 * loaded from the database have it null. The parcel layout is id, sex, name, icon, subscribed,
 * then origin, and the Parcel constructor reads them back in that same order.
 */
package com.zalmelin.app.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import android.os.Parcel;
import android.os.Parcelable;

@DatabaseTable(tableName = "role")
public class Role implements Parcelable {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String sex;
    @DatabaseField
    private String name;
    @DatabaseField
    private String icon;
    @DatabaseField
    private int subscribed;
    /**
     * Not annotated, so it is never saved to or loaded from the table.
     */
    private OriginBook origin;

    public Role() {
    }

    protected Role(Parcel in) {
        id = in.readString();
        sex = in.readString();
        name = in.readString();
        icon = in.readString();
        subscribed = in.readInt();
        // readValue rebuilds the nested OriginBook through its own parcel layout, or returns null
        // if none was written.
        origin = (OriginBook) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<Role> CREATOR = new Creator<Role>() {
        @Override
        public Role createFromParcel(Parcel in) {
            return new Role(in);
        }

        @Override
        public Role[] newArray(int size) {
            return new Role[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(sex);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(subscribed);
        // writeValue accepts a null origin as well as a set one, writing the book through its
        // Parcelable methods.
        dest.writeValue(origin);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(int subscribed) {
        this.subscribed = subscribed;
    }

    public OriginBook getOrigin() {
        return origin;
    }

    public void setOrigin(OriginBook origin) {
        this.origin = origin;
    }
}
