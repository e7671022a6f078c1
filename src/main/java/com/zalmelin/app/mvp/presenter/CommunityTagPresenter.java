/*
 * Fetches a topic's details by tag and passes the result to the view through the observer that
 * init registers.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.CommunityTagContract;
import com.zalmelin.app.mvp.model.CommunityTagModel;

public class CommunityTagPresenter extends BasePresenter<CommunityTagContract.IView, CommunityTagModel>
        implements CommunityTagContract.Presenter {

    /**
     * Not read by the methods shown here; getTopicDetail takes its tag as a parameter.
     */
    public int topicId ;

    public void init() {
        mViewModel.topicModel.observe(mView, new Observer<TopicBean>() {
            @Override
            public void onChanged(@Nullable TopicBean topicBean) {
                mView.setTopicDetail(topicBean);
            }
        });
    }

    @Override
    public void getTopicDetail(String tag) {
        mViewModel.getTopicDetail(tag);
    }
}
