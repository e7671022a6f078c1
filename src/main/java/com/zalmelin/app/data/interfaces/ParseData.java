/*
 * One callback that takes a ResponseResult together with a boolean flag, for turning a response
 * into data.
 */
package com.zalmelin.app.data.interfaces;

import com.zalmelin.app.data.base.ResponseResult;

public interface ParseData {

	public void parse(boolean isOK, ResponseResult result);
}
