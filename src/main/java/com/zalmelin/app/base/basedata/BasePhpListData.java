/*
 * List response whose items arrive directly as the data payload. Only getList and
 * getCurrentPageSize read that payload, and every other paging accessor returns a fixed 0, null or
 * false.
 */
package com.zalmelin.app.base.basedata;

import com.zalmelin.app.base.DataListener;

import java.util.List;

public class BasePhpListData<T> extends BaseData<List<T>> implements DataListener<T> {

	@Override
	public int getTotal() {
		return 0;
	}

	@Override
	public List<T> getList() {
		// The data counts only when the status is 1, so any other status reads as no list.
		if (getStatus() == 1)
			return getData();
		else
			return null;
	}

	@Override
	public int getCurrentpage() {
		return 0;
	}

	@Override
	public int getRowSize() {
		return 0;
	}

	@Override
	public int getCurrentPageSize() {
		// A null list gives 0 rather than failing.
		return getList() == null ? 0 : getList().size();
	}

	@Override
	public int getCursor() {
		return 0;
	}

	@Override
	public String getNextNt() {
		return null;
	}

	@Override
	public boolean isEnd() {
		return false;
	}
}
