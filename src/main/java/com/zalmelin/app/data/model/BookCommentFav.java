/*
 * Pairs a favorite time, a Comment and a User, and has two JSON factories. parseSendFav builds the
 * full comment through CommentDao and attaches the current user from UserDao. parseReceivedFav
 * assembles a minimal Comment from top-level keys and reads the user from a nested userInfo
 * object. Both factories return null for null input.
 */
package com.zalmelin.app.data.model;

import com.zalmelin.app.data.dao.CommentDao;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.tool.JsonParser;

import org.json.JSONObject;

public class BookCommentFav {

	private long favTime;
	private Comment comment;
	private User user;

	public long getFavTime() {
		return favTime;
	}

	public void setFavTime(long favTime) {
		this.favTime = favTime;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public static BookCommentFav parseSendFav(JSONObject json) {
		if (json == null) {
			return null;
		}

		BookCommentFav fav = new BookCommentFav();
		// fav_time is multiplied by 1000 in long arithmetic, so 12 becomes 12000; a missing key
		// gives 0.
		fav.setFavTime(JsonParser.getLongValueByKey(json, "fav_time", 0) * 1000l);
		// The comment comes from the same top-level object that holds fav_time.
		Comment comment = CommentDao.parseCommentWithBook(json);
		fav.setComment(comment);
		fav.setUser(UserDao.getCurrentUser());
		return fav;
	}

	public static BookCommentFav parseReceivedFav(JSONObject json) {
		if (json == null) {
			return null;
		}
		BookCommentFav fav = new BookCommentFav();
		fav.setFavTime(JsonParser.getLongValueByKey(json, "fav_time", 0) * 1000l);
		// Only the id, the title and a book carrying just its id are filled in; the other Comment
		// and OldBook fields keep their defaults.
		Comment comment = new Comment();
		comment.setId(JsonParser.getIntValueByKey(json, "ReviewID", 0));
		comment.setTitle(JsonParser.getStringValueByKey(json, "title", ""));
		OldBook oldBook = new OldBook();
		oldBook.setId(JsonParser.getStringValueByKey(json, "BookID", ""));
		comment.setBook(oldBook);
		fav.setComment(comment);
		JSONObject userJson = JsonParser.getJsonObjectBykey(json, "userInfo");
		// The user stays null when userInfo is absent.
		if (userJson != null) {
			fav.setUser(UserDao.convertJson2User(userJson.toString()));
		}
		return fav;
	}
}
