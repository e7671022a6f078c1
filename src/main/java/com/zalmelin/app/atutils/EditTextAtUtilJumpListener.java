/*
 * Callback with a single no-argument hook, notifyAt, for implementers.
 */
package com.zalmelin.app.atutils;

public interface EditTextAtUtilJumpListener {
  void notifyAt();
}
