/*
 * Turns rewards on or off for a book and updates its reward settings, each through
 * OpenRewardModel, then signals the matching fragment callback. None of the three callbacks
 * carries data. Each fires only when status is 1 and the model supplied a non-null object, which
 * is itself ignored.
 */
package com.zalmelin.app.presenter;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BasePresenter;
import com.zalmelin.app.interfac.OpenRewardCallBack;
import com.zalmelin.app.model.OpenRewardModel;

public class OpenRewardPresenter <T extends BaseFragment & OpenRewardCallBack> extends BasePresenter {
    private OpenRewardModel openRewardModel;
    private T view;

    public OpenRewardPresenter(T t) {
        super(t);
        this.view = t;
        this.openRewardModel = new OpenRewardModel(view);
    }


    /**
     * rewardInfo is passed through as a string, and its content is not read here.
     */
    public void openReward(String bookId, String rewardInfo) {
        openRewardModel.openReward(bookId, rewardInfo, new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                if (status == 1 && t != null) {
                    ((OpenRewardCallBack) view).onOpenRewardSuccess();
                }
            }
        });
    }


    /**
     * Closing needs only the book id; success is reported through closeRewardSuccess.
     */
    public void closeReward(String bookId) {
        openRewardModel.closeReward(bookId, new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                if (status == 1 && t != null) {
                    ((OpenRewardCallBack) view).closeRewardSuccess();
                }
            }
        });
    }


    public void updateRewardInfo(String bookId, String rewardInfo) {
        openRewardModel.updateRewardInfo(bookId, rewardInfo, new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                if (status == 1 && t != null) {
                    ((OpenRewardCallBack) view).updateRewardInfo();
                }
            }
        });
    }

}
