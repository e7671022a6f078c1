/*
 * Lists replies to the user's comments, loaded page by page from MessageApi into an adapter over
 * mDataList. mPageIndex holds the next page to request: the first load, pull-to-refresh and the
 * retry button reset it to 1, load-more requests it as it is, and each accepted page advances it.
 * The listener's done() stops the refresh indicators and the loading dialog, then shows either the
 * list or the no-data panel depending on whether mDataList is empty. A failed request shows the
 * tag_empty panel with its retry button, and a success or no-data answer hides it again.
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
import com.zalmelin.app.adapter.ReplyAdapter;
import com.zalmelin.app.data.api.MessageApi;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.CommentReview;
import com.zalmelin.app.data.model.MessageCount;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

public class ReplyActivity extends BaseActivity {

    MessageApi messageApi = new MessageApi();
    public SwipeRefreshLayout mRefreshLayout;
    private ReplyAdapter mAdapter;
    ArrayList<CommentReview> dataList =  new  ArrayList<CommentReview> ();
    public RecyclerView mRecyclerView;
    public LinearLayout mNoDataLl;
    public RelativeLayout tag_empty;
    public Button reset;
    public TextView titlebar_title_tv;
    public ImageView titlebar_left_ib;
    /**
     * Next page to request, starting at 1; it advances only after a page is accepted.
     */
    private int mPageIndex = 1;
    /**
     * Backing list handed to ReplyAdapter; it is cleared and refilled in place, so the adapter
     * keeps working on the same list object.
     */
    private ArrayList<CommentReview> mDataList = new ArrayList<>();

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_like);
        initView();
        initWidget();
        setupListener();
        requestData();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mNoDataLl = (LinearLayout) findViewById(R.id.no_data_ll);
        tag_empty = (RelativeLayout) findViewById(R.id.tag_empty);
        reset = (Button) findViewById(R.id.reset);
        titlebar_title_tv=(TextView) findViewById(R.id.titlebar_title_tv);
        titlebar_left_ib=(ImageView)findViewById(R.id.titlebar_left_ib);
        updateNoDataInfo();
        titlebar_title_tv.setText(getString(R.string.comments_review));
        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refreshlayout);

    }

    private void updateNoDataInfo() {
        TextView view = (TextView) mNoDataLl.findViewById(R.id.tv_no_data);
        view.setText(R.string.notice_no_comment_reply);
    }

    private void setupListener() {
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry after a failure restarts from page 1 without the loading dialog.
                mPageIndex = 1;
                request(mPageIndex);
            }
        });
        setupRefreshListener();
    }

    private void setupRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                request(mPageIndex);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for mPageIndex unchanged. If two requests for the same page
                // overlap, the first success advances the index and the other is then dropped as
                // stale.
                request(mPageIndex);
            }
        });
    }

    private void initWidget() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // The divider drawable follows the current skin: the grey one for the default skin and the
        // night variant otherwise.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, SkinChangeHelper.getInstance().isDefaultSkin() ? R.drawable.shape_divider_list_grey_rude : R.drawable.shape_divider_list_grey_rude_night));
        mAdapter = new ReplyAdapter(this, mDataList, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

    }

    private void requestData() {
        mPageIndex = 1;
        // Only the first load shows the blocking dialog; refresh and load-more rely on the
        // layout's own indicators.
        showLoadingDialog();
        request(mPageIndex);
    }

    private void request(final int pageIndex) {
        messageApi.requestCommentReply(pageIndex, new OnDataListRequestListener<CommentReview>() {
            @Override
            public void onRequestDataSuccess(ArrayList<CommentReview> dataList) {
                showNotConnectNet(false);
                // A response for a page other than the one now expected is stale and dropped.
                // A first page replaces the list rather than appending, and also clears a
                // MessageCount counter.
                if (pageIndex != mPageIndex) {
                    return;
                }
                if(mPageIndex == 1){
                    MessageCount model = new MessageCount();
                    model.clearCount(2);
                    mDataList.clear();
                }
                if (dataList != null) {
                    mDataList.addAll(dataList);
                }
                mAdapter.notifyDataSetChanged();
                // For example, once page 1 is accepted the index becomes 2, so the next load-more
                // fetches page 2.
                mPageIndex++;
            }

            @Override
            public void done() {
                dismissLoading();
                dismissLoadingDialog();
                // Runs after success, failure or no-data alike, so the visible panel always
                // reflects what mDataList holds at that point.
                checkoutHasData();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                showNotConnectNet(true);
            }

            @Override
            public void onHasNoData() {
                showNotConnectNet(false);
                // An empty first page clears the list only if no newer page has advanced the
                // index. An empty later page leaves the list and the index as they are, so the
                // next load-more asks for the same page again.
                if (pageIndex == 1 && mPageIndex == 1) {
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void dismissLoading() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.setLoadingMore(false);
        }
    }

    private void checkoutHasData() {
        // The list is hidden with INVISIBLE rather than GONE, so it keeps its place in the layout.
        if (mDataList == null || mDataList.size() <= 0) {
            if (mRefreshLayout != null && mRefreshLayout.getVisibility() != View.INVISIBLE) {
                mRefreshLayout.setVisibility(View.INVISIBLE);
            }
            if (mRefreshLayout != null && mRecyclerView.getVisibility() != View.INVISIBLE) {
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
            if (mNoDataLl != null && mNoDataLl.getVisibility() != View.VISIBLE) {
                mNoDataLl.setVisibility(View.VISIBLE);
            }
        } else {
            if (mRefreshLayout != null && mRefreshLayout.getVisibility() != View.VISIBLE) {
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
            if (mRecyclerView != null && mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            if (mNoDataLl != null && mNoDataLl.getVisibility() != View.INVISIBLE) {
                mNoDataLl.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showNotConnectNet(boolean flag) {
        if (tag_empty == null) {
            return;
        }
        if (flag) {
            if (tag_empty.getVisibility() != View.VISIBLE) {
                tag_empty.setVisibility(View.VISIBLE);
            }
            // The failure panel appears on every failure, but the toast appears only when there is
            // no network.
            if (!AppUtils.isNetworkAvailable()) {
                showToast(getString(R.string.data_err_connect_service), false);
            }
        } else {
            if (tag_empty.getVisibility() != View.GONE) {
                tag_empty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
