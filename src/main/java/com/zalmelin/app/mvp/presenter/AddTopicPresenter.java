/*
 * Connects an add-topic view to AddForumModel: init subscribes the view to four LiveData streams,
 * and the other methods only forward requests to the model. Results arrive later through those
 * subscriptions, so init must run before any request if its result is to reach the view. Because
 * mView is passed as the lifecycle owner, each subscription ends when the view's lifecycle is
 * destroyed.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.AddTopicContract;
import com.zalmelin.app.mvp.model.AddForumModel;

import java.util.List;

public class AddTopicPresenter extends BasePresenter<AddTopicContract.IView, AddForumModel> {

    public void init() {
        mViewModel.normalTopicListliveData.observe(mView, new Observer<List<TopicBean>>() {
            @Override
            public void onChanged(@Nullable List<TopicBean> topicBeans) {
                mView.showNormalTopic(topicBeans);
            }
        });
        mViewModel.hotTopicListliveData.observe(mView, new Observer<List<TopicBean>>() {
            @Override
            public void onChanged(@Nullable List<TopicBean> topicBeans) {
                mView.showHotTopic(topicBeans);
            }
        });
        mViewModel.topicliveData.observe(mView, new Observer<TopicBean>() {
            @Override
            public void onChanged(@Nullable TopicBean topicBean) {
                // A single created topic is passed to the view with the flag set to true.
                mView.addTopic(topicBean,true);
            }
        });
        mViewModel.searchtopicListliveData.observe(mView, new Observer<List<TopicBean>>() {
            @Override
            public void onChanged(@Nullable List<TopicBean> topicBeans) {
                mView.searchTopic(topicBeans);
            }
        });
    }

    public void getNormalTopicData() {
        mViewModel.getNormalTopic();
    }

    public void getHotTopicData() {
        mViewModel.getHotTopic();
    }

    /**
     * Asks the model to create a topic with this title; the new topic comes back through the
     * topicliveData subscription set up in init.
     */
    public void createTopic(String title)
    {
        mViewModel.createTopic(title);
    }

    public void searchTopic(String title)
    {
        mViewModel.searchTopic(title);
    }
}
