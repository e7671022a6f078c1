/*
 * Fetches several reward-related payloads and hands each result to a CommonCallbackListener: gift
 * data for a zid, a reward table, reward data by zid and type, a message list chosen by pos, and a
 * poster list. Every call goes through request with a PhpRequestPeremUtils parameter and an
 * anonymous listener typed to the expected bean. A method overrides onSuccess(T) for a single bean
 * or onSuccess(List<T>) for a list. Success is reported as status 1 with the data, and the methods
 * that report failure use status 2 with null.
 */
package com.zalmelin.app.model;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BaseModel;
import com.zalmelin.app.bean.BookGifts;
import com.zalmelin.app.bean.BookReward;
import com.zalmelin.app.bean.RewardMessageBean;
import com.zalmelin.app.bean.RewardPoster;
import com.zalmelin.app.bean.RewardTable;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.presenter.CommonCallbackListener;
import com.zalmelin.app.utils.PhpRequestPeremUtils;

import java.util.List;

public class RewardModel extends BaseModel {

    public RewardModel(BaseFragment baseFragment) {
        super(baseFragment);
    }


    /**
     * 获取礼品列表信息
     */
    public void getBookGifts(String zid, final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.getBookGifs(zid),
                new LodingTagRequestListener<BookGifts>(BookGifts.class) {
                    @Override
                    public boolean onSuccess(BookGifts data) throws Exception {
                        // A null gift object returns false with no callback; this method sends no
                        // status 2, so the listener hears only successes.
                        if (data != null) {
                            listener.callback(-1, 1, data);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onEnd(ResultMessage message) {
                        super.onEnd(message);
                        if (message.isSuccess()) {

                        }
                    }
                });

    }

    /**
     * 获取打赏表信息
     */
    public void getRewardTable(final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.getRewardTable(),
                new LodingTagRequestListener<RewardTable>(RewardTable.class) {
                    @Override
                    public boolean onSuccess(List<RewardTable> data) throws Exception {
                        // Both a null and an empty list return false without a callback, so the
                        // listener is called only with at least one row.
                        if (data != null && data.size() > 0) {
                            listener.callback(-1, 1, data);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onEnd(ResultMessage message) {
                        super.onEnd(message);
                    }
                });

    }

    /**
     * 获取打赏信息
     */
    public void getBookReward(String zid, String type, final CommonCallbackListener listener) {
        // Uses RequestListner rather than the LodingTagRequestListener used by the other methods
        // in this class; on failure it sends status 2 without a toast.
        request(PhpRequestPeremUtils.getBookReward(zid, type),
                new RequestListner<BookReward>(BookReward.class) {
                    @Override
                    public boolean onSuccess(BookReward data) throws Exception {
                        if (data != null) {
                            listener.callback(-1, 1, data);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onEnd(ResultMessage message) {
                        super.onEnd(message);
                        if (!message.isSuccess()) {
                            listener.callback(-1, 2, null);
                        }
                    }
                });
    }

    public void getRewardMessage(int pos, final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.getRewardMessageListData(pos),
                new LodingTagRequestListener<RewardMessageBean>(RewardMessageBean.class) {
                    @Override
                    public boolean onSuccess(List<RewardMessageBean> data) throws Exception {
                        // The list is passed on without a null or size check, so an empty page
                        // still arrives as status 1.
                        listener.callback(-1, 1, data);
                        return true;
                    }

                    @Override
                    public void onEnd(ResultMessage message) {
                        // Here the failure callback and toast run before super.onEnd, the reverse
                        // of the order in getBookReward.
                        if (!message.isSuccess()) {
                            listener.callback(-1, 2, null);
                            showToast(message.getMessage(), false);
                        }
                        super.onEnd(message);
                    }
                });
    }

    public void getRewardPoster(final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.getRewardPoster(),
                new LodingTagRequestListener<RewardPoster>(RewardPoster.class) {
                    @Override
                    public boolean onSuccess(List<RewardPoster> data) throws Exception {
                        // As in getRewardMessage, any list, including an empty one, is reported as
                        // status 1.
                        listener.callback(-1, 1, data);
                        return true;
                    }

                    @Override
                    public void onEnd(ResultMessage message) {
                        // Failure sends status 2 with no toast, then runs super.onEnd.
                        if (!message.isSuccess()) {
                            listener.callback(-1, 2, null);
                        }
                        super.onEnd(message);
                    }
                });
    }


}
