/*
 * Callback that receives a FeedRankBean together with an int msg.
 */
package com.zalmelin.app.view;

import com.zalmelin.app.bean.FeedRankBean;

public interface IFeedRankCallBack {
	public void onFeedBeanBack(int msg, FeedRankBean feedRankBean);
}
