/*
 * Lists ended activities in a paged RecyclerView with pull-to-refresh and load-more. A "type"
 * value of "project" selects one title and empty-state text, and any other type selects another.
 * initContentView binds views, attaches the adapter to dataList and requests page 1 behind a
 * loading dialog. Each result is parsed from raw JSON into ActivityModel items: page 1 replaces
 * dataList, later pages append, and pageIndex advances only after a non-empty page. Unless the
 * activity is finishing, the done callback ends the refresh and load-more states. It then switches
 * between the list and the empty-state layout, depending on whether dataList holds anything.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.ActivitesAdapter;
import com.zalmelin.app.bean.base.TData;
import com.zalmelin.app.data.api.ActiviteApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.model.activity.ActivityModel;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.utils.StringUtil;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动中心的已结束活动的列表
 */
public class ActivityHistoryListAc extends BaseFragmentActivity{
    private ImageView iv;
    private TextView noticeTv;
    private Button actionBtn;
    private ImageButton titlebar_left_ib;
    private TextView titlebar_title_tv;
    /**
     * Passed to the adapter in initWidget and only cleared or appended to afterwards, never
     * reassigned.
     */
    private ArrayList<ActivityModel> dataList=new ArrayList<>();
    private ActivitesAdapter mAdapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private String type;
    private String index="";
    /**
     * Next page to request, starting at 1. It is reset to 1 on refresh and incremented after each
     * non-empty page, so load-more asks for the following page.
     */
    private int pageIndex=1;
    private ActiviteApi reqeustApi;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.ac_historylist);
        initView();
        initWidget();
        setupListener();
        showLoadingDialog();
        pageIndex=1;
        requestListData();
    }

    private void initView() {
        // updateNoDataInfo binds every view, including the title and notice views used just below,
        // so it must run first.
        updateNoDataInfo();
        reqeustApi=new ActiviteApi();
        type=getIntent().getStringExtra("type");
        // Any type other than "project" gets the general title and notice text.
        if(StringUtil.parseEmpty(type).equals("project")){
            titlebar_title_tv.setText(getString(R.string.other_endorgactivity));
            noticeTv.setText(getString(R.string.other_hasnoorgactivity));
        }else{
            titlebar_title_tv.setText(getString(R.string.other_endactivity));
            noticeTv.setText(getString(R.string.other_hasnoactivity));
        }
    }

    private void setupListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, so the success callback clears dataList before
                // adding. Load-more keeps the current pageIndex, which already points past the
                // last loaded page.
                pageIndex=1;
                requestListData();
            }

            @Override
            public void onLoadMore() {
                requestListData();
            }
        });
        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void updateNoDataInfo(){
        noDataLayout= (LinearLayout) findViewById(R.id.no_data_ll);
        iv= (ImageView) findViewById(R.id.no_data_iv);
        noticeTv= (TextView) findViewById(R.id.no_data_notice_tv);
        actionBtn= (Button) findViewById(R.id.no_data_action_btn);
        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        titlebar_left_ib = (ImageButton) findViewById(R.id.titlebar_left_ib);
        titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);
        actionBtn.setVisibility(View.GONE);
        iv.setImageResource(R.mipmap.no_data_notice_comment_reply);
        // The image is kept INVISIBLE rather than GONE, so it still takes its space while only the
        // notice text shows.
        iv.setVisibility(View.INVISIBLE);
        noticeTv.setTextColor(getResources().getColor(R.color.text_black_3));
    }
    private void initWidget(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter=new ActivitesAdapter(ActivityHistoryListAc.this, dataList, "1");
        recyclerView.setAdapter(mAdapter);
    }

    private void requestListData(){
        reqeustApi.getActiviteDate(type, "1", pageIndex, new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isFromCache, ListResponseResult listResponseResult) {
                // A null result, a null payload or JSON that parses to null returns without
                // changing dataList or pageIndex.
                if(listResponseResult==null)
                    return;
                if(listResponseResult.getHttpResult()==null)
                    return;
                String jsonString=listResponseResult.getHttpResult().toString();
                TData mData=JsonParser.fromJsonArray(jsonString,ActivityModel.class);
                if(mData==null)
                    return;
                List<ActivityModel> myList=(List<ActivityModel>) mData.getData();
                // A null or empty page ends paging. On page 1 it also empties the list, so a
                // refresh that finds nothing leads to the empty state.
                if(myList==null){
                    requestNoData();
                    return;
                }
                if(myList.size()<1){
                    requestNoData();
                    return;
                }
                // Example: a refresh sets pageIndex to 1, so the old items are cleared and
                // replaced by the new page. pageIndex then becomes 2, and the next load-more
                // appends page 2.
                if(pageIndex==1)
                    dataList.clear();
                dataList.addAll(myList);
                mAdapter.notifyDataSetChanged();

                pageIndex= pageIndex + 1;
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                    CommonTools.showToast(ActivityHistoryListAc.this,errorMsg,false);
            }

            @Override
            public void done() {
                // Skips view updates when the activity is finishing, because the response can
                // arrive after the user has left.
                if(isFinishing())
                    return;
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);
                checkoutHasData();
                dismissLoadingDialog();
            }
        });
    }

    private void requestNoData(){
        // Uses the same finishing guard as done, since it runs from the same request callback.
        if(isFinishing())
            return;
        if(pageIndex==1) {
            dataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        if(refreshLayout!=null)
            refreshLayout.setHasNoMoreData();
    }
    /**
     * Shows the refresh layout and list and hides the empty layout when dataList has items, and
     * does the reverse when it is empty. Each visibility is changed only if it differs, and
     * INVISIBLE keeps the hidden views' space.
     */
    private void checkoutHasData(){
        if(dataList==null||dataList.size()<=0){
            if(refreshLayout.getVisibility()!=View.INVISIBLE)
                refreshLayout.setVisibility(View.INVISIBLE);
            if(recyclerView.getVisibility()!=View.INVISIBLE)
                recyclerView.setVisibility(View.INVISIBLE);
            if(noDataLayout.getVisibility()!=View.VISIBLE)
                noDataLayout.setVisibility(View.VISIBLE);
        }else {
            if(refreshLayout.getVisibility()!=View.VISIBLE)
                refreshLayout.setVisibility(View.VISIBLE);
            if(recyclerView.getVisibility()!=View.VISIBLE)
                recyclerView.setVisibility(View.VISIBLE);
            if(noDataLayout.getVisibility()!=View.INVISIBLE)
                noDataLayout.setVisibility(View.INVISIBLE);
        }
    }
}
