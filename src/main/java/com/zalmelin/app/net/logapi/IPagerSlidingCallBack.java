/*
 * Callback receiving the index of a clicked item in a sliding pager.
 */
package com.zalmelin.app.net.logapi;

public interface IPagerSlidingCallBack {
     void onClick(int position);
}
