/*
 * Callback that delivers a fetched list of at-message entries to its caller.
 */
package com.zalmelin.app.interfac;

import com.zalmelin.app.bean.AtMessageBean;

import java.util.ArrayList;

public interface OnAtMessageCallBack {
	void onAtMessageCallBack(ArrayList<AtMessageBean> dataLst);
}
