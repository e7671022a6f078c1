/*
 * Fixed integer ids keyed by property name, with _all set to zero.
 */
package com.zalmelin.app;

public class BR {
  public static final int _all = 0;
  public static final int callBack = 3;
  public static final int mode = 2;
  public static final int str = 1;
}
