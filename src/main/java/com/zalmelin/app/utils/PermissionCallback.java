/*
 * Receives the outcome of a permission request: one method for success, one for failure.
 */
package com.zalmelin.app.utils;

public interface PermissionCallback {

	public void onPermissionSucess();
	public void onPermissionFailure();
}
