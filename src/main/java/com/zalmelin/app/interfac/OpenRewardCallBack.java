/*
 * Callbacks reporting that a reward was opened or closed, or that reward info needs refreshing.
 */
package com.zalmelin.app.interfac;

public interface OpenRewardCallBack {
    void onOpenRewardSuccess();
    void closeRewardSuccess();
    void updateRewardInfo();
}
