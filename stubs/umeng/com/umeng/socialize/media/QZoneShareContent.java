/*
 * Stand-in for com.umeng.socialize.media.QZoneShareContent (old Umeng share SDK, not served).
 */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
