/*
 * Shows a paged list of posts of one "type" in a RecyclerView, with pull-to-refresh and a
 * load-more footer. initData passes the type to PostListPresenter, then calls init and refresh.
 * The presenter delivers each page through setPostList into mDatas, which PostItemAdapter shares,
 * so clearing or appending there followed by notifyDataSetChanged is all the adapter needs.
 */
package com.zalmelin.app.fragment.community;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.fragment.base.MvpBaseFragment;
import com.zalmelin.app.fragment.community.adapter.PostItemAdapter;
import com.zalmelin.app.mvp.contract.PostListContract;
import com.zalmelin.app.mvp.presenter.PostListPresenter;
import com.zalmelin.app.skinloader.SkinManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class PostListFragment extends MvpBaseFragment<PostListPresenter> implements PostListContract.IView {

    private RecyclerView mRecyclerView;
    private List<PostItemBean> mDatas = new ArrayList<>();
    private PostItemAdapter mChoicenessAdapter;
    private SmartRefreshLayout mRefreshLayout;

    public static PostListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        // initData reads back only "type", defaulting it to 1.
        bundle.putInt("type", type);

        PostListFragment fragment = new PostListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community_new_layout;
    }

    @Override
    public void initView() {
        mRecyclerView = ((RecyclerView) mRootView.findViewById(R.id.recycler_view));
        mRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
        initRefresh();
        initChooseness();

        setEmptyOrErrorLayout(mRefreshLayout);
        View view = mLoadingAndRetryManager.getEmptyView();
        // The skin is applied to the empty view before its text is set.
        SkinManager.with(view).applySkin(true);
        TextView textView = (TextView) view.findViewById(R.id.tv_no_data);
        textView.setText(getResources().getString(R.string.other_nothing));
    }

    private void initRefresh() {
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        mRefreshLayout.setEnableLoadmore(true);
        // Load-more runs only when the user pulls the footer, not automatically on reaching the
        // end.
        mRefreshLayout.setEnableAutoLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The indicator closes before the request is made. Results arrive later through
                // setPostList.
                mRefreshLayout.finishRefresh();
                mPresenter.refresh();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                mRefreshLayout.finishLoadmore();
                mPresenter.loadMore();
            }
        });

    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Without arguments the presenter is neither set up nor asked for data.
        if (bundle != null) {
            mPresenter.type = bundle.getInt("type", 1);
            mPresenter.init();
            mPresenter.refresh();
        }
    }

    private void initChooseness() {
        // The adapter is created once. It holds the same mDatas list that setPostList edits.
        if (mChoicenessAdapter == null) {
            mChoicenessAdapter = new PostItemAdapter(getActivity(), mDatas);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(mChoicenessAdapter);
        }
    }

    @Override
    public void setPostList(List<PostItemBean> beanList) {
        if (beanList != null) {
            // Page 1 replaces the rows and later pages append. A null list leaves everything
            // unchanged, and an empty result on page 1 shows the empty view.
            if (mPresenter.page == 1) {
                mDatas.clear();
            }
            mDatas.addAll(beanList);
            mChoicenessAdapter.notifyDataSetChanged();
            if (mDatas.size() == 0) {
                mLoadingAndRetryManager.showEmpty();
            } else {
                mLoadingAndRetryManager.showContent();
            }
        }
    }

}
