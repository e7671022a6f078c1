/*
 * Shows a paged list of author likes loaded through MessageApi, with pull-to-refresh and load-more
 * on a SwipeRefreshLayout. onCreateView binds the views, attaches an adapter over mDataList and
 * registers the refresh listener before starting the first load, so the callbacks can rely on
 * those views. mPageIndex is the shared paging cursor: refresh and the first load reset it to 1,
 * and each non-empty page advances it. A page-1 result replaces the list while later pages append,
 * and done() stops the indicators and switches between the list and the empty-state view.
 */
package com.zalmelin.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.AuthorLikesAdapter;
import com.zalmelin.app.data.api.MessageApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.model.AuthorLike;
import com.zalmelin.app.data.model.MessageCount;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * 作者点赞页面
 *
 */
public class AuthorLikesFragment extends BaseFragment {

    /**
     * Created in initView; until then request() returns without sending anything.
     */
    private MessageApi mDataRequest = null;
    /**
     * Handed to the adapter; the request callbacks clear or extend it and then call
     * notifyDataSetChanged.
     */
    private ArrayList<AuthorLike> mDataList = new ArrayList<AuthorLike>();
    private AuthorLikesAdapter mAdapter;
    public SwipeRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public LinearLayout mNoDataLl;
    /**
     * Next page to request, starting at 1; it only advances after a page that returned items.
     */
    private int mPageIndex = 1;
    private View layoutView;

    public static AuthorLikesFragment newInstance() {
        return new AuthorLikesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView finds the views that initWidget and the listener use, and loadData runs last
        // because it reads layoutView and mRefreshLayout.
        layoutView = inflater.inflate(R.layout.fragment_author_likes,null);
        initView(layoutView);
        initWidget();
        setupRefreshListener();
        loadData();
        return layoutView;
    }

    private void initView(View view) {
        mDataRequest = new MessageApi();

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mNoDataLl = (LinearLayout)view.findViewById(R.id.no_data_ll);
    }

    private void initWidget() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.color.transparent));
        mAdapter = new AuthorLikesAdapter(getActivity(), mDataList);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setupRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the success callback clear the list instead of
                // appending.
                mPageIndex = 1;
                request(mRefreshLayout.isForceRefresh());
            }

            // Load more keeps mPageIndex, which already points one past the last page received.
            @Override
            public void onLoadMore() {
                // 更新数据中...
                request(mRefreshLayout.isForceRefresh());
            }
        });

    }

    private void request(boolean forceRefresh) {
        if (mDataRequest == null) {
            return;
        }
        mDataRequest.requestAuthorLikeList(mPageIndex, forceRefresh, new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean forceRefresh, ListResponseResult data) {
                ArrayList<AuthorLike> listData = MessageApi.parseAuthorLike(data.getData());
                if (isFragmentInvalid()) {
                    return;
                }

                // A null or empty page ends paging: requestNoData marks no more data, mPageIndex
                // stays put and nothing is appended.
                if (listData == null) {
                    requestNoData();
                    return;
                } else if (listData.size() < 1) {
                    requestNoData();
                    return;
                }

                // Example: after a refresh, page 1 with 20 items clears the list, adds 20 and sets
                // mPageIndex to 2; the next load more requests page 2, appends and moves to 3.
                if (mPageIndex == 1) {
                    mDataList.clear();
                }
                mDataList.addAll(listData);
                mPageIndex ++;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void done() {
                // Stops both indicators, dismisses the dialog shown by loadData and picks the list
                // or empty view from mDataList.
                if (isFragmentInvalid()) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);

                checkoutHasData();
                dismissLoadingDialog();
                MessageCount messageCount = new MessageCount();
                messageCount.clearCount(3);
            }

            @Override
            public void onRequestDataFailed(int resultCode, String error) {
                if (isFragmentInvalid()) {
                    return;
                }
                // Only a toast is shown; the list and mPageIndex are unchanged, so the next load
                // more asks for the same page again.
                CommonTools.showToast(getActivity(), error, false);
            }
        });
    }

    private void loadData() {
        // Sets the empty-state image and text and hides its button before the first request.
        updateNoDataInfo();
        showLoadingDialog();
        mPageIndex = 1;
        request(mRefreshLayout.isForceRefresh());
    }

    private void updateNoDataInfo() {
        ImageView imageView = (ImageView) layoutView.findViewById(R.id.no_data_iv);
        TextView textView = (TextView) layoutView.findViewById(R.id.no_data_notice_tv);
        Button button = (Button) layoutView.findViewById(R.id.no_data_action_btn);
        imageView.setImageResource(R.mipmap.no_data_notice_like);
        textView.setText(R.string.message_like_no);
        button.setVisibility(View.GONE);
    }

    /**
     * The list is emptied only when the empty result was for page 1, so an empty page during load
     * more keeps the items already shown.
     */
    private void requestNoData() {
        if (isFragmentInvalid()) {
            return;
        }

        if(mPageIndex == 1){
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setHasNoMoreData();
        }
    }

    /**
     * Each visibility is set only when it differs from the target state.
     */
    private void checkoutHasData() {
        if (mDataList != null && mDataList.size() > 0) {
            if (mRefreshLayout.getVisibility() != View.VISIBLE) {
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }

            if (mNoDataLl.getVisibility() != View.GONE) {
                mNoDataLl.setVisibility(View.GONE);
            }
        } else {
            if (mRefreshLayout.getVisibility() != View.GONE) {
                mRefreshLayout.setVisibility(View.GONE);
            }
            if (mRecyclerView.getVisibility() != View.GONE) {
                mRecyclerView.setVisibility(View.GONE);
            }

            if (mNoDataLl.getVisibility() != View.VISIBLE) {
                mNoDataLl.setVisibility(View.VISIBLE);
            }
        }
    }
}
