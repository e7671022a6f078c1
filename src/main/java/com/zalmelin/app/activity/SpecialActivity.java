/*
 * Lists all topic items in a pull-to-refresh list that also loads more, one page per request.
 * pageIndex is the shared cursor: the first load, refresh and the empty view's reset button set it
 * to 1 before requesting, load-more reuses it, and each page that brings rows advances it. Rows
 * accumulate in dataList, which the adapter shares, so changes only need notifyDataSetChanged.
 * After each request done() stops the indicators and switches between the list and the empty view
 * depending on whether dataList holds anything.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.SpecialAdapter;
import com.zalmelin.app.data.api.RecommendApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.model.RecommendSpecial;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表页面
 */
public class SpecialActivity extends BaseActivity {

    /**
     * 下拉刷新布局
     */
    public SwipeRefreshLayout refreshLayout;

    /**
     * 展示数据列表
     */
    public RecyclerView recyclerView;

    public ImageButton iv_back;
    public TextView titleView;

    private SpecialAdapter mAdapter;
    /**
     * Next page to request, starting at 1; advanced only after a page with rows.
     */
    private int pageIndex = 1;
    /**
     * 数据列表
     */
    private ArrayList<RecommendSpecial> dataList = new ArrayList<>();

    /**
     * Shown in place of the list whenever dataList is empty.
     */
    private RelativeLayout emptyView;
    private Button reset;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_special);
        initView();
        initWidget();
        setupListener();
        // The dialog is dismissed in done().
        showLoadingDialog();
        pageIndex = 1;
        requestListData();
    }


    private void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyView = (RelativeLayout) findViewById(R.id.tag_empty);
        titleView = (TextView) findViewById(R.id.titlebar_title_tv);
        iv_back = (ImageButton) findViewById(R.id.titlebar_left_ib);
        // The reset button lives inside the empty view, so it is only reachable while no data is
        // shown.
        reset = (Button) emptyView.findViewById(R.id.reset);

        titleView.setText(getString(R.string.special_all_activity));

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initWidget() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given dataList itself, so edits to dataList plus a notify are enough to
        // update it.
        mAdapter = new SpecialAdapter(this, dataList);
        recyclerView.setAdapter(mAdapter);
    }


    private void setupListener() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                requestListData();
            }

            @Override
            public void onLoadMore() {
                requestListData();
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex = 1;
                requestListData();
            }
        });

    }


    private void requestListData() {
        new RecommendApi().getSeminar(pageIndex, new BaseAPI.ResponseResultListener<ListResponseResult>() {

            @Override
            public void onRequestDataSuccess(boolean isHasNet, ListResponseResult dataResult) {
                // A null data field leaves the list as it was; done() still decides what is shown.
                if(dataResult.getData() == null){
                    return;
                }

                // data is turned back into text and parsed by Gson as a list of RecommendSpecial.
                List<RecommendSpecial> list = new Gson().fromJson(dataResult.getData().toString(),
                        new TypeToken<List<RecommendSpecial>>() {
                        }.getType());
                // A null or empty page ends paging: see requestNoData.
                if(list == null ){
                    requestNoData();
                    return;
                }
                if(list.size() < 1){
                    requestNoData();
                    return;
                }
                // On page 1 old rows are dropped first so a refresh replaces rather than appends;
                // e.g. refreshing with 10 rows shown and a 10-row first page leaves 10 rows and
                // pageIndex 2.
                if (pageIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(list);
                mAdapter.notifyDataSetChanged();
                pageIndex++;
            }

            @Override
            public void done() {
                // Stops both indicators, then picks list or empty view from the current dataList.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);
                checkoutHasData();
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int resultCode, String resultMsg) {
                // Shows the server's message as a toast.
                CommonTools.showToast(SpecialActivity.this, resultMsg, false);
            }
        });
    }

    /**
     * 没有更多数据
     */
    private void requestNoData() {
        // Only a first page with no rows clears the list; on later pages the rows already loaded
        // stay and loading more is switched off.
        if (pageIndex == 1) {
            dataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        if (refreshLayout != null) {
            refreshLayout.setHasNoMoreData();
        }
    }

    /**
     * 检查是否有数据 展示数据
     */
    private void checkoutHasData() {
        // With rows, the refresh layout and list are shown and the empty view hidden; otherwise
        // the reverse. Each view is changed only when its visibility differs, and INVISIBLE keeps
        // hidden views' space in the layout.
        if (dataList != null && dataList.size() > 0) {
            if (refreshLayout.getVisibility() != RecyclerView.VISIBLE) {
                refreshLayout.setVisibility(RecyclerView.VISIBLE);
            }
            if (recyclerView.getVisibility() != RecyclerView.VISIBLE) {
                recyclerView.setVisibility(RecyclerView.VISIBLE);
            }
            if (emptyView.getVisibility() != View.INVISIBLE) {
                emptyView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (refreshLayout.getVisibility() != RecyclerView.INVISIBLE) {
                refreshLayout.setVisibility(RecyclerView.INVISIBLE);
            }
            if (recyclerView.getVisibility() != RecyclerView.INVISIBLE) {
                recyclerView.setVisibility(RecyclerView.INVISIBLE);
            }
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }


}
