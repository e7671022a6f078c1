/*
 * Callback for a name check: it delivers an AuthorCodeBean with an int msg, and reports binding
 * success or failure.
 */
package com.zalmelin.app.view;

import com.zalmelin.app.bean.AuthorCodeBean;
import com.zalmelin.app.net.ResultMessage;

public interface ICheckNameCallBack {

	public void onAuthorCodeBeanBack(int msg, AuthorCodeBean mAuthorCodeBean);

	public void onBindSuccess();

	public void onBindFailed(ResultMessage resultMessage);
}
