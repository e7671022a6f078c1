/*
 * Holds the strings that describe one subscribable item, including several ID and name pairs, type
 * fields and a selection flag, and flattens them into an Android Parcel. CREATOR rebuilds an item
 * by passing the Parcel to a constructor that calls readFromParcel, which must read in the exact
 * order writeToParcel writes. equals and hashCode look only at ID, so collections treat two items
 * with the same ID as the same item whatever their other fields hold.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscribeItem implements Parcelable {
	/**
	 * Starts as the empty string, so a newly constructed item has a non-null ID for equals to call
	 * on.
	 */
	private String ID = "";
	private String CPID;
	private String TopID;
	private String BottomID;
	private String ShortName;
	private String TopName;
	private String BottomName;
	private String RoleID;
	private String Portrait;
	private String HintID;
	/**
	 * Type, Sub_type and columnType also start as empty strings; the other text fields start as
	 * null until set or read from a parcel.
	 */
	private String Type = "";
	private String Sub_type = "";
	private String OriginID;
	private String Name;
	private String Description;
	private String title;
	private String HintName;
	private int isSelected = 0;
	private String columnType = "";
	private String level;
	public static final String TYPE_TOP = "top";
	public static final String TYPE_BOTTOM = "bottom";
	
	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getColumnType() {
		return columnType;
	}


	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}


	public String getHintName() {
		return HintName;
	}

	public void setHintName(String hintName) {
		HintName = hintName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
	}

	public String getCPID() {
		return CPID;
	}

	public void setCPID(String cPID) {
		CPID = cPID;
	}

	public String getTopID() {
		return TopID;
	}

	public void setTopID(String topID) {
		TopID = topID;
	}

	public String getBottomID() {
		return BottomID;
	}

	public void setBottomID(String bottomID) {
		BottomID = bottomID;
	}

	public String getShortName() {
		return ShortName;
	}

	public void setShortName(String shortName) {
		ShortName = shortName;
	}

	public String getTopName() {
		return TopName;
	}

	public void setTopName(String topName) {
		TopName = topName;
	}

	public String getBottomName() {
		return BottomName;
	}

	public void setBottomName(String bottomName) {
		BottomName = bottomName;
	}

	public String getRoleID() {
		return RoleID;
	}

	public void setRoleID(String roleID) {
		RoleID = roleID;
	}

	public String getPortrait() {
		return Portrait;
	}

	public void setPortrait(String portrait) {
		Portrait = portrait;
	}

	public String getHintID() {
		return HintID;
	}

	public void setHintID(String hintID) {
		HintID = hintID;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getOriginID() {
		return OriginID;
	}

	public void setOriginID(String originID) {
		OriginID = originID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	public String getSub_type() {
		return Sub_type;
	}

	public void setSub_type(String sub_type) {
		Sub_type = sub_type;
	}

	/**
	 * Required by Android to rebuild items; SubscribeFavoriteBook passes it to readTypedList so
	 * each element of its CP list is built through createFromParcel.
	 */
	public static final Creator<SubscribeItem> CREATOR = new Creator<SubscribeItem>() {
		public SubscribeItem createFromParcel(Parcel source) {
			return new SubscribeItem(source);
		}

		public SubscribeItem[] newArray(int size) {
			return new SubscribeItem[size];
		}
	};

	public SubscribeItem() {
	}

	public SubscribeItem(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Returns 0 because the contents contain no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads seventeen strings, then the isSelected int, then columnType and level, mirroring
	 * writeToParcel; a read out of step would shift every later value into the wrong field.
	 */
	private void readFromParcel(Parcel source) {
		ID = source.readString();
		CPID = source.readString();
		TopID = source.readString();
		BottomID = source.readString();
		ShortName = source.readString();
		TopName = source.readString();
		BottomName = source.readString();
		RoleID = source.readString();
		Portrait = source.readString();
		HintID = source.readString();
		Type = source.readString();
		Sub_type = source.readString();
		OriginID = source.readString();
		Name = source.readString();
		Description = source.readString();
		title = source.readString();
		HintName = source.readString();
		isSelected = source.readInt();
		columnType = source.readString();
		level = source.readString();
	}

	/**
	 * Any field added to the class must be written here and read in readFromParcel at the same
	 * position, or readFromParcel will load it into the wrong field.
	 */
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(ID);
		dest.writeString(CPID);
		dest.writeString(TopID);
		dest.writeString(BottomID);
		dest.writeString(ShortName);
		dest.writeString(TopName);
		dest.writeString(BottomName);
		dest.writeString(RoleID);
		dest.writeString(Portrait);
		dest.writeString(HintID);
		dest.writeString(Type);
		dest.writeString(Sub_type);
		dest.writeString(OriginID);
		dest.writeString(Name);
		dest.writeString(Description);
		dest.writeString(title);
		dest.writeString(HintName);
		dest.writeInt(isSelected);
		dest.writeString(columnType);
		dest.writeString(level);
	}
	
	/**
	 * Equality is by ID alone: two items with the same ID but different names or flags compare
	 * equal, so ArrayList.contains, indexOf and remove all match on ID.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof SubscribeItem) {
			return this.ID.equals(((SubscribeItem) o).getID());
		}
		return false;
	}

	/**
	 * Matches equals by hashing only ID and maps a null ID to 0, so equal items land in the same
	 * HashMap or HashSet bucket.
	 */
	@Override
	public int hashCode() {
		return ID == null ? 0 : ID.hashCode();
	}
}
