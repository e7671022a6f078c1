/*
 * Connects a forum and topic selection screen to its model. init subscribes the view, bound to its
 * lifecycle, to three LiveData streams: forum list, hot topics and publish status. getForumList
 * and getHotTopic start loads whose results arrive through those streams. addForumAndTopic
 * serializes the chosen topics before passing them on with the type and id.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.zalmelin.app.bean.ForumListData;
import com.zalmelin.app.bean.PostStatusBean;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.SelectForumContract;
import com.zalmelin.app.mvp.model.SelectForumModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectForumPresenter extends BasePresenter<SelectForumContract.IView, SelectForumModel> {

    public void init() {

        mViewModel.forumListliveData.observe(mView, new Observer<List<ForumListData.ForumBean>>() {
            @Override
            public void onChanged(@Nullable List<ForumListData.ForumBean> forumList) {
                mView.showForumView(forumList);
            }
        });

        mViewModel.topicListliveData.observe(mView, new Observer<List<TopicBean>>() {
            @Override
            public void onChanged(@Nullable List<TopicBean> topicList) {
                mView.showHotTopicView(topicList);
            }
        });

        mViewModel.publishStatusLiveData.observe(mView, new Observer<PostStatusBean>() {
            @Override
            public void onChanged(@Nullable PostStatusBean bean) {
                mView.showPublishStatus(bean);
            }
        });


    }

    public void getForumList() {
        mViewModel.getForumList();
    }

    public void getHotTopic() {
        mViewModel.getHotTopic();
    }

    /**
     * type and id pass through unchanged. Only the topic list is converted, so the model receives
     * either a JSON string or null.
     */
    public void addForumAndTopic(int type, int id, List<TopicBean> data) {
        mViewModel.addForumAndTopic(type,id,convertData(data));
    }

        /**
         * Builds a JSON array with one object per topic, each holding only a topicId key. Two
         * topics give an array of two such objects. A null or empty list returns null rather than
         * an empty array.
         */
        public String convertData(List<TopicBean> data) {
        String dataStr = null;
        if (data != null && data.size() != 0) {
            JSONArray ja = new JSONArray();
            JSONObject json = null;
            for (TopicBean topicBean : data) {
                try {
                    json = new JSONObject();
                    json.put("topicId", topicBean.getTopicId());
                    ja.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            dataStr = ja.toString();
        }

        return dataStr;
    }


}
