/*
 * Callback told when a share finishes, with the share target and a status code.
 */
package com.zalmelin.app.interfac;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface OnShareCompleteListener {
    void onShareComplete(SHARE_MEDIA share_media, int stCode);
}
