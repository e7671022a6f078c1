/*
 * View callbacks for reward data: a BookReward with an int msg, poster and table lists without
 * one, and a no-argument getBookGifs notice.
 */
package com.zalmelin.app.view;

import com.zalmelin.app.bean.BookReward;
import com.zalmelin.app.bean.RewardPoster;
import com.zalmelin.app.bean.RewardTable;

import java.util.List;

public interface IRewardView {

	public void getBookReward(int msg, BookReward mBookReward);

	public void getRewardPoster(List<RewardPoster> rewardPosterList);

	public void getRewardTables(List<RewardTable> rewardTabeList);

	public void getBookGifs();
	
}
