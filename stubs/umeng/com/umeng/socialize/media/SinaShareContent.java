/*
 * Stand-in for com.umeng.socialize.media.SinaShareContent (old Umeng share SDK, not served).
 */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
