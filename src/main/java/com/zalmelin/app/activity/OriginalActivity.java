/*
 * Shows a paged list of OldBook entries titled "原创馆", loaded through
 * MySubscriptionApi.requestOriginal. onCreate binds the views, sets the listeners and requests
 * page 1 while the spinner shows. Pull-to-refresh resets the page index to 1, and load-more
 * requests the next page only for a logged-in user. Each response is parsed by
 * JsonArrayParser.parseBook into mDataList, which RecentAdapter shares. A null or empty result
 * goes to requestNoData, and done hides the spinners and switches between the list and the
 * empty-state layout.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.RecentAdapter;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 原创
 */

public class OriginalActivity extends BaseActivity {
    @Bind(R.id.subscription_rv)
    public RecyclerView mRecyclerView;
    @Bind(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.no_data_ll)
    public LinearLayout mNoDataLl;
    @Bind(R.id.titlebar_title_tv)
    public TextView titleView;
    @Bind(R.id.titlebar_left_ib)
    public ImageButton backView;
    private RecentAdapter mAdapter;
    private MySubscriptionApi mySubscriptionApi;
    private ArrayList<OldBook> mDataList = new ArrayList<>();
    /**
     * Next page to fetch; reset to 1 on refresh and incremented after each non-empty page.
     */
    private int mPageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalmelin.app.R.layout.activity_original);
        initView();
        initListener();
        request(false);
    }

    private void initView() {
        ButterKnife.bind(this);
        mySubscriptionApi = new MySubscriptionApi();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecentAdapter(this, mDataList);
        mRecyclerView.setAdapter(mAdapter);
        titleView.setText("原创馆");
        // Shows the spinner for the first request sent from onCreate.
        mRefreshLayout.setRefreshing(true);
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                // Passes on the layout's force-refresh state; isFromCache in the response is not
                // used.
                request(mRefreshLayout.isForceRefresh());
            }

            @Override
            public void onLoadMore() {
                // When logged out, no request is sent and the load-more spinner is stopped at
                // once.
                if (UserDao.isLogin()) {
                    request(mRefreshLayout.isForceRefresh());
                } else {
                    mRefreshLayout.setLoadingMore(false);
                }
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Skips the request if the API object is null; all results are handled by the anonymous
     * listener below.
     */
    private void request(boolean forceRefresh) {
        if (mySubscriptionApi != null) {
            mySubscriptionApi.requestOriginal(mPageIndex, forceRefresh, new BaseAPI.ResponseResultListener<ListResponseResult>() {
                @Override
                public void onRequestDataSuccess(boolean isFromCache, ListResponseResult data) {
                    List<OldBook> item = JsonArrayParser.parseBook(data.getData());
                    if (item == null) {
                        requestNoData();
                    } else if (item.size() < 1) {
                        requestNoData();
                    } else {
                        if (!isFinishing()) {
                            // Page 1 replaces the list. For example, a refresh clears it, adds 10
                            // items and leaves mPageIndex at 2.
                            if (mPageIndex == 1) {
                                mDataList.clear();
                            }

                            mPageIndex++;
                            mDataList.addAll(item);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void done() {
                    if (!isFinishing()) {
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setLoadingMore(false);
                        dismissLoadingDialog();
                        checkoutHasData();
                    }
                }

                @Override
                public void onRequestDataFailed(int index, String errMsg) {
                    if (!isFinishing()) {
                        CommonTools.showToast(OriginalActivity.this, errMsg);
                    }
                }
            });
        }
    }

    /**
     * On page 1 this empties the list so a refresh with no results shows the empty state; the
     * layout is then told no more data exists.
     */
    private void requestNoData() {
        if (!isFinishing()) {
            if (mPageIndex == 1) {
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
            }

            if (mRefreshLayout != null) {
                mRefreshLayout.setHasNoMoreData();
            }
        }
    }


    /**
     * Shows the list when it has entries and the empty-state layout otherwise, changing each view
     * only when needed.
     */
    private void checkoutHasData() {
        if (mDataList != null && mDataList.size() > 0) {
            if (mRefreshLayout.getVisibility() != View.VISIBLE) {
                mRefreshLayout.setVisibility(View.VISIBLE);
            }

            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }

            if (mNoDataLl.getVisibility() != View.INVISIBLE) {
                mNoDataLl.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mRefreshLayout.getVisibility() != View.INVISIBLE) {
                mRefreshLayout.setVisibility(View.INVISIBLE);
            }

            if (mRecyclerView.getVisibility() != View.INVISIBLE) {
                mRecyclerView.setVisibility(View.INVISIBLE);
            }

            if (mNoDataLl.getVisibility() != View.VISIBLE) {
                mNoDataLl.setVisibility(View.VISIBLE);
            }
        }
    }

}
