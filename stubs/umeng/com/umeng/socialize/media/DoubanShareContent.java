/*
 * Stand-in for com.umeng.socialize.media.DoubanShareContent (old Umeng share SDK, not served).
 */
package com.umeng.socialize.media;

public class DoubanShareContent extends BaseShareContent {
}
