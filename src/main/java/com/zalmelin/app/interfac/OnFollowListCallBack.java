/*
 * Callback that delivers the fetched list of followed book items.
 */
package com.zalmelin.app.interfac;

import com.zalmelin.app.bean.BookItem;

import java.util.ArrayList;

public interface OnFollowListCallBack {
	void onFollowListCallBack(ArrayList<BookItem> books);
}
