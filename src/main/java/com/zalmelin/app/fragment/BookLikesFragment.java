/*
 * Lists likes on the user's works, paging through MessageApi with pull-to-refresh and load-more.
 * request() makes every call; a success appends a page to mDataList and advances mPageIndex, while
 * done() stops both indicators and switches between the list and the no-data panel by total item
 * count. A failure only shows a toast. Each callback returns early once isFragmentInvalid reports
 * true, so no view is touched after the fragment is gone. loadData runs once from onCreateView and
 * restarts from page 1 behind a loading dialog.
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
import com.zalmelin.app.adapter.BookLikesAdapter;
import com.zalmelin.app.data.api.MessageApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.model.BookLike;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * 作品喜欢
 */
public class BookLikesFragment extends BaseFragment {

    public SwipeRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public LinearLayout mNoDataLl;

    /**
     * Kept so updateNoDataInfo can look up the no-data panel's child views after inflation.
     */
    private View layoutView;
    private ArrayList<BookLike> mDataList = new ArrayList<>();
    private BookLikesAdapter mAdapter;
    /**
     * Set in initView; request() does nothing while it is still null.
     */
    private MessageApi mDataRequest;

    private int mPageIndex = 1;

    public static BookLikesFragment newInstance() {
        return new BookLikesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views are found before the adapter and refresh listener are attached,
        // and loadData comes last because it reads layoutView and mRefreshLayout.
        layoutView = inflater.inflate(R.layout.fragment_author_likes, null);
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
        mNoDataLl = (LinearLayout) view.findViewById(R.id.no_data_ll);
    }

    private void initWidget() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.color.transparent));
        mAdapter = new BookLikesAdapter(getActivity(), mDataList);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setupRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                // The force flag comes from the refresh layout's own state rather than being fixed
                // per gesture.
                request(mRefreshLayout.isForceRefresh());
            }

            @Override
            public void onLoadMore() {
                request(mRefreshLayout.isForceRefresh());
            }
        });
    }

    private void request(final boolean forceRefresh) {
        if (mDataRequest == null) return;

        mDataRequest.requestBookLikeList(mPageIndex, forceRefresh, new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean forceRefresh, ListResponseResult mListResponseResult) {
                ArrayList<BookLike> dataList = MessageApi.parseBookLike(mListResponseResult.getData());
                if (isFragmentInvalid()) {
                    return;
                }

                // Null and empty pages both go to requestNoData without advancing mPageIndex, so a
                // later load-more asks for the same page again.
                if (dataList == null) {
                    requestNoData();
                    return;
                }

                if (dataList.size() < 1) {
                    requestNoData();
                    return;
                }

                // Page 1 with 20 likes replaces the list and sets the index to 2; page 2 with 8
                // likes appends them for 28 rows and sets it to 3.
                if (mPageIndex == 1) {
                    mDataList.clear();
                }
                mDataList.addAll(dataList);
                mPageIndex++;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void done() {
                if (isFragmentInvalid()) {
                    return;
                }

                // mDataList is already updated by the success callback, so the visibility check
                // below sees the new total count.
                dismissLoadingDialog();
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);

                checkoutHasData();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                if (isFragmentInvalid()) {
                    return;
                }

                // The page index is left unchanged on failure, so the next load-more retries the
                // same page.
                CommonTools.showToast(getActivity(), msg, false);
            }
        });
    }

    private void loadData() {
        updateNoDataInfo();
        showLoadingDialog();
        // Restarting at page 1 makes the first successful page replace, rather than extend,
        // mDataList.
        mPageIndex = 1;
        request(mRefreshLayout.isForceRefresh());
    }

    /**
     * Fills the shared no-data layout with this list's own image and text, and hides its action
     * button.
     */
    private void updateNoDataInfo() {
        ImageView noDataImage = (ImageView) layoutView.findViewById(R.id.no_data_iv);
        TextView noDataNoticeText = (TextView) layoutView.findViewById(R.id.no_data_notice_tv);
        Button noDataActionButton = (Button) layoutView.findViewById(R.id.no_data_action_btn);

        noDataImage.setImageResource(R.mipmap.no_data_notice_like);
        noDataNoticeText.setText(R.string.message_like_no);
        noDataActionButton.setVisibility(View.GONE);
    }


    private void requestNoData() {
        if (isFragmentInvalid()) return;
        // On page 1 any rows from an earlier load are cleared so the empty panel is not covered by
        // stale data; later pages keep what is already shown.
        if (mPageIndex == 1) {
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }

        if (mRefreshLayout != null) {
            // Tells the refresh layout that there are no further pages to load.
            mRefreshLayout.setHasNoMoreData();
        }
    }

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
            return;
        }

        // When the list is empty the refresh layout itself is hidden, so no pull gesture is
        // available while the no-data panel is shown.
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
