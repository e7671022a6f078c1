/*
 * Lists fish-feed messages in pages. loadData asks CastFeedFishApi for page pageIndex and parses
 * the response into MessageFishFeed items. Page 1 replaces dataList, and any later page is
 * appended; pageIndex advances after each non-empty page. Pull-to-refresh and the reset button
 * both restart at page 1 and set the adapter's pointCount to 0, while load-more simply requests
 * the next page. When a request finishes, done stops the spinners and shows either the list or the
 * empty view depending on whether dataList holds anything.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.MessageFishFeedAdapter;
import com.zalmelin.app.data.api.CastFeedFishApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.model.MessageFishFeed;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageFeedFishActivity extends BaseActivity {
    private TextView titleView;
    public RecyclerView recycleView;
    public RelativeLayout emptyView;
    public RelativeLayout errorView;
    private TextView errorHint;
    public SwipeRefreshLayout refreshLayout;
    private MessageFishFeedAdapter adapter;
    private ImageButton backView;
    /**
     * The next page to request, starting at 1; it advances only after a page that returned items.
     */
    public int pageIndex = 1;
    public CastFeedFishApi feedFishApi;
    /**
     * Shared with the adapter, so every change here is followed by a notify call.
     */
    List<MessageFishFeed> dataList = new ArrayList<>();

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_fish_feed);
        initView();
        initData();
        initListener();
        loadData();
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.titlebar_title_tv);
        recycleView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        emptyView = (RelativeLayout) findViewById(R.id.no_data_rl);
        errorView = (RelativeLayout) findViewById(R.id.tag_empty);
        errorHint = (TextView) findViewById(R.id.hint);

        backView = (ImageButton) findViewById(R.id.titlebar_left_ib);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(linearLayoutManager);

        // The divider drawable follows the skin: the plain variant for the default skin and the
        // night variant otherwise.
        recycleView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                SkinChangeHelper.getInstance().isDefaultSkin() ? R.drawable.shape_divider_list_grey_rude : R.drawable.shape_divider_list_grey_rude_night));

        // The count from the intent, defaulting to 0, is handed to the adapter; refresh and reset
        // later set it to 0.
        int pointCount = getIntent().getIntExtra("pointCount", 0);

        adapter = new MessageFishFeedAdapter(dataList, this, pointCount, recycleView);
        recycleView.setAdapter(adapter);
    }

    private void initData() {
        feedFishApi = new CastFeedFishApi();
        titleView.setText(getString(R.string.fish_feed));
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 before loading makes the success callback clear the old items
                // rather than append to them.
                pageIndex = 1;
                loadData();
                adapter.setPointCount(0);
            }

            @Override
            public void onLoadMore() {
                // Load-more reuses pageIndex as the last successful page left it.
                loadData();
            }
        });
        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                loadData();
                adapter.setPointCount(0);
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadData() {
        showLoadingDialog();
        feedFishApi.queryFishFeedMessage(pageIndex, new BaseAPI.ResponseResultListener<ListResponseResult>() {

            @Override
            public void onRequestDataSuccess(boolean isSuc, ListResponseResult resultBean) {
                // Any successful response hides the network-error panel, even when it holds no
                // items.
                showNotConnectNet(false, "");
                List<MessageFishFeed> tempList = JsonArrayParser.parseMessageFishFeed(resultBean.getData());
                // A null page and an empty page are handled the same way; pageIndex is not
                // advanced, so the next load-more asks for the same page again.
                if (tempList == null) {
                    requestNoData();
                    return;
                }
                if(tempList.size()<1){
                    requestNoData();
                    return;
                }
                // For example, a refresh that returns 10 items over 12 shown leaves 10 items,
                // while page 3 appends to what is shown.
                if (pageIndex == 1) {
                    dataList.clear();
                }
                pageIndex++;
                dataList.addAll(tempList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void done() {
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);

                // Runs after success and failure alike, so a failed first load with nothing cached
                // shows the empty view.
                checkoutHasData();
            }

            @Override
            public void onRequestDataFailed(int i, String error) {
                showToast(error, false);
                // Only code 9999 brings up the error panel; other failures show just the toast.
                if (i == 9999) {
                    showNotConnectNet(true, error);
                }
            }
        });
    }

    private void requestNoData(){
        // An empty first page clears stale items, while an empty later page keeps what is shown;
        // both stop further load-more.
        if (pageIndex == 1) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        if (refreshLayout != null) {
            refreshLayout.setHasNoMoreData();
        }
    }
    private void checkoutHasData() {
        // The hidden side uses INVISIBLE, so it keeps its layout space, and each view is updated
        // only when its state actually changes.
        if (dataList != null && dataList.size() > 0) {
            if (refreshLayout.getVisibility() != View.VISIBLE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            if (recycleView.getVisibility() != View.VISIBLE) {
                recycleView.setVisibility(View.VISIBLE);
            }

            if (emptyView.getVisibility() != View.INVISIBLE) {
                emptyView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (refreshLayout.getVisibility() != View.INVISIBLE) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            if (recycleView.getVisibility() != View.INVISIBLE) {
                recycleView.setVisibility(View.INVISIBLE);
            }

            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showNotConnectNet(boolean show, String content) {
        // Returns early when the error panel is missing from the layout.
        if (errorView == null) return;
        if (show) {
            if (errorView.getVisibility() != View.VISIBLE) {
                errorView.setVisibility(View.VISIBLE);

                // The hint is written only when the panel turns visible, so while it is already
                // showing, a new error text is not applied.
                if (errorHint != null) {
                    // The base_service_error_hint format string is filled with the error text
                    // received from the API.
                    errorHint.setText(getString(R.string.base_service_error_hint, content));
                }
            }
        } else {
            if (errorView.getVisibility() != View.GONE) {
                errorView.setVisibility(View.GONE);
            }
        }
    }
}
