/*
 * Callback with two results: the default list of users to mention, and the users matching a
 * search.
 */
package com.zalmelin.app.interfac;

import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.model.subscription.AtUserListBean;

import java.util.ArrayList;

public interface OnAtUserListCallBack {

	void onDefaultUserListBack(AtUserListBean userLst);

	void onSearchUserListBack(ArrayList<User> userLst);
}
