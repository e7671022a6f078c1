/*
 * Shows the newest north circle posts in a pull-to-refresh RecyclerView with paging, loading each
 * page straight from NorthCircleApi. requestNorthData fetches the page held in pageIndex, and its
 * success callback merges that page into dataList, the list the adapter shares. done() then clears
 * the loading flag and both indicators. Pull-to-refresh sets pageIndex to 1 first so the result
 * replaces the list, while load-more reuses the current pageIndex.
 */
package com.zalmelin.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.NorthNewAdapter;
import com.zalmelin.app.bean.north.NorthPondNewList;
import com.zalmelin.app.data.api.NorthCircleApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class NorthNewFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Next page to request. It advances only after a non-null page is merged, so a failed page is
     * requested again.
     */
    private int pageIndex = 1;
    private NorthNewAdapter adapter;
    private List<NorthPondNewList> dataList = new ArrayList<>();

    private boolean isLoadData = false;
    private boolean hasMoreData = true;
    /**
     * Tracks whether the type-10 footer row ends dataList, so a null result on a later page
     * appends at most one footer. It is reset when page 1 replaces the list.
     */
    private boolean HasFooterView = false;


    public static NorthNewFragment newInstance() {
        return new NorthNewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_north_circle_new, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().applySkin(view, true);
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.north_recyclerView);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NorthNewAdapter(getActivity(), dataList, recyclerView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting pageIndex back to 1 makes the success callback clear dataList and the
                // footer flag before it adds the new page.
                StatisticsUtil.onEvent("beijiquan_new_dropdowm");
                pageIndex = 1;
                requestNorthData();
            }

            @Override
            public void onLoadMore() {
                requestNorthData();
            }
        });
        refreshLayout.setmHasLoadMore(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    //大于0表示正在向上滑动
                    isUp = true;
                } else {
                    //小于等于0表示停止或向下滚动
                    isUp = false;
                }
            }

            // True when the last scroll delta was positive. It is checked when scrolling goes idle
            // to decide whether to log the push event.
            boolean isUp;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                if (visibleItemCount > 0) {
                    // Raises isLoadData when the last visible row is within 10 of the end, unless
                    // it is already set or no pages remain. For example, position 25 of 30 items
                    // qualifies. done() lowers it again.
                    if (pastVisiblesItems >= totalItemCount - 10 && !isLoadData && hasMoreData) {
                        isLoadData = true;
                    }
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isUp) {
                    StatisticsUtil.onMobEvent("beijiquan_new_push");
                }
            }
        });
        requestNorthData();
    }

    public void requestNorthData() {
        NorthCircleApi northCircleApi = new NorthCircleApi();
        northCircleApi.getNorthNewData(pageIndex + "", new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isCache, ResponseResult result) {
                if (isFragmentInvalid()) {
                    return;
                }
                List<NorthPondNewList> list = null;
                try {
                    // The page is the history_data array. A Gson failure leaves list null, which
                    // is handled below as the end of the data.
                    list = new Gson().fromJson("" + result.getHistory_data(), new TypeToken<List<NorthPondNewList>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null page ends paging. On later pages one footer is appended; on page 1 the
                // rows already shown stay as they are.
                if (list == null) {
                    hasMoreData = false;
                    if (pageIndex > 1) {
                        if (HasFooterView) {
                            return;
                        }
                        createFootView();
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
                if (pageIndex == 1) {
                    dataList.clear();
                    HasFooterView = false;
                }
                dataList.addAll(list);
                // A page of fewer than 10 items is taken as the last and gets the footer, while 10
                // or more keeps load-more open. pageIndex then moves on to the next page.
                if (list.size() < 10) {
                    hasMoreData = false;
                    createFootView();
                } else {
                    hasMoreData = true;
                }
                adapter.notifyDataSetChanged();
                pageIndex++;
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {

            }

            @Override
            public void done() {
                // Clears isLoadData and both refresh indicators; the success path does not touch
                // them, so this is where loading ends.
                isLoadData = false;
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);

            }
        });
    }

    private void createFootView() {
        // Marks the refresh layout as having no more data and appends a row with new type 10 as
        // the last entry.
        refreshLayout.setHasNoMoreData();
        NorthPondNewList data = new NorthPondNewList();
        data.setNewType(10);
        dataList.add(data);
        HasFooterView = true;
    }

    public void refreshData() {
        // Only shows the refresh indicator; pageIndex and the request are left as they are.
        refreshLayout.setRefreshing(true);
    }
}
