/*
 * Loads a feed ranking for a type and gen value as a FeedRankBean, reporting through a
 * CommonCallbackListener. Here onEnd sends code 2 only when the result is not successful, so a
 * successful fetch yields exactly one callback: code 1 with the bean.
 */
package com.zalmelin.app.model;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BaseModel;
import com.zalmelin.app.bean.FeedRankBean;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.presenter.CommonCallbackListener;
import com.zalmelin.app.utils.PhpRequestPeremUtils;

public class FeedRankModel extends BaseModel {
    public FeedRankModel(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public void getFeedRankBean(String type, int gen, final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.getFeedRank(type, gen), new LodingTagRequestListener<FeedRankBean>(FeedRankBean.class) {
            @Override
            public boolean onSuccess(FeedRankBean feedRankBean) throws Exception {
                if (feedRankBean != null) {
                    listener.callback(-1, 1, feedRankBean);
                    return true;
                } else {
                    // On a null bean that the result still marks successful, the caller gets no
                    // callback at all.
                    return false;
                }
            }

            @Override
            public void onEnd(ResultMessage result) {
                super.onEnd(result);
                // Guarding on isSuccess keeps code 2 a pure failure signal, unlike the models that
                // send it on every end.
                if(!result.isSuccess()) {
                    listener.callback(-1, 2, null);
                }
            }
        });
    }
}
