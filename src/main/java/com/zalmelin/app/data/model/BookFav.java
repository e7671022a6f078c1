/*
 * Pairs a favorite time, an OldBook and a User, and has two JSON factories for the two record
 * shapes. parseSendFav reads the book from the top-level object and attaches the current user.
 * parseReceivedFav reads the book and the user from the nested book and userInfo objects. Both
 * factories return null for null input.
 */
package com.zalmelin.app.data.model;

import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.tool.JsonParser;

import org.json.JSONObject;

public class BookFav {

	private long favTime;
	private OldBook book;
	private User user;

	public long getFavTime() {
		return favTime;
	}

	public void setFavTime(long favTime) {
		this.favTime = favTime;
	}

	public OldBook getBook() {
		return book;
	}

	public void setBook(OldBook book) {
		this.book = book;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public static BookFav parseSendFav(JSONObject json) {
		if (json == null) {
			return null;
		}
		BookFav fav = new BookFav();
		// Scaled by 1000 in long arithmetic, so 12 becomes 12000; a missing key gives 0.
		fav.setFavTime(JsonParser.getLongValueByKey(json, "fav_time", 0) * 1000l);
		OldBook book = OldBookDao.parseBook(json);
		// A fresh Count holding only favCnt is set on the book, read from the same top-level
		// object.
		Count count = new Count();
		count.setFavCnt(JsonParser.getIntValueByKey(json, "favCnt", 0));
		book.setCount(count);
		fav.setBook(book);
		fav.setUser(UserDao.getCurrentUser());
		return fav;
	}

	public static BookFav parseReceivedFav(JSONObject json) {
		if (json == null) {
			return null;
		}
		BookFav fav = new BookFav();
		// Takes its time from create_time instead of fav_time, scaled by 1000 in the same way.
		fav.setFavTime(JsonParser.getLongValueByKey(json, "create_time", 0) * 1000l);
		JSONObject bookJson = JsonParser.getJsonObjectBykey(json, "book");
		// The book and user each stay null when their nested object is absent.
		if (bookJson != null) {
			fav.setBook(OldBookDao.parseBook(bookJson));
		}
		JSONObject userJson = JsonParser.getJsonObjectBykey(json, "userInfo");
		if (userJson != null) {
			fav.setUser(UserDao.convertJson2User(userJson.toString()));
		}
		return fav;
	}
}
