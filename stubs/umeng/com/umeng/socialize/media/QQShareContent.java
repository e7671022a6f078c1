/*
 * Stand-in for com.umeng.socialize.media.QQShareContent (old Umeng share SDK, not served).
 */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
