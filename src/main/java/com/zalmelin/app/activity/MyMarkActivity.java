/*
 * Shows the current user's paged list of Comment items in a RecyclerView inside a
 * SwipeRefreshLayout, with an empty-state view when nothing is loaded. initContentView inflates
 * the layout, and initView wires the views, adapter and listeners before it fetches the first
 * page. Pull-to-refresh resets mPageIndex to 1, while load-more keeps the current index. Both go
 * through requestData, whose callback replaces or appends rows in mDataList, the list the adapter
 * shares. When each request ends, the callback stops the spinners and switches between the list
 * and the empty view based on mDataList.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.MyMarkAdapter;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.JavaRequestParemUtils;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyMarkActivity extends BaseActivity {

    public TextView titlebar_title_tv;
    public ImageView titlebar_left_ib;
    public LinearLayout mNoDataLl;
    private LinearLayout no_data_ll;
    public Button reset;
    public RelativeLayout tag_empty;

    public SwipeRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;

    private MyMarkAdapter mAdapter;

    /**
     * Next page to request. It starts at 1 and advances only after a page that has rows, so it
     * points at the first page not yet loaded.
     */
    private int mPageIndex = 1;
    private List<Comment> mDataList = new ArrayList<>();

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_like);
        initView();
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refreshlayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mNoDataLl = (LinearLayout) findViewById(R.id.no_data_ll);
        tag_empty = (RelativeLayout) findViewById(R.id.tag_empty);
        reset = (Button) findViewById(R.id.reset);
        titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);
        titlebar_left_ib = (ImageView) findViewById(R.id.titlebar_left_ib);

        // updateNoDataInfo reads mNoDataLl, so it must run after that view is found above.
        updateNoDataInfo();
        titlebar_title_tv.setText("我的马克");

        // Looks up the same view id as mNoDataLl. The view stays hidden until the first request
        // ends and onEnd decides which view to show.
        no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
        no_data_ll.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        // The adapter is given mDataList itself, so the callback edits that list and calls
        // notifyDataSetChanged instead of handing over new data.
        mAdapter = new MyMarkAdapter(this, mDataList);
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<Comment>() {
            @Override
            public void onClick(int position, Comment itemData) {

            }
        });
        mRecyclerView.setAdapter(mAdapter);
        initListener();
        requestData();
    }

    private void initListener() {

        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the next success clear the list before adding rows.
                // setHasMoreData turns load-more back on after an earlier empty page turned it
                // off.
                mPageIndex = 1;
                mRefreshLayout.setHasMoreData();
                requestData();
            }

            @Override
            public void onLoadMore() {
                // The index is not changed here because mPageIndex already points at the next
                // page. Example: page 1 returned 10 rows and mPageIndex became 2, so this requests
                // page 2.
                requestData();
            }
        });

    }

    private void updateNoDataInfo() {
        TextView tvNoData = (TextView) mNoDataLl.findViewById(R.id.tv_no_data);
        tvNoData.setText("还没有马克哦...");
    }

    private void requestData() {

        showLoadingDialog();
        IonNetInterface.get().doRequest(JavaRequestParemUtils.getMyMark(mPageIndex), new RequestListner<Comment>(Comment.class) {

            @Override
            public boolean onSuccess(List<Comment> dataList) throws Exception {
                if (dataList != null) {
                    // An empty page ends paging and leaves mPageIndex as it was. An empty page 1
                    // clears the list, so a refresh that returns nothing shows the empty view.
                    if (dataList.size() == 0) {
                        if (mPageIndex == 1) {
                            mDataList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        mRefreshLayout.setHasNoMoreData();
                        return true;
                    }
                    // Page 1 replaces the list, on a first load or a refresh; later pages are
                    // appended.
                    if (mPageIndex == 1) {
                        mDataList.clear();
                    }
                    mDataList.addAll(dataList);
                    mAdapter.notifyDataSetChanged();
                    mPageIndex++;
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                dismissLoadingDialog();
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);
                // The choice looks at the whole accumulated list, not at this response, so an
                // empty later page keeps the loaded rows on screen. If resultMessage is not a
                // success, its message is also shown as a toast.
                if (mDataList.size() == 0) {
                    mRefreshLayout.setVisibility(View.GONE);
                    no_data_ll.setVisibility(View.VISIBLE);
                } else {
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    no_data_ll.setVisibility(View.GONE);
                }
                if (!resultMessage.isSuccess()) {
                    showToast(resultMessage.getMessage(), false);
                }
            }
        });
    }
}
