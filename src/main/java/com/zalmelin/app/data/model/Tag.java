/*
 * A tag stored by ORMLite in the tag table under a caller-supplied string id, which can also be
 * passed as a Parcelable. checked and tagCount are not columns, so rows loaded from the table have
 * them false and null. The parcel layout is name, typeLevel, id, description, type, checked as one
 * byte, icon, labelType, tagType, then tagCount. The Parcel constructor reads them back in the
 * same order, so a new field must be added at the same point in both.
 */
package com.zalmelin.app.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import android.os.Parcel;
import android.os.Parcelable;

@DatabaseTable(tableName = "tag")
public class Tag implements Parcelable {
    @DatabaseField
    private String name;
    @DatabaseField
    private int typeLevel;
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String description;
    @DatabaseField
    private int type;
    /**
     * Not a column, so every row loaded from the table starts unchecked; only memory and parcels
     * keep it.
     */
    private boolean checked;
    @DatabaseField
    private String icon;
    @DatabaseField
    private String labelType;
    @DatabaseField
    private int tagType;
    /**
     * Held as a string rather than a number, and not saved to the table.
     */
    private String tagCount;

    public Tag() {
    }

    protected Tag(Parcel in) {
        name = in.readString();
        typeLevel = in.readInt();
        id = in.readString();
        description = in.readString();
        type = in.readInt();
        // The flag arrives as a byte, and any non-zero byte means true.
        checked = in.readByte() != 0;
        icon = in.readString();
        labelType = in.readString();
        tagType = in.readInt();
        tagCount = in.readString();
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(typeLevel);
        dest.writeString(id);
        dest.writeString(description);
        dest.writeInt(type);
        // Writes 1 or 0, which the constructor reads back as true or false.
        dest.writeByte(checked ? (byte) 1 : (byte) 0);
        dest.writeString(icon);
        dest.writeString(labelType);
        dest.writeInt(tagType);
        dest.writeString(tagCount);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTypeLevel() {
        return typeLevel;
    }

    public void setTypeLevel(int typeLevel) {
        this.typeLevel = typeLevel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Like icon, tagType and tagCount, description has no setter; it is filled only from a parcel
     * or a database row.
     */
    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getIcon() {
        return icon;
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public int getTagType() {
        return tagType;
    }

    public String getTagCount() {
        return tagCount;
    }
}
