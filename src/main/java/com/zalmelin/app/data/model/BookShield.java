/*
 * Shields subtype that pairs the inherited shid and shield_type with an OldBook, all read from one
 * JSONObject by parseBookShield.
 */
package com.zalmelin.app.data.model;

import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.tool.JsonParser;

import org.json.JSONObject;

public class BookShield extends Shields {

	private OldBook book;

	public OldBook getBook() {
		return book;
	}

	public void setBook(OldBook book) {
		this.book = book;
	}

	public static BookShield parseBookShield(JSONObject json) {
		BookShield bookShield = new BookShield();
		// The book is parsed from the same top-level object as shid and shield_type, and uses
		// parseNewBook rather than parseBook.
		OldBook book = OldBookDao.parseNewBook(json);
		bookShield.setBook(book);
		bookShield.setShid(JsonParser.getStringValueByKey(json, "shid", ""));
		bookShield.setShield_type(JsonParser.getStringValueByKey(json, "shield_type", ""));
		return bookShield;

	}

	@Override
	public String toString() {
		return "BookShield{" + "book=" + book + '}';
	}
}
