/*
 * Declares a package-private callback that receives one arbitrary object.
 */
package com.zalmelin.app.base;

/**
 * Fragment接口
 *
 */
interface BaseFragmengInterface {
	public abstract void onCall(Object o);
}
