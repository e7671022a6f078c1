/*
 * Shows the fish-fan ranking as a RecyclerView inside a pull-to-refresh layout. A blank header
 * view, sized by the parent, makes the first row start below the parent's overlaid image and tab
 * strip. The parent creates it with newInstance and must call setScrollListener before the view is
 * built, because initListener attaches whatever listener is stored then. Pull-down, load-more and
 * pull offset events go to a parent FeedRankFragment through dispatchToParent. The parent answers
 * by calling refresh with the returned page.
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
import com.zalmelin.app.adapter.FeedRankAdapter;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.bean.FeedRankBean.FishFansBean;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

public class FeedRankChildFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private Context mContext;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FeedRankAdapter mAdapter;
    public View header;
    /**
     * This field is static, so every instance shares the value from the most recent newInstance
     * call. addHeaderView reads it when the view is built.
     */
    private static int height;

    public FeedRankChildFragment() {
        mContext = getActivity();
    }

    private RecyclerView.OnScrollListener mScrollListener;
    private ArrayList<FishFansBean> dataList = new ArrayList<>();

    /**
     * Sets the shared header height and copies the entries into the fragment's own list, so later
     * changes to the caller's list do not reach it. A null list gives an empty one.
     */
    public static FeedRankChildFragment newInstance(ArrayList<FishFansBean> dataList, int height) {
        FeedRankChildFragment.height = height;
        FeedRankChildFragment fragment = new FeedRankChildFragment();
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        fragment.dataList.addAll(dataList);
        return fragment;
    }

    /**
     * Only has an effect if called before initView, since initListener registers the listener held
     * at that moment.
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
        // Needs initView to have run first, because recyclerView is assigned there.
        recyclerView.removeOnScrollListener(listener);
    }


    /**
     * Builds a blank full-width spacer from the static height. With a 300px image and a 40px tab
     * strip the parent passes 341, so row one starts 341px down.
     */
    private void addHeaderView(Context context) {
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
        mAdapter = new FeedRankAdapter(getActivity(), dataList);
        // The spacer has to exist before it is handed to the adapter on the next line.
        addHeaderView(getActivity());
        mAdapter.addHeaderView(header);
        recyclerView.setAdapter(mAdapter);

        initSwipeLayout();
        initListener();
    }

    /**
     * The argument is ignored. The list always returns to item 0 at offset 0, which matches the
     * parent resetting its header translation to 0 on a page switch.
     */
    public void scrollFeedView(int mLastScrollPosition) {
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    private void initListener() {
        // Registers the parent's shared listener, so this list's scroll deltas feed the parent's
        // totalDy.
        recyclerView.addOnScrollListener(mScrollListener);

        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<FishFansBean>() {
            @Override
            public void onClick(int pos, FishFansBean bean) {

                // Tapping a row opens the personal center for that entry's uid, with a column
                // label for the fish ranking.
                Intent intent = new Intent();
                intent.putExtra("key_intent_id", bean.getUid());
                intent.putExtra("key_column_name", "投喂榜单");
                JumpUtils.toActivity(getActivity(), intent, PersonalCenterActivity.class);
            }
        });
    }

    /**
     * Sends a synthetic ACTION_CANCEL touch event to end any drag in progress on this list. Before
     * initView it does nothing.
     */
    public void forceStopRecyclerViewScroll() {
        if (recyclerView != null) {
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        }
    }

    /**
     * Maps the swipe layout's events to dispatch codes: pull-down is 2, load-more is 3, pull
     * offset is 1. Load-more starts disabled until refresh gets a non-empty batch.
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
     * Page 1 replaces the list and stops the pull-down spinner; any other page appends and stops
     * the load-more spinner. A null or empty batch turns load-more off and a non-empty one turns
     * it on. For example, page 3 returning no rows stops further paging.
     */
    public void refresh(ArrayList<FishFansBean> newDataList, int page) {
        if (newDataList == null) {
            newDataList = new ArrayList<>();
        }
        if (newDataList.size() == 0) {
            mSwipeRefreshLayout.setmHasLoadMore(false);
        } else {
            mSwipeRefreshLayout.setmHasLoadMore(true);
        }

        if (page == 1) {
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
        // Drops the event when the parent is not a FeedRankFragment. This list uses stream 2, so
        // pull-down resets the parent's page2 to 1 and load-more increments it.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof FeedRankFragment) {
            // For code 1, the swipe layout's current offset is passed through as the header's
            // absolute translation.
            if (type == 1) {
                ((FeedRankFragment) parentFragment).onRefreshViewY(y);
            } else if (type == 2) {
                ((FeedRankFragment) parentFragment).refreshData(2, true);
            } else if (type == 3) {
                ((FeedRankFragment) parentFragment).refreshData(2, false);
            }

        }

    }

}
