/*
 * Callback for a TestBean with an int msg, plus a separate int-only auth result.
 */
package com.zalmelin.app.view;

import com.zalmelin.app.bean.TestBean;

public interface ITestView {
	 public void getTestBeanBack(int msg,TestBean mTestBean);
	 public void getAuthAuthInfo(int msg);
}
