/*
 * Shows a paged list of hot entries for the id given in the intent, and acts as its own request
 * listener for HotDetailApi. initContentView fetches page 1 behind a loading dialog.
 * Pull-to-refresh restarts at page 1, and load more asks for mPageIndex, which each success moves
 * forward by one. The callbacks fill dataList, which the adapter shows, and switch the list's
 * visibility on whether it holds any rows.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.HotDetailAdapter;
import com.zalmelin.app.data.api.HotDetailApi;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.Hot;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

@Deprecated
public class HotListActivity extends BaseActivity implements OnDataListRequestListener<Hot> {
    private RecyclerView hotListView;
    HotDetailApi api = new HotDetailApi();
    private ImageButton back;
    private TextView title;
    private HotDetailAdapter adapter;
    private ArrayList<Hot> dataList = new ArrayList<Hot>();
    String id = null;
    /**
     * The page to request next: set to 1 on the first load and on refresh, and advanced by one
     * after each successful page.
     */
    private int mPageIndex = 1;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_book_comment);
        id = getIntent().getStringExtra("id");
        initView();
        updateNoDataInfo();

        // Without an id the adapter, the back button and the refresh listener are never set up,
        // and no request is made.
        if (id == null) {
            return;
        }
        initData();
        setupListener();
        loadData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.titlebar_title_tv);
        back = (ImageButton) findViewById(R.id.titlebar_left_ib);
        hotListView = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
    }

    private void updateNoDataInfo() {
    }

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        hotListView.setLayoutManager(linearLayoutManager);
        adapter = new HotDetailAdapter(HotListActivity.this, dataList);
        hotListView.setAdapter(adapter);
    }

    private void setupListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupRefreshListener();
    }

    private void setupRefreshListener() {
        mRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mPageIndex = 1;
                        api.getHotList(id, mPageIndex+"", HotListActivity.this);
                    }

                    @Override
                    public void onLoadMore() {
                        // No reset here, because mPageIndex already points past the last loaded
                        // page; for example, after page 1 succeeds it is 2, so page 2 is
                        // requested.
                        api.getHotList(id, mPageIndex+"", HotListActivity.this);
                    }
                }
        );
    }

    private void loadData() {
        updateTitleBarInfo();
        requestData();
    }

    private void requestData(){
        if(api != null){
            showLoadingDialog();
            mPageIndex = 1;
            api.getHotList(id,mPageIndex+"",this);
        }
    }

    private void updateTitleBarInfo() {
        title.setText(getString(R.string.hot_c));
    }

    private void dismissLoading() {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
    }

    private void checkoutHasData() {
        if (dataList != null && dataList.size() > 0) {
            if (mRefreshLayout.getVisibility() != View.VISIBLE) {
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
            if (hotListView.getVisibility() != View.VISIBLE) {
                hotListView.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the views' layout space while empty; each check
            // skips a visibility change that is already in effect.
            if (mRefreshLayout.getVisibility() != View.INVISIBLE) {
                mRefreshLayout.setVisibility(View.INVISIBLE);
            }
            if (hotListView.getVisibility() != View.INVISIBLE) {
                hotListView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onRequestDataSuccess(ArrayList<Hot> data) {
        // Callbacks can arrive after the screen has started finishing, so each of them returns
        // early in that case.
        if(isFinishing()){
            return;
        }

        // Page 1 replaces the list; later pages append to it.
        if (mPageIndex == 1) {
            dataList.clear();
        }

        if (dataList != null)
            dataList.addAll(data);
        adapter.notifyDataSetChanged();

        dismissLoading();
        // The page advances only on success, so a failed load more asks for the same page again.
        mPageIndex++;
        checkoutHasData();
    }

    @Override
    public void done() {
        if (isFinishing()) {
            return;
        }
        // Closes the first-load dialog and both swipe indicators, then rechecks visibility.
        dismissLoadingDialog();
        dismissLoading();
        checkoutHasData();
    }

    @Override
    public void onRequestDataFailed(int errorCode, String errorMessge) {
        if (isFinishing()) {
            return;
        }
        CommonTools.showToast(this, errorMessge, false);
    }

    @Override
    public void onHasNoData() {
        if (isFinishing()) {
            return;
        }
        // An empty first page clears stale rows; on later pages the existing rows stay and only
        // the no-more-data state is set.
        if(mPageIndex == 1){
            dataList.clear();
            adapter.notifyDataSetChanged();
        }

        CommonTools.showToast(this, R.string.notice_no_data, false);
        mRefreshLayout.setHasNoMoreData();
    }
}
