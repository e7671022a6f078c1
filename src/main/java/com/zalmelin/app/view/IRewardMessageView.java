/*
 * Callback that receives a list of RewardMessageBean with an int named mgs.
 */
package com.zalmelin.app.view;

import com.zalmelin.app.bean.RewardMessageBean;

import java.util.List;

public interface IRewardMessageView {
	public void getRewardMessageListData(int mgs, List<RewardMessageBean> list);
}
