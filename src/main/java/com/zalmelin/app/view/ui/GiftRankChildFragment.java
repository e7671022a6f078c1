/*
 * Shows the reward-fan (gift) ranking as a RecyclerView inside a pull-to-refresh layout. A blank
 * header view, sized by the parent, keeps the first row below the parent's image and tab strip. It
 * is created through newInstance, and needs setScrollListener before its view is built so
 * initListener can attach the parent's listener. Pull offset, pull-down and load-more go to a
 * parent FeedRankFragment as stream 1, and the parent replies through refresh.
 */
package com.zalmelin.app.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.adapter.RewardRankAdapter;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.bean.FeedRankBean.RewardFansBean;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

public class GiftRankChildFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RewardRankAdapter mAdapter;
    /**
     * Static, so all instances share the height set by the latest newInstance call. addHeaderView
     * reads it.
     */
    private static int height;
    private View header;

    public GiftRankChildFragment() {

    }

    private ArrayList<RewardFansBean> dataList = new ArrayList<>();

    private RecyclerView.OnScrollListener mScrollListener;

    /**
     * Stores the header height in the shared static field and copies the entries into this
     * fragment's own list. Null input leaves the list empty.
     */
    public static GiftRankChildFragment newInstance(ArrayList<RewardFansBean> dataList, int height) {
        GiftRankChildFragment.height = height;
        GiftRankChildFragment fragment = new GiftRankChildFragment();
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        fragment.dataList.addAll(dataList);
        return fragment;
    }

    /**
     * Effective only before initView, where initListener registers the stored listener.
     */
    public void setScrollListener(RecyclerView.OnScrollListener scrollListener) {

        mScrollListener = scrollListener;
    }

    /**
     * 移除滑动监听
     *
     * @param listener
     */
    public void removeScrollListener(RecyclerView.OnScrollListener listener) {
        // Requires recyclerView, which initView assigns.
        recyclerView.removeOnScrollListener(listener);
    }

    /**
     * Replaces the stored entries but does not notify the adapter. A null argument makes
     * ArrayList.addAll throw NullPointerException.
     */
    public void setData(ArrayList<RewardFansBean> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
    }


    /**
     * Creates the full-width blank spacer at the shared height, for example 341px for a 300px
     * image plus 40px tabs plus 1.
     */
    public void addHeaderView(Context context) {
        header = new View(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        header.setLayoutParams(lp);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedrank_layout;
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        SkinManager.with(cacheView).applySkin(true);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new RewardRankAdapter(getActivity(), dataList);
        addHeaderView(getActivity());
        // The spacer created just above becomes the adapter's header, so row one starts under the
        // parent's overlay.
        mAdapter.addHeaderView(header);
        recyclerView.setAdapter(mAdapter);
        initSwipeLayout();
        initListener();
    }

    /**
     * Ignores its argument and always jumps to item 0 at offset 0, in step with the parent zeroing
     * its header translation.
     */
    public void scrollGiftView(int mLastFistVisibleItem) {
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    private void initListener() {
        // The parent's shared listener accumulates this list's scroll into the header offset.
        recyclerView.addOnScrollListener(mScrollListener);

        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<RewardFansBean>() {
            @Override
            public void onClick(int pos, RewardFansBean bean) {

                // A tapped row opens the personal center for its uid, labelled with the gift
                // ranking column name.
                Intent intent = new Intent();
                intent.putExtra("key_intent_id", bean.getUid());
                intent.putExtra("key_column_name", "礼物榜单");
                JumpUtils.toActivity(getActivity(), intent, PersonalCenterActivity.class);
            }
        });
    }

    /**
     * Dispatches a synthetic ACTION_CANCEL so a drag on this list stops. It is skipped if the view
     * is not built yet.
     */
    public void forceStopRecyclerViewScroll() {
        if (recyclerView != null) {
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        }
    }

    /**
     * Codes sent to the parent: 2 for pull-down, 3 for load-more, 1 for the pull offset. Load-more
     * stays off until a non-empty batch arrives in refresh.
     */
    private void initSwipeLayout() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dispatchToParent(2, 0);
            }

            @Override
            public void onLoadMore() {
                dispatchToParent(3, 0);
            }
        });

        mSwipeRefreshLayout.setOnScrollListener(new SwipeRefreshLayout.onScrollListener() {
            @Override
            public void onScroll(int currentY) {
                dispatchToParent(1, currentY);
            }
        });
        mSwipeRefreshLayout.setmHasLoadMore(false);
    }

    /**
     * currentPage 1 clears the list and ends the pull-down spinner; a higher page appends and ends
     * the load-more spinner. Load-more is enabled only when the batch is non-empty, so an empty
     * page 4 disables further loading.
     */
    public void refresh(ArrayList<RewardFansBean> newDataList, int currentPage) {

        if (newDataList == null) {
            newDataList = new ArrayList<>();
        }
        if (newDataList.size() == 0) {
            mSwipeRefreshLayout.setmHasLoadMore(false);
        } else {
            mSwipeRefreshLayout.setmHasLoadMore(true);
        }

        if (currentPage == 1) {
            dataList.clear();
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            mSwipeRefreshLayout.setLoadingMore(false);
        }
        dataList.addAll(newDataList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 通知父Fragment：1 头部位移 2 刷新 3 加载更多
     *
     * @param y
     * @param type
     */
    private void dispatchToParent(int type, int y) {
        // Ignored unless the parent is a FeedRankFragment. Stream 1 means pull-down resets the
        // parent's page1 to 1 and load-more increments it.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof FeedRankFragment) {
            // Code 1 passes the pull offset straight through as the header's translation.
            if (type == 1) {
                ((FeedRankFragment) parentFragment).onRefreshViewY(y);
            } else if (type == 2) {
                ((FeedRankFragment) parentFragment).refreshData(1, true);
            } else if (type == 3) {
                ((FeedRankFragment) parentFragment).refreshData(1, false);
            }

        }

    }


}
