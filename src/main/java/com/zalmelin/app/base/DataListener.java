/*
 * Read-only paging state of a list source: items, position, sizes, total and end flag.
 */
package com.zalmelin.app.base;

import java.util.List;

public interface DataListener<T> {

	List<T> getList();

	int getCurrentpage();

	boolean isEnd();

	int getCurrentPageSize();

	int getRowSize();
	
	int getTotal();

	int getCursor();

	String getNextNt();

}
