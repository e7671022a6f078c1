/*
 * Loads one page of community posts for a forum, topic and query, and passes the result to the
 * view. init must run first so results reach the view. page is sent as given, so callers advance
 * it before each call to getPostList.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.CommunityPostContract;
import com.zalmelin.app.mvp.model.CommunityPostModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityPostPresenter extends BasePresenter<CommunityPostContract.IView, CommunityPostModel> {

    public String type = "";
    public String forumId = "";
    public String topicId = "";
    public int page = 1;


    public void init() {
        mViewModel.mListModel.observe(mView, new Observer<List<PostItemBean>>() {
            @Override
            public void onChanged(@Nullable List<PostItemBean> beanList) {
                mView.setPostList(beanList);
            }
        });
    }

    public void getPostList() {
        Map<String, String> params = new HashMap<>(5);
        params.put("forumId", forumId);
        params.put("topicId", topicId);
        params.put("query", type);
        params.put("page", page + "");
        // The page size is fixed at 20, so a caller can treat fewer than 20 results as the last
        // page.
        params.put("size", "20");

        mViewModel.getPostList(params);
    }
}
