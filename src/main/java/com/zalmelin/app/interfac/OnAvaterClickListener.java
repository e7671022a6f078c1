/*
 * Callback for taps on an avatar, identified by its list position.
 */
package com.zalmelin.app.interfac;

public interface OnAvaterClickListener {
	void onClickAvater(int pos);
}
