/*
 * Serves a reward screen with four independent requests on one RewardModel: book gifts, the reward
 * table, a book's reward and the reward poster. None of them filters by status, so every response
 * reaches the view. Only getBookReward passes the status along. The list results are cast to List
 * whatever the status, so the view must accept null.
 */
package com.zalmelin.app.presenter;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BasePresenter;
import com.zalmelin.app.bean.BookReward;
import com.zalmelin.app.model.RewardModel;
import com.zalmelin.app.view.IRewardView;

import java.util.List;

public class RewardPresenter<T extends BaseFragment & IRewardView> extends BasePresenter {
    private RewardModel rewardModel;
    private T view;

    public RewardPresenter(T t) {
        super(t);
        this.view = t;
        this.rewardModel = new RewardModel(view);
    }


    /**
     * The status and payload are both discarded; the view only learns that the request finished.
     */
    public void getBookGifs(String bookId) {
        rewardModel.getBookGifts(bookId, new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                ((IRewardView) view).getBookGifs();
            }
        });
    }


    public void getRewardTables() {
        rewardModel.getRewardTable(new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                ((IRewardView) view).getRewardTables((List) t);
            }
        });
    }


    /**
     * The view gets the status with the BookReward, so it can tell a failed request from a
     * successful one.
     */
    public void getBookReward(String bookId, String rewardId) {
        rewardModel.getBookReward(bookId, rewardId, new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                ((IRewardView) view).getBookReward(status, (BookReward) t);
            }
        });
    }


    public void getRewardPoster() {
        rewardModel.getRewardPoster(new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                ((IRewardView) view).getRewardPoster((List) t);
            }
        });
    }
}
