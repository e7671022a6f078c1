/*
 * Drives the Discover screen: a two-column grid that mixes banner rows, a weekly hot list, group
 * headers and book cards. On start and on pull-to-refresh it fires four independent requests for
 * two banner sets, the hot list and the first page of groups. Each response writes into the shared
 * adapter and redraws it. Group pages are flattened into dataList, which the adapter displays. The
 * fields pageIndex, isLoadData, hasMoreData and HasFooterView decide when the next page may be
 * fetched and when the end-of-list footer is added.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.NewSearchActivity;
import com.zalmelin.app.adapter.RecommendBAdapter;
import com.zalmelin.app.bean.RecommendItemBean;
import com.zalmelin.app.bean.RecommendModel;
import com.zalmelin.app.data.api.RecommendApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.Banner;
import com.zalmelin.app.data.model.RecommendHotWeekBean;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.widget.pullrecyclerview.GridtemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 发现界面
 */
public class RecommendFragment extends BaseFragment {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    private List<RecommendItemBean> dataList = new ArrayList<>();
    private RecommendBAdapter adapter;
    private RecommendApi requestApi = new RecommendApi();
    /**
     * Next page to ask the server for. It goes back to 1 on refresh or retry and only advances
     * after a page has been parsed.
     */
    private int pageIndex = 1;
    /**
     * Number of groups per page. A page with fewer groups than this marks the end of the list.
     */
    private int size = 2; // 请求个数
    /**
     * True while a paging request is in flight. Both the scroll prefetch and load-more check it,
     * and done() clears it.
     */
    private boolean isLoadData = false;
    private boolean hasMoreData = true;
    private View emptyView;
    private View modelView;
    private Button reset;
    private TextView errorHint;
    float alpha = 1.0f;
    /**
     * Guards against adding the type-3 end footer to dataList more than once. It is reset when
     * page 1 is rebuilt.
     */
    private boolean HasFooterView = false;
    private View search_et_pull_click;
    /**
     * Running number given to each book card across all pages. For example, if page 1 holds groups
     * of 3 and 2 books, they get 1 to 5 and page 2 starts at 6.
     */
    int index = 0;    // 已加载书目的序号

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_, container, false);
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().applySkin(view, true);
    }

    private void initView(View view) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.recommend_empty);
        modelView = view.findViewById(R.id.recommend_model);
        reset = (Button)view.findViewById(R.id.reset);
        errorHint = (TextView) view.findViewById(R.id.hint);
        search_et_pull_click = view.findViewById(R.id.search_et_pull_click);
        // Two columns. Full-width rows are produced by the span lookup below, which asks the
        // adapter created a few lines later for each row's type.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

        // Banner, group header and footer rows take both columns, so book cards sit two per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = adapter.getItemViewType(position);
                switch (itemViewType) {
                    case RecommendBAdapter.TYPE_BANNER:
                    case RecommendBAdapter.TYPE_GROUP:
                    case RecommendBAdapter.TYPE_FOOTER:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecommendBAdapter(getActivity(), dataList);
        GridtemDecoration itemDecoration = new GridtemDecoration(2, DensityUtil.dp2px(16), layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int totalDy = 0;

            boolean isUp = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int childCount = layoutManager.getChildCount();
                int itemCount = layoutManager.getItemCount();
                // The cast works because GridLayoutManager extends LinearLayoutManager.
                int fi = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                if (childCount > 0) {
                    // Prefetch once the last visible row is within 10 of the end. With 30 items,
                    // reaching position 20 starts the next page, unless a load is running or the
                    // end was reached.
                    if (fi >= itemCount - 10 && !isLoadData && hasMoreData) {
                        // 真正去请求数据
                        isLoadData = true;
                        requestData();
                    }
                }

                // The event is logged only when the last scroll step moved the content upward
                // (dy > 0).
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isUp) {
                    // 上拉加载更多
                    StatisticsUtil.onMobEvent("faxianye_total_push");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(-1)) {
                    totalDy = 0;
                }
                // Records the direction of the latest scroll step, which the idle check above
                // reads to log the load-more event.
                if (dy > 0) {
                    isUp = true;
                } else {
                    isUp = false;
                }
            }
        });
    }

    // 初始化监听
    private void initListener() {

        // 重试
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry rebuilds from page 1 and restarts card numbering. Only the group list is
                // requested again, not the banners or the hot list.
                showLoadingDialog();
                pageIndex = 1;
                index = 0;
                requestData();
            }
        });

        // 进出搜索模式
        search_et_pull_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSearchActivity();
            }
        });

        // 下拉加载 + 刷新
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Skips if a prefetch triggered by scrolling is already loading the next page.
                if (isLoadData) {
                    return;
                }
                isLoadData = true;
                requestData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The page and card counter must be reset before requestData, because the page-1
                // branch of its callback is what clears dataList.
                pageIndex = 1;
                index = 0;
                requestBanner();
                requestHotWeekData();
                requestData();
                requestBannerHeader2();
            }
        });
        // First load at view creation. The four requests are independent and may complete in any
        // order, each redrawing the adapter when it arrives.
        requestBanner();
        requestHotWeekData();
        requestData();
        requestBannerHeader2();
    }

    /**
     * Reloads from the first page, as a pull-to-refresh does.
     */
    public void loadData() {
        // Same sequence as onRefresh, for callers outside the fragment.
        pageIndex = 1;
        index = 0;
        requestBanner();
        requestHotWeekData();
        requestData();
        requestBannerHeader2();
    }

    /*
     * 当数据请求完毕，消失刷新控件
     * */
    private void dismissRefreshLoad() {
        refreshLayout
                .finishRefresh()
                .finishLoadmore();
    }

    /** 去搜索界面 */
    private void goSearchActivity() {
        StatisticsUtil.onMobEvent("faxianye_click_search");
        Intent intent = new Intent(getActivity(), NewSearchActivity.class);
        startActivity(intent);
    }

    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        // Requests the page pageIndex currently points at, without resetting to page 1, behind a
        // loading dialog.
        if (event.type.equals("RECOMMEND_REFRESH")) {
            // 刷新
            showLoadingDialog();
            requestData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissLoadingDialog();
    }

    // banner广告
    private void requestBanner() {
        requestApi.requestRecommendBannerHead(new OnDataRequestListener<List<Banner>>() {
            @Override
            public void onRequestDataSuccess(List<Banner> data) {
                // Only the header banner data is replaced. Group rows in dataList are untouched,
                // and failures leave the previous banner in place.
                adapter.setHeaderBannerData(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {

            }

            @Override
            public void done() {

            }
        });
    }

    // 本周最热数据
    private void requestHotWeekData() {
        requestApi.requestRecommendTopList(new OnDataRequestListener<RecommendHotWeekBean>() {
            @Override
            public void onRequestDataSuccess(RecommendHotWeekBean data) {
                // Hot-list data is handed to the adapter as one object and redrawn. A failed
                // request changes nothing.
                adapter.setRecommendHotWeekBean(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {

            }

            @Override
            public void done() {

            }
        });
    }

    // banner广告2
    private void requestBannerHeader2() {
        RecommendApi requestApi = new RecommendApi();
        requestApi.requestRecommendBannerHead2(new OnDataRequestListener<ArrayList<Banner>>() {
            @Override
            public void onRequestDataSuccess(ArrayList<Banner> data) {
                // Second banner set, loaded through a separate RecommendApi instance.
                adapter.setBannerData2(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
            }

            @Override
            public void done() {

            }
        });
    }

    // 数据请求
    private void requestData() {
        requestApi.getFindList(pageIndex, size, new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean success, ListResponseResult data) {

                // Returns without touching any view when isFragmentInvalid reports true. done()
                // still runs afterwards.
                if (isFragmentInvalid()){
                    return;
                }

                // A successful response always restores the list and hides the empty and error
                // panels, even if the page turns out empty.
                modelView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);

                List<RecommendModel> recommendData;
                try {
                    Gson gson = new Gson();
                    // The payload's data is turned back into JSON text and parsed as a list of
                    // groups. Any parse exception is treated like a missing page.
                    recommendData = gson.fromJson(data.getData().toString(), new TypeToken<List<RecommendModel>>() {}.getType());

                } catch (Exception e) {
                    recommendData = null;
                    e.printStackTrace();
                }

                // With no parseable groups, paging stops. Past page 1, the footer is added once
                // and load-more is disabled. On page 1, dataList is left as it was and pageIndex
                // is not advanced.
                if (recommendData == null) {
                    // 说明没有数据 下拉加载时
                    hasMoreData = false;
                    if (pageIndex > 1) {
                        // 到底，显示无更多
                        if (HasFooterView) {
                            return;
                        }
                        refreshLayout.setEnableLoadmore(false);
                        RecommendItemBean model = new RecommendItemBean();
                        model.setType(3);
                        dataList.add(model);
                        adapter.notifyDataSetChanged();
                        HasFooterView = true;
                    }
                    return;
                }

                // Page 1 replaces the whole list. Later pages append to it.
                if (pageIndex == 1) {
                    HasFooterView = false;
                    dataList.clear();
                }

                // 填入数据
                for(int i = 0; i < recommendData.size(); i++) {

                    RecommendItemBean recommendItem = new RecommendItemBean();
                    recommendItem.setKeyid(recommendData.get(i).getKeyid());
                    recommendItem.setCreate_date(recommendData.get(i).getCreate_date());
                    recommendItem.setName(recommendData.get(i).getName());
                    recommendItem.setRemark(recommendData.get(i).getRemark());
                    recommendItem.setType(1);
                    dataList.add(recommendItem);

                    List<RecommendModel.RecommendListInfo> item = recommendData.get(i).getList_info();
                    if (item != null) {
                        for(int j = 0; j < item.size(); j++) {
                            index++;
                            RecommendItemBean itemBean = new RecommendItemBean();
                            itemBean.setType(2);
                            itemBean.setBook(item.get(j).getBook());
                            itemBean.setContent(item.get(j).getContent());
                            itemBean.setFcitype(item.get(j).getFcitype());
                            itemBean.setFavBooks(item.get(j).getFavBooks());
                            itemBean.setIndex(index);
                            dataList.add(itemBean);
                        }
                    }
                }

                // A short page ends paging. With size 2, a page holding one group disables
                // load-more and appends the footer if it is not already present.
                if (recommendData.size() < size) {
                    // 当前不足size数据量
                    hasMoreData = false;
                    refreshLayout.setEnableLoadmore(false);
                    RecommendItemBean model = new RecommendItemBean();
                    model.setType(3);
                    if (!HasFooterView) {
                        dataList.add(model);
                        HasFooterView = true;
                    }
                } else {
                    hasMoreData = true;
                    refreshLayout.setEnableLoadmore(true);
                }
                adapter.notifyDataSetChanged();
                // Advanced only after a parsed page, so the next request asks for the following
                // one.
                pageIndex ++;
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                showNotConnectNet(errorMsg);
            }

            @Override
            public void done() {
                // Runs after success or failure. It frees the load guard and closes both the
                // refresh header/footer and the loading dialog.
                isLoadData = false;
                dismissRefreshLoad();
                dismissLoadingDialog();
            }
        });
    }

    // 无网时 无数据时
    private void showNotConnectNet(String errorMsg) {

        // Swaps the list for the error panel. The reset button there reloads from page 1. The hint
        // shows the server message followed by a fixed suffix.
        emptyView.setVisibility(View.VISIBLE);
        modelView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);

        errorHint.setText(errorMsg + "，白熊被困住了(⑉꒦ິ^꒦ິ⑉)");
    }

    public void postLog() {
        StatisticsUtil.onMobEvent("clickfind");
    }
}
