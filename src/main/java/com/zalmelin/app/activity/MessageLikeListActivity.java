/*
 * Shows a swipe-refresh list of authors in a RecyclerView. ButterKnife binds the title bar and
 * list views first. onCreate then wires the adapter, the LikeApi callback, the refresh listener
 * and the item click listener. The authors list is passed to the adapter when it is created. The
 * page field decides which loading indicator stopLoading turns off.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.LikeListAdapter;
import com.zalmelin.app.api.LikeApi;
import com.zalmelin.app.pojo.Author;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.library.analyze.base.BaseAnalyticsFragmentActivity;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * 谁赞过你
 */

public class MessageLikeListActivity extends BaseAnalyticsFragmentActivity {

    @Bind(R.id.titlebar_left_ib)
    public ImageButton mTitleLeftIb;
    @Bind(R.id.titlebar_right_ib)
    public ImageButton mTitleRightIb;
    @Bind(R.id.titlebar_title_tv)
    public TextView mTitleTv;
    @Bind(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    public LikeApi likeApi;
    /**
     * Stays null when the activity has no intent.
     */
    String messageLikeId;

    ArrayList<Author> authors = new ArrayList<>();
    /**
     * Starts at 1; for example, at page 1 stopLoading ends the refresh spinner, and at page 2 it
     * ends load-more.
     */
    int page = 1;
    LikeListAdapter likeAdapter;

    // The first page is loaded by pull-to-refresh, later pages by loading more.
    void stopLoading() {
        if (page == 1) {
            mRefreshLayout.setRefreshing(false);
        } else {
            mRefreshLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_like_list);
        // Must run before any use of the @Bind fields below, which are null until it does.
        ButterKnife.bind(this);

        Intent mIntent = getIntent();
        if (mIntent != null) {
            messageLikeId = mIntent.getStringExtra("key_message_like_id");
        }

        likeApi = new LikeApi(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, 1, R.drawable.shape_divider_list_grey);
        mRecyclerView.addItemDecoration(mDividerItemDecoration);
        likeAdapter = new LikeListAdapter(this, authors);
        mRecyclerView.setAdapter(likeAdapter);

        likeAdapter.setOnItemClickListener(new LikeItemClickListener(this));
        // The callback is set before the refresh indicator is turned on at the end of onCreate.
        likeApi.setCallback(new LikeLoadCallback(this));
        mRefreshLayout.setOnRefreshListener(new RefreshListener(this));

        mTitleTv.setText(R.string.someone_like_you);
        mTitleRightIb.setImageResource(R.mipmap.setting_blue);
        // INVISIBLE keeps the button's space in the layout, unlike GONE, so the title bar keeps
        // its arrangement.
        mTitleRightIb.setVisibility(View.INVISIBLE);

        // likeApi was assigned just above, so this branch runs and the screen opens with the
        // refresh indicator on.
        if (likeApi != null) {
            mRefreshLayout.setRefreshing(true);
        }
    }

    @OnClick(R.id.titlebar_left_ib)
    public void onClickTitlebarLeftIb() {
        finish();
    }


    @Override
    public void onDestroy() {
        // Clears the bound view fields before the base class finishes its teardown.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

}
