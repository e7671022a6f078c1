/*
 * Stand-in for com.umeng.socialize.weixin.media.WeiXinShareContent (old Umeng share SDK, not served).
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
