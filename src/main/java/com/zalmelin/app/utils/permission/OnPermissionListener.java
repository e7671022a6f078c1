/*
 * Callback for a permission request's outcome: granted or denied.
 */
package com.zalmelin.app.utils.permission;

public interface OnPermissionListener {
    void onPermissionGranted();
    void onPermissionDenied();
}
