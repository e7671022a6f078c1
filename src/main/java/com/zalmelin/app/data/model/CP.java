/*
 * An ORMLite entity stored in the cp table that is also Parcelable. It holds an id, a short name,
 * a hot count, a keyword and two foreign Role references. subscribed and type are carried through
 * a Parcel but are not table columns. The Parcel constructor and writeToParcel must keep the same
 * field order.
 */
package com.zalmelin.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "cp")
public class CP implements Parcelable {

	/**
	 * Primary key of the cp table, so ORMLite queries, updates and deletes rows by this value.
	 */
	@DatabaseField(id = true)
	private String id;// "1",
	@DatabaseField
	private String shortName;
	@DatabaseField
	private int hot;//10000,
	@DatabaseField
	private String keyword;
	/**
	 * Stored as a topId column holding the Role's id. With foreignAutoRefresh, ORMLite loads the
	 * full Role when a CP is read. canBeNull=false makes the column NOT NULL, so a CP cannot be
	 * saved without a top role; bottomRole below follows the same rules.
	 */
	@DatabaseField(columnName = "topId", foreign = true, foreignAutoRefresh = true, canBeNull = false)
	private Role topRole;
	@DatabaseField(columnName = "bottomId", foreign = true, foreignAutoRefresh = true, canBeNull = false)
	private Role bottomRole;
	/**
	 * Not annotated, so subscribed and type are never written to the table and read as 0 and null
	 * on objects loaded from it.
	 */
	private int subscribed;
	private String type;

	public int getSubscribed() {
		return subscribed;
	}

	public void setSubscribed(int subscribed) {
		this.subscribed = subscribed;
	}

	/**
	 * ORMLite builds rows through this no-argument constructor.
	 */
	public CP() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: id, shortName, hot, keyword,
	 * topRole, bottomRole, subscribed, type. Reordering either side corrupts every field after the
	 * change. Role's class loader is passed so that readParcelable can resolve Role's creator.
	 */
	protected CP(Parcel in) {
		id = in.readString();
		shortName = in.readString();
		hot = in.readInt();
		keyword = in.readString();
		topRole = in.readParcelable(Role.class.getClassLoader());
		bottomRole = in.readParcelable(Role.class.getClassLoader());
		subscribed = in.readInt();
		type = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public Role getTopRole() {
		return topRole;
	}

	public void setTopRole(Role topRole) {
		this.topRole = topRole;
	}

	public Role getBottomRole() {
		return bottomRole;
	}

	public void setBottomRole(Role bottomRole) {
		this.bottomRole = bottomRole;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(shortName);
		dest.writeInt(hot);
		dest.writeString(keyword);
		// writeParcelable records each Role's class name ahead of its data, which is what
		// readParcelable uses to rebuild it.
		dest.writeParcelable(topRole, flags);
		dest.writeParcelable(bottomRole, flags);
		dest.writeInt(subscribed);
		dest.writeString(type);
	}

	/**
	 * Android uses this to rebuild a CP, or an array of them, from a Parcel through the protected
	 * constructor.
	 */
	public static final Creator<CP> CREATOR = new Creator<CP>() {
		@Override
		public CP createFromParcel(Parcel in) {
			return new CP(in);
		}

		@Override
		public CP[] newArray(int size) {
			return new CP[size];
		}
	};
}
