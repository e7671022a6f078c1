/*
 * Stand-in for com.umeng.socialize.weixin.media.CircleShareContent (old Umeng share SDK, not served).
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
