/*
 * Fetches two results for a post category named by a type string: header details and a list of
 * selected posts. Each get method forwards the type to the model. init registers one observer per
 * result, bound to the view's lifecycle, and each hands its data to the matching view setter. The
 * two requests are independent, but init must come first for either result to reach the view.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.zalmelin.app.bean.community.CommunityHeadDetailBean;
import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.PostTypeContract;
import com.zalmelin.app.mvp.model.PostTypeModel;

import java.util.List;

public class PostTypePresenter extends BasePresenter<PostTypeContract.IView, PostTypeModel>
        implements PostTypeContract.Presenter{

    public void init() {
        mViewModel.mHeadModel.observe(mView, new Observer<CommunityHeadDetailBean>() {
            @Override
            public void onChanged(@Nullable CommunityHeadDetailBean data) {
                mView.setPostTypeData(data);
            }
        });
        mViewModel.mChoicnessModel.observe(mView, new Observer<List<PostItemBean>>() {
            @Override
            public void onChanged(@Nullable List<PostItemBean> data) {
                mView.setChoicnessPost(data);
            }
        });
    }

    @Override
    public void getPostTypeData(String type) {
        mViewModel.getPostTypeData(type);
    }
    @Override
    public void getChoicenessList(String type) {
        mViewModel.getChoicenessList(type);
    }
}
