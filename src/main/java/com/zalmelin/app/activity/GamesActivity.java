/*
 * Shows a paged list of games from RecommendApi in a RecyclerView, with pull-to-refresh and
 * load-more. pageIndex holds the next page to fetch: refresh and the retry button reset it to 1,
 * load-more reuses it, and each non-empty current reply appends its items and advances it. Every
 * request ends in done(), which stops the loading and refresh indicators and switches between the
 * list and the empty view. Failures also show the error view with its retry button.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.GamesAdapter;
import com.zalmelin.app.data.api.RecommendApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.model.GamesModel;
import com.zalmelin.app.utils.AppUtils;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GamesActivity extends BaseActivity {

    /**
     * The next page to request, starting at 1; only a non-empty reply for the current page
     * advances it.
     */
    private int pageIndex = 1;
    /**
     * Shared with GamesAdapter, so every change is followed by notifyDataSetChanged.
     */
    private ArrayList<GamesModel> dataList = new ArrayList<>();
    private GamesAdapter mAdapter;

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    private LinearLayout emptyView;
    private RelativeLayout errorView;
    private Button reset;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_games);

        initView();
        initWidget();
        setupListener();

        showLoadingDialog();
        pageIndex = 1;
        requestListData();
    }


    private void initView() {

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyView = (LinearLayout) findViewById(R.id.no_data_ll);
        errorView = (RelativeLayout) findViewById(R.id.tag_empty);
        // reset is the retry button inside the error view.
        reset = (Button) errorView.findViewById(R.id.reset);
        
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initWidget() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GamesAdapter(this, dataList);
        recyclerView.setAdapter(mAdapter);
    }

    private void setupListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                requestListData();
            }

            @Override
            public void onLoadMore() {
                // Load-more requests pageIndex as left by the last successful page, without
                // resetting it.
                requestListData();
            }
        });
        //重置
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                requestListData();
            }
        });
    }

    private void requestListData() {
        // The page number is captured so the reply can be checked against pageIndex when it
        // arrives.
        final int requestedPage = pageIndex;
        new RecommendApi().getGames(requestedPage, new BaseAPI.ResponseResultListener<ListResponseResult>() {

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                showNotConnectNet(true);
            }

            @Override
            public void done() {
                // Runs after both success and failure, so the indicators always stop and the
                // empty-state check sees the final list.
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);
                checkoutHasData();
            }

            @Override
            public void onRequestDataSuccess(boolean isRefresh, ListResponseResult result) {
                // The error view is hidden even for a reply that is then ignored.
                showNotConnectNet(false);
                // A reply for a page other than the current one is outdated and is ignored.
                if (requestedPage != pageIndex) {
                    // E.g. a page-3 load-more still in flight when the user refreshes: pageIndex
                    // becomes 1, so the page-3 reply no longer matches and is dropped.
                    return;
                }
                if (result.getData() == null) {
                    return;
                }
                // The data is turned back into JSON text and parsed by Gson into GamesModel items;
                // a null or empty list is treated as the end of the data.
                List<GamesModel> sList = new Gson().fromJson(result.getData().toString(), new TypeToken<List<GamesModel>>() {
                }.getType());
                if (sList == null) {
                    requestNoData();
                    return;
                }
                if (sList.size() < 1) {
                    requestNoData();
                    return;
                }
                // Page 1 replaces the list and later pages append to it; e.g. 20 items on page 1
                // leave 20 rows and pageIndex at 2.
                if (pageIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(sList);
                mAdapter.notifyDataSetChanged();
                pageIndex++;
            }
        });
    }

    private void requestNoData() {
        // On page 1 an empty result empties the list; on later pages the loaded items stay and
        // only the no-more-data state is set, with pageIndex unchanged.
        if (pageIndex == 1) {
            dataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        if (refreshLayout != null) {
            refreshLayout.setHasNoMoreData();
        }
    }

    private void checkoutHasData() {
        // Called from done() after every request: a non-empty list shows the refresh layout and
        // list and hides the empty view, otherwise the reverse, and each visibility is set only
        // when it differs.
        if (dataList != null && dataList.size() > 0) {
            if (refreshLayout.getVisibility() != View.VISIBLE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (emptyView.getVisibility() != View.INVISIBLE) {
                emptyView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (refreshLayout.getVisibility() != View.INVISIBLE) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            if (recyclerView.getVisibility() != View.INVISIBLE) {
                recyclerView.setVisibility(View.INVISIBLE);
            }
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showNotConnectNet(boolean isNetError) {
        if (errorView == null) {
            return;
        }
        // A failure shows the retry view and adds a toast only when no network is available; a
        // success hides the view with GONE.
        if (isNetError) {
            if (errorView.getVisibility() != View.VISIBLE) {
                errorView.setVisibility(View.VISIBLE);
            }
            if (!AppUtils.isNetworkAvailable()) {
                showToast(getString(R.string.data_err_connect_service), false);
            }
        } else {
            if (errorView.getVisibility() != View.GONE) {
                errorView.setVisibility(View.GONE);
            }
        }
    }
}
