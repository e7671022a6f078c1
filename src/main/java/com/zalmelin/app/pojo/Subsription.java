/*
 * Pairs one SubscribeItem with a list of Book objects and an int type, and flattens all three into
 * an Android Parcel in the order info, type, book; readFromParcel reads them back in that same
 * order.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Subsription implements Parcelable {

	private SubscribeItem info = new SubscribeItem();

	private ArrayList<Book> book = new ArrayList<Book>();
	private int type;

	public static final Creator<Subsription> CREATOR = new Creator<Subsription>() {
		public Subsription createFromParcel(Parcel source) {
			return new Subsription(source);
		}

		public Subsription[] newArray(int size) {
			return new Subsription[size];
		}
	};
	

	public Subsription() {
	}

	public Subsription(Parcel source) {
		readFromParcel(source);
	}
	
	/**
	 * Leaves type at its default of 0; call setType to change it.
	 */
	public Subsription(SubscribeItem info, ArrayList<Book> book) {
		super();
		this.info = info;
		this.book = book;
	}

	public int describeContents() {
		return 0;
	}

	private void readFromParcel(Parcel source) {
		// The field initializer creates info before the constructor body runs, so info.getClass()
		// has an object to call on here and supplies the class loader used to find SubscribeItem's
		// CREATOR.
		info = source.readParcelable(info.getClass().getClassLoader());
		type = source.readInt();
		source.readTypedList(book, Book.CREATOR);
	}

	public void writeToParcel(Parcel dest, int flag) {
		dest.writeParcelable(info, flag);
		dest.writeInt(type);
		dest.writeTypedList(book);
	}

	public SubscribeItem getInfo() {
		return info;
	}

	public void setInfo(SubscribeItem info) {
		this.info = info;
	}

	public ArrayList<Book> getBook() {
		return book;
	}

	public void setBook(ArrayList<Book> book) {
		this.book = book;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	


}
