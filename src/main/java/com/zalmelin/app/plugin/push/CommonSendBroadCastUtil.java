/*
 * Sends broadcasts for the three video record states by setting one of the action constants on an
 * intent the caller supplies.
 */
package com.zalmelin.app.plugin.push;

import android.content.Context;
import android.content.Intent;

public class CommonSendBroadCastUtil {
	
	public static final String VIDE0_RECORD_REQUEST = "record.request";
	/**
	 * 接收同意请求
	 */
	public static final String VIDE0_RECORD_RESULT_AGREE = "record.request.agree";
	/**
	 * 接收拒绝请求
	 */
	public static final String VIDE0_RECORD_RESULT_REFUSE = "record.request.refuse";
	
	/**
	 * 对方视频邀请通知
	 * @param context
	 * @param intent
	 */
	public static void sendVideoRecordRequestBroadCast(Context context,Intent intent) {
		// setAction overwrites the action of the caller's intent in place, so that object keeps
		// the new action afterward; its extras go out unchanged.
		intent.setAction(CommonSendBroadCastUtil.VIDE0_RECORD_REQUEST);
		context.sendBroadcast(intent);
	}
	
	public static void sendVideoRecordAgreeBroadCast(Context context,Intent intent) {
		intent.setAction(CommonSendBroadCastUtil.VIDE0_RECORD_RESULT_AGREE);
		context.sendBroadcast(intent);
	}
	
	public static void sendVideoRecordRefuseBroadCast(Context context,Intent intent) {
		intent.setAction(CommonSendBroadCastUtil.VIDE0_RECORD_RESULT_REFUSE);
		context.sendBroadcast(intent);
	}
}
