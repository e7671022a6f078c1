/*
 * Shows the hot list of north circle posts in a pull-to-refresh RecyclerView with paging, a row of
 * followed tags and like toggling. When the ISNEWUSER preference is 1, a page is requested through
 * the presenter; otherwise it comes directly from NorthCircleApi. Results reach setHotList from
 * the API callback, from setHotCostomList, or from the view model's hot list that initData
 * observes. setHotList merges each page into dataList, the same list the adapter was built on.
 * pageIndex, hasMoreData and HasFooterView are shared by all these paths, and a refresh sets
 * pageIndex to 1 before requesting so that the next result replaces the rows instead of appending
 * to them.
 */
package com.zalmelin.app.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.NorthHotAdapter;
import com.zalmelin.app.bean.SearchTag;
import com.zalmelin.app.bean.north.NorthMarkBody;
import com.zalmelin.app.bean.north.NorthPondHotList;
import com.zalmelin.app.data.api.NorthCircleApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.fragment.base.BaseMvpFragment;
import com.zalmelin.app.fragment.northcircle.hot.NorthHotContract;
import com.zalmelin.app.fragment.northcircle.hot.NorthHotPresenter;
import com.zalmelin.app.fragment.northcircle.hot.NorthHotViewModel;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.SharedPreferencesUtils;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NorthHotFragment extends BaseMvpFragment<NorthHotPresenter, NorthHotViewModel>
        implements NorthHotContract.View {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Next page number to request. It starts at 1 and moves forward only after a non-null page is
     * merged, so a failed or unparsable page is requested again on the next load.
     */
    private int pageIndex = 1;
    private NorthHotAdapter adapter;
    private List<NorthPondHotList> dataList = new ArrayList<>();
    /**
     * Set by pull-to-refresh so the first page reports allReadSize to the parent. It stays false
     * until the first pull-to-refresh, so the initial load shows no count.
     */
    private boolean isShowCount = false;
    private boolean isLoadData = false;
    private boolean hasMoreData = true;
    /**
     * True while dataList ends with the type-10 footer row. It is cleared when page 1 replaces the
     * list, and it is checked so that a null result on a later page does not append a second
     * footer.
     */
    private boolean HasFooterView = false;


    public static NorthHotFragment newInstance() {
        return new NorthHotFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here: initView builds the adapter and starts the first page request,
        // initData then hooks the view model, and the tag request's callback needs the adapter to
        // exist.
        View view = inflater.inflate(R.layout.fragment_north_circle_new, container, false);
        initView(view);
        initData();
        getPondListTag("");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().applySkin(view, true);
    }

    @Override
    protected void initData() {
        // Observers left from an earlier view are removed first, so a recreated view does not
        // register a second observer and merge each result twice.
        mViewModel.getHotList().removeObservers(this);
        mViewModel.getHotList().observe(this, new Observer<List<NorthPondHotList>>() {
            @Override
            public void onChanged(@Nullable List<NorthPondHotList> netWorks) {
                setHotList(netWorks);
            }
        });
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.north_recyclerView);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NorthHotAdapter(this, dataList, recyclerView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting pageIndex to 1 makes setHotList clear dataList and the footer flag.
                // isShowCount makes the first page report its read count, and the tag row is
                // reloaded as well.
                StatisticsUtil.onEvent("beijiquan_hotlist_dropdown");
                isShowCount = true;
                pageIndex = 1;
                requestNorthData();
                getPondListTag("");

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

            // Direction of the latest scroll delta, true when dy was positive. It is read when
            // scrolling settles to decide whether to log the push event.
            boolean isUp;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                if (visibleItemCount > 0) {
                    // When the last visible row is within 10 of the end, isLoadData is raised
                    // unless it is already set or no pages remain. For example, position 20 of 30
                    // items qualifies because 20 >= 30 - 10. done() and setHotList lower it again.
                    if (pastVisiblesItems >= totalItemCount - 10 && !isLoadData && hasMoreData) {
                        isLoadData = true;
                    }
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isUp) {
                    StatisticsUtil.onMobEvent("beijiquan_hotlist_push");
                }
            }

        });

        requestNorthData();
    }

    public void requestNorthData() {
        // The stored flag defaults to -1 when absent, so only an explicit 1 routes paging to the
        // presenter's custom list; any other value uses the default API list.
        int flag = SharedPreferencesUtils.getInt("ISNEWUSER", -1);
        if (flag == 1) {
            mPresenter.getHotCostomList();
        } else {
            getNormalHotList();
        }
    }

    /**
     * 获取默认列表
     */
    private void getNormalHotList() {
        NorthCircleApi northCircleApi = new NorthCircleApi();
        northCircleApi.getNorthHotData(pageIndex + "", new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isCache, ResponseResult result) {
                if (isFragmentInvalid()) {
                    return;
                }
                List<NorthPondHotList> list = null;
                try {
                    // list is assigned before allReadSize is read and the parent is cast. If
                    // either of those later steps throws, the catch keeps the parsed page and it
                    // is still shown.
                    JSONArray jsonArray = result.getData().getJSONArray("pondHotList");
                    list = new Gson().fromJson("" + jsonArray, new TypeToken<List<NorthPondHotList>>() {
                    }.getType());
                    int readSize = result.getData().getInt("allReadSize");
                    if (pageIndex == 1 && isShowCount) {
                        // Assumes the parent fragment is a FollowFragment. setHintCount receives
                        // the total read count only for the first page after a pull-to-refresh.
                        FollowFragment followFragment = (FollowFragment) getParentFragment();
                        followFragment.setHintCount(readSize, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing pondHotList or a Gson failure leaves list null, which setHotList
                // treats as the end of the data.
                setHotList(list);
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {

            }

            @Override
            public void done() {
                // The spinner and load-more state are cleared here rather than only on success;
                // onRequestDataFailed does nothing itself.
                isLoadData = false;
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);
            }
        });
    }

    /**
     * Merges one page into dataList. A null page marks the end: hasMoreData drops, and on pages
     * after the first a single footer is added. On page 1 a null result returns without touching
     * the rows already shown.
     */
    private void setHotList(List<NorthPondHotList> list) {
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
        if (pageIndex == 1) {
            // Page 1 gets one extra row with hot type 4. With more than 7 rows it goes at index 6
            // and becomes the 7th row; with 7 or fewer it is appended. For example, a 10-item page
            // yields 11 rows with the marker in 7th place.
            NorthPondHotList data = new NorthPondHotList();
            data.setHotType(4);
            if (dataList.size() > 7) {
                dataList.add(6, data);
            } else {
                dataList.add(data);
            }
        }

        // A page shorter than 10 items is taken as the last one: a 4-item page sets hasMoreData
        // false and appends the footer, while a full 10 leaves paging open. The size checked is
        // that of the page, so the page-1 marker does not count.
        if (list.size() < 10) {
            hasMoreData = false;
            createFootView();
        } else {
            hasMoreData = true;
        }
        adapter.notifyDataSetChanged();
        // pageIndex advances only here, after a page has been merged, so the next request asks for
        // the following page.
        pageIndex++;
        isLoadData = false;
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
    }

    private void createFootView() {
        // Tells the refresh layout there is no more data and appends a row with hot type 10 to the
        // end of dataList.
        refreshLayout.setHasNoMoreData();
        NorthPondHotList data = new NorthPondHotList();
        data.setHotType(10);
        dataList.add(data);
        HasFooterView = true;
    }

    /**
     * 获取关注标签列表
     */
    public void getPondListTag(String pubTime) {
        NorthCircleApi northCircleApi = new NorthCircleApi();
        northCircleApi.getPondListTag(pubTime, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isCache, ResponseResult result) {
                // Tags are read from history_data. A parse failure or an empty list returns early
                // and leaves the adapter's current tags in place.
                List<SearchTag> list = null;
                try {
                    list = new Gson().fromJson(result.getHistory_data().toString(), new TypeToken<List<SearchTag>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (list == null || list.size() < 1) {
                    return;
                }
                adapter.setSubAttentionTags(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {

            }

            @Override
            public void done() {

            }
        });

    }

    /**
     * 点赞
     */
    public void favoriteMarkComment(String id, final int position) {
        // position must be a valid index into dataList at call time, or get throws before any
        // request is made.
        final NorthPondHotList hotList = dataList.get(position);
        NorthCircleApi northCircleApi = new NorthCircleApi();
        northCircleApi.favReview(id, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isCache, ResponseResult result) {
                // Status 1 flips the like flag between 0 and 1, and the count follows it. The row
                // is taken when the request is made, so later list changes do not shift it.
                if (result.getStatus() == 1) {
                    NorthMarkBody northMarkBody = hotList.getMarkBody();
                    int count;
                    northMarkBody.setIsLike(northMarkBody.getIsLike() == 0 ? 1 : 0);
                    if (northMarkBody.getIsLike() == 0) {
                        count = northMarkBody.getLikeCount() - 1;
                    } else {
                        count = northMarkBody.getLikeCount() + 1;
                    }
                    // The count is clamped at 0: unliking a row whose count is already 0 gives -1,
                    // which is stored as 0.
                    northMarkBody.setLikeCount(count <= 0 ? 0 : count);

                    hotList.setMarkBody(northMarkBody);
                    adapter.notifyDataSetChanged();
                } else {
                    // Any other status shows the server's message as a toast and leaves the row
                    // unchanged.
                    CommonTools.showToast(getActivity(), result.getMsg(), false);
                }
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                CommonTools.showToast(getActivity(), msg, false);
            }

            @Override
            public void done() {

            }
        });
    }

    public void refreshData() {
        // Only shows the refresh indicator; this method neither resets pageIndex nor starts a
        // request.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void setViewNormal() {
        // refreshLayout stays null until onCreateView has run initView, so a call before then does
        // nothing.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadingMore(false);
        }
    }

    @Override
    public void setHotCostomList(List<NorthPondHotList> list) {
        setHotList(list);
    }
}
