/*
 * Loads a paged list of posts into the view. init copies the public type and otherUid into the
 * model before it registers the list observer, so both must be set before init. Later changes to
 * these presenter fields reach the model only if init runs again. refresh and loadMore both
 * request 20 items per page.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.PostListContract;
import com.zalmelin.app.mvp.model.PostListModel;

import java.util.List;

public class PostListPresenter extends BasePresenter<PostListContract.IView, PostListModel>
        implements PostListContract.Presenter {

    public int type;
    public int otherUid;
    public int page = 1;
    public void init() {
        mViewModel.type = type;
        mViewModel.otherUid = otherUid;
        mViewModel.listModel.observe(mView, new Observer<List<PostItemBean>>() {
            @Override
            public void onChanged(@Nullable List<PostItemBean> data) {
                mView.setPostList(data);
            }
        });
    }
    public void refresh(){
        page = 1;
        getPostList(page,20);
    }

    public void loadMore(){
        page += 1;
        getPostList(page,20);
    }

    @Override
    public void getPostList(int page, int size) {
        mViewModel.getPostList(page, size);
    }
}
