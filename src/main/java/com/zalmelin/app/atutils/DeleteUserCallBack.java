/*
 * Callback contract with two no-argument hooks: onDeleteUser and clearAllText.
 */
package com.zalmelin.app.atutils;

public interface DeleteUserCallBack {
    void onDeleteUser();
    void clearAllText();
}
