/*
 * Shows the current user's received impressions in a pull-to-refresh list, and marks the entries
 * that arrived since the last visit. A refresh resets the page index to 1 and asks ImpressionApi
 * for that page with this activity as the listener. Results come back through
 * onRequestDataSuccess, onHasNoData, onRequestDataFailed and done. These fill the list that
 * MyImpressionAdapter shares, advance the page index and switch between the list and the
 * empty-state layout. The newest seen ipid is kept in SharedPreferences: it is read in onCreate as
 * oldId, and the first ipid of the latest first page is written back in onDestroy.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.MyImpressionAdapter;
import com.zalmelin.app.data.api.ImpressionApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.MessageCount;
import com.zalmelin.app.data.model.MyImpression;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * 我的印象页面
 */
public class MyImpressionActivity extends BaseActivity implements OnDataListRequestListener<MyImpression> {

    /**
     * Owned by the adapter as well, so it is only cleared and appended in place, never replaced.
     */
    private ArrayList<MyImpression> mDataList = new ArrayList<>();

    /**
     * Page to request next: starts at 1, is reset to 1 on refresh, and rises by one after each
     * successful page.
     */
    private int mPageIndex = 1;
    @Bind(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    @Bind(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.no_data_ll)
    public LinearLayout mNoDataLl;

    @Bind(R.id.titlebar_left_ib)
    public ImageButton mTitleLeftIb;

    @Bind(R.id.titlebar_right_ib)
    public ImageButton mTitleRightIb;

    @Bind(R.id.titlebar_title_tv)
    public TextView mTitleTv;

    public ImpressionApi imDataRequest;
    private MyImpressionAdapter mAdapter;
    private int mIndexTemp;
    SharedPreferences sharedPreferences;
    /**
     * ipid of the newest impression seen on the previous visit; 0 means none is stored and nothing
     * gets flagged.
     */
    int oldId;
    /**
     * ipid at the head of the last first page received; stays 0 if no page arrived, and is
     * persisted as the new oldId.
     */
    int firstId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalmelin.app.R.layout.activity_message_book_comment);
        initView();
        initWidget();
        setupListener();
        loadData();

        // oldId is read only after loadData; a response handled before this line sees oldId as 0.
        sharedPreferences = getSharedPreferences("ImpressionSP", MODE_PRIVATE);
        oldId = sharedPreferences.getInt("oldId", 0);
    }

    private void initView() {
        ButterKnife.bind(this);
        updateNoDataInfo();
    }

    /**
     * Fills the shared empty-state layout with this screen's image and text; INVISIBLE hides the
     * action button but keeps its space.
     */
    private void updateNoDataInfo() {
        ImageView iv = (ImageView) mNoDataLl.findViewById(R.id.no_data_iv);
        TextView noticeTv = (TextView) mNoDataLl.findViewById(R.id.no_data_notice_tv);
        Button actionBtn = (Button) mNoDataLl.findViewById(R.id.no_data_action_btn);
        iv.setImageResource(R.mipmap.no_data_notice_bookreview);
        noticeTv.setText("还木有收到印象");
        actionBtn.setVisibility(View.INVISIBLE);
    }

    private void initWidget() {

        imDataRequest = new ImpressionApi();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.shape_divider_list_grey_rude));
        mAdapter = new MyImpressionAdapter(this, mDataList);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setupListener() {
        setupRefreshListener();
    }

    private void handleClickAvater(int id) {

        jump2PersonalCenterPage(id);
    }

    private void jump2PersonalCenterPage(int id) {
        Intent intent = new Intent(MyImpressionActivity.this, PersonalCenterActivity.class);
        intent.putExtra("key_intent_id", id);
        startActivity(intent);
    }

    private void setupRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                // The user id is passed as a String, and the results go to this activity's
                // listener methods.
                imDataRequest.getImpressionListOfUser(UserDao.getCurrentUserId()+"",mPageIndex,MyImpressionActivity.this);
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void loadData() {
        updateTitleBarInfo();
        requestData();
    }

    /**
     * Only turns on the refresh spinner; the request itself is sent from onRefresh.
     */
    private void requestData() {
        if (imDataRequest != null) {
            mRefreshLayout.setRefreshing(true);
        }
    }


    private void updateTitleBarInfo() {
        mTitleTv.setText("印象");
    }

    private void handleClickItem(int position) {
        mIndexTemp = position;
    }

    private void jump2WriteCommentPage(Comment data, int type) {
        Intent intent = new Intent(MyImpressionActivity.this, WriteCommentActivity.class);
        intent.putExtra("KEY_INTENT_BOOK_ID", data.getBook().getId());
        intent.putExtra("KEY_INTENT_BOOKREVIEW_ID", data.getId());
        intent.putExtra("key_intent_type", type);
        startActivityForResult(intent, 10);
    }

    /**
     * Clears both the pull-down and the load-more indicators.
     */
    private void dismissLoading() {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
    }

    @OnClick(R.id.titlebar_left_ib)
    public void onClickTitlebarLeftIb() {
        finish();
    }

    /**
     * Shows the list when mDataList has entries and shows the empty-state layout otherwise; each
     * view is changed only if its visibility differs.
     */
    private void checkoutHasData() {
        if (mDataList != null && mDataList.size() > 0) {
            if (mRefreshLayout.getVisibility() != View.VISIBLE)
                mRefreshLayout.setVisibility(View.VISIBLE);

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

    /**
     * Stores firstId under "oldId", so the next visit flags only entries above it; commit writes
     * synchronously.
     */
    @Override
    public void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("oldId", firstId);
        edit.commit();
    }


    @Override
    public void onRequestDataSuccess(ArrayList<MyImpression> dataList) {
        if (!isFinishing()) {
            // A first page replaces the list and defines firstId.
            if (mPageIndex == 1) {
                // Clears a message count whenever a first page is received.
                new MessageCount().clearCount(200002);
                /**
                 * 第一次需要清空list
                 */
                mDataList.clear();
                firstId = dataList.get(0).getIpid();
            }

            // Flags entries from the head until the one seen last time; e.g. oldId 57 and ipids
            // 60, 59, 57, 50 flag 60 and 59, then stop. If 57 is not on this page, every entry is
            // flagged.
            if (oldId != 0) {
                for (MyImpression myImpression : dataList) {
                    if (myImpression.getIpid() != oldId) {
                        myImpression.isShowUpdate = true;
                    } else {
                        break;
                    }
                }

            }

            if (dataList != null) {
                mDataList.addAll(dataList);
            }
            mAdapter.notifyDataSetChanged();
            dismissLoading();
            // Advanced only on success, so a failed request retries the same page.
            mPageIndex++;
            checkoutHasData();
        }
    }

    @Override
    public void done() {
        if (!isFinishing()) {
            dismissLoading();
            checkoutHasData();
        }

    }

    @Override
    public void onRequestDataFailed(int code, String msg) {
        if (!isFinishing()) {
            CommonTools.showToast(this, msg);
        }
    }

    /**
     * On the first page this empties the list, so a refresh that finds nothing clears stale
     * entries; it then tells the layout that no more data exists.
     */
    @Override
    public void onHasNoData() {
        if (!isFinishing()) {
            if (mPageIndex == 1) {
                new MessageCount().clearCount(200002);
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
            }

            CommonTools.showToast(this, com.zalmelin.app.R.string.notice_no_data);
            mRefreshLayout.setHasNoMoreData();
        }
    }
}
