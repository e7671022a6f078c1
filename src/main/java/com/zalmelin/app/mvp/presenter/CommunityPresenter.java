/*
 * Loads a community home screen: a list of featured posts and a list of forums, each sent to the
 * view by an observer that init registers. One call to getChoicenessPost requests both lists, so a
 * single refresh updates the whole screen.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.zalmelin.app.bean.community.CommunityHeadBean;
import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.CommunityContract;
import com.zalmelin.app.mvp.model.CommunityViewModel;

import java.util.List;

public class CommunityPresenter extends BasePresenter<CommunityContract.IView, CommunityViewModel>
        implements CommunityContract.Presenter {


    public void init() {
        mViewModel.mChoicnessModel.observe(mView, new Observer<List<PostItemBean>>() {
            @Override
            public void onChanged(@Nullable List<PostItemBean> beanList) {
                mView.setChoicnessPost(beanList);
            }
        });

        mViewModel.mHeadModel.observe(mView, new Observer<List<CommunityHeadBean>>() {
            @Override
            public void onChanged(@Nullable List<CommunityHeadBean> communityHeadBeans) {
                mView.setForumList(communityHeadBeans);
            }
        });
    }

    @Override
    public void getChoicenessPost(String topId) {
        mViewModel.getChoicenessPost(topId);
        // Also reloads the forum list, so callers do not need to request it on their own.
        getForumList();
    }

    @Override
    public void getForumList() {
        mViewModel.getForumList();
    }
}
