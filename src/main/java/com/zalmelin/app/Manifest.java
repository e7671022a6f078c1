/*
 * Exposes the app's custom push-receive permission name as a string constant.
 */
package com.zalmelin.app;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.zalmelin.app.permission.MIPUSH_RECEIVE";
  }
}
