/*
 * The list counterpart of ParseData: one callback that takes a ListResponseResult plus a boolean
 * flag.
 */
package com.zalmelin.app.data.interfaces;

import com.zalmelin.app.data.base.ListResponseResult;

public interface ParseListData {

	public void parse(boolean isOK, ListResponseResult result);
}
