/*
 * Callbacks for a user guide flow: a tag list, an updated user, and a successful commit.
 */
package com.zalmelin.app.interfac;

import com.zalmelin.app.bean.UserGuideTagBean;
import com.zalmelin.app.data.model.User;

import java.util.ArrayList;

public interface OnGuideCallBack {
	void onTagListCallBack(ArrayList<UserGuideTagBean> tags);
	void onUpdateSuccess(User user);
	void onCommitSuccess();
}
