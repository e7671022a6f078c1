/*
 * Reads and writes string settings in a single shared preferences file opened with
 * MODE_MULTI_PROCESS; flag settings use "1" and "0".
 */
package com.zalmelin.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录用户偏好
 */
public class PreferenceUtils {
	
	// 通用数据存储
	private static final String PREF_NAME_COMMON_DATA = "pref_name_common_data";

	// 用户id
	private static final String KEY_USER = "key_user";
	//是否同步
	public static final String KEY_SYNC = "key_sync";
	//推送设置
	public static final String KEY_PUSH = "key_push";
	//是否可以下载
	public static final String KEY_DOWNLOAD = "key_download";
	public static final String VALUE_TRUE = "1";
	public static final String VALUE_FALSE = "0";

	public static final String KEY_HAS_ENTER_SUBSCRIBE_FAVORITE="KEY_HAS_ENTER_SUBSCRIBE_FAVORITE";

	public static final String KEY_PUSH_DEVICE_TOKEN="KEY_PUSH_DEVICE_TOKEN";

	/**
	 * A null context is silently ignored; commit writes synchronously on the calling thread.
	 */
	public static void updateSettingData(Context context,String key,String value){
		if(context==null){
			return ;
		}
		SharedPreferences s = context.getSharedPreferences(PREF_NAME_COMMON_DATA,
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = s.edit();

		editor.putString(key, value);
		editor.commit();

	}

	/**
	 * Returns null for a null context but "" for a missing key, so callers can tell the two cases
	 * apart.
	 */
	public static String getSettingData(Context context,String key){
		if(context==null){
			return null;
		}
		SharedPreferences s = context.getSharedPreferences(PREF_NAME_COMMON_DATA,
				Context.MODE_MULTI_PROCESS);
		return s.getString(key, "");
	}

}
