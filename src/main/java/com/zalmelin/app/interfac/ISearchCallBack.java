/*
 * Callback that hands a search keyword to whoever runs the public search.
 */
package com.zalmelin.app.interfac;

public interface ISearchCallBack {
	void searchPublic(String keyWord);
}
