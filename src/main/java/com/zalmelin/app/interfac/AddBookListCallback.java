/*
 * Callback contract that delivers book lists, followed book lists and a signal that adding a book
 * list succeeded.
 */
package com.zalmelin.app.interfac;

import com.app.bookend.bean.BookListBean;

import java.util.ArrayList;

public interface AddBookListCallback {
	void onBooklistCallback(ArrayList<BookListBean> books);
	void addBookListSuccess();
	void onFollowedBooklistCallback(ArrayList<BookListBean> books);
}
