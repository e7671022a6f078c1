/*
 * Holds preference key names and a logout helper that clears the login flag and user token in
 * Constant; init does nothing.
 */
package com.zalmelin.app.utils;

import android.content.Context;

import com.zalmelin.app.net.env.Constant;

public class UserInfoSettingUtils {
	private static final String PREFERENCE_NAME = "u_settings";
	private static final String USER_TOKEN="user_token";

	private static final String USER_INFO="user_info";

	

	public static void init(){

	}
	public static void loginOut(Context context) {
		Constant.isLogin = false;
		Constant.userToken = "";
	}

}
