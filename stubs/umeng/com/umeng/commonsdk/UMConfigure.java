/*
 * Stand-in for com.umeng.commonsdk.UMConfigure (Umeng common SDK, not served): there is no SDK log.
 */
package com.umeng.commonsdk;

public class UMConfigure {

    public static void setLogEnabled(boolean enabled) {
    }
}
