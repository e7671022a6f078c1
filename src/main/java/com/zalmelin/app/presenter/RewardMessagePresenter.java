/*
 * Fetches a page of reward messages and always forwards both the status and the payload, cast to
 * List, to the fragment. The view, not the presenter, must handle failure statuses and a null
 * list.
 */
package com.zalmelin.app.presenter;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BasePresenter;
import com.zalmelin.app.model.RewardModel;
import com.zalmelin.app.view.IRewardMessageView;

import java.util.List;

public class RewardMessagePresenter<T extends BaseFragment & IRewardMessageView> extends BasePresenter {
    private RewardModel rewardModel;
    private T view;

    public RewardMessagePresenter(T t) {
        super(t);
        this.view = t;
        this.rewardModel = new RewardModel(view);
    }


    public void getRewardMessage(int page) {
        rewardModel.getRewardMessage(page, new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                ((IRewardMessageView) view).getRewardMessageListData(status, (List) t);
            }
        });
    }
}
