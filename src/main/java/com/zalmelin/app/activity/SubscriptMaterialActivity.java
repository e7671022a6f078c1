/*
 * Fetches a list of Material items through OriginBookApi and shows them in a vertical RecyclerView
 * with pull-to-refresh and an empty/error panel. initContentView sets the layout and calls
 * initView, which binds the views, attaches the adapter to the shared list, registers listeners
 * and fires the first request. On success, getDataList refills the list, each item is marked
 * expandable and the adapter is notified. showNotConnectNet toggles the panel for empty or failed
 * results, and done() stops the indicators and the loading dialog.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.MaterialAdapter;
import com.zalmelin.app.data.api.OriginBookApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.model.Material;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Description:订阅素材
 */

public class SubscriptMaterialActivity extends BaseActivity {

    /**
     * Shared with the adapter by reference; getDataList clears and refills this same object, so
     * the adapter sees new rows without being rebuilt.
     */
    private ArrayList<Material> list = new ArrayList<>();
    private TextView mTitleTv;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private MaterialAdapter adapter;
    private RelativeLayout tag_empty;
    private TextView errorHint;
    private Button reset;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_subscript_material);
        findViewById(R.id.top_bar_line).setVisibility(View.GONE);
        findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
        initView();
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);//标题
        tag_empty = (RelativeLayout) findViewById(R.id.tag_empty);
        errorHint = (TextView) findViewById(R.id.hint);
        reset = (Button) findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only turns on the refresh indicator; mRefreshLayout is assigned further down,
                // but it is set before any click can happen.
                mRefreshLayout.setRefreshing(true);
            }
        });
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        adapter = new MaterialAdapter(this,list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Must follow the lookup of mRefreshLayout above, since initListener calls methods on it.
        initListener();
        showLoadingDialog();
        requestData();

        mRefreshLayout.setLoadingMore(false);
        mTitleTv.setText(getString(R.string.material_type));
    }

    private void initListener() {
        // Load-more is switched off, which matches the empty onLoadMore below.
        mRefreshLayout.setmHasLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }

            @Override
            public void onLoadMore() {
            }
        });

        findViewById(R.id.titlebar_left_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void requestData(){
        showLoadingDialog();
        OriginBookApi api = new OriginBookApi();
        api.requestSubscribrTagList(new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean networkData, ListResponseResult data) {
                // Hides the panel first; getDataList may show it again if parsing fails.
                showNotConnectNet(false, "");
                getDataList(data);
                // list is never null here, so only its size decides; zero items leads to the
                // no-data panel.
                if(list!=null && list.size()>=1){
                    for (int i=0;i<list.size();i++){
                        list.get(i).setExpandable(true);
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    // Still notified on an empty result so rows from an earlier load disappear.
                    adapter.notifyDataSetChanged();
                    showNotConnectNet(true, getString(R.string.app_no_data));
                }
            }

            @Override
            public void done() {
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);
                mRefreshLayout.setHasNoMoreData();
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                // Only code 9999 shows the panel and a toast; any other failure code changes
                // nothing beyond what done() resets.
                if (code == 9999){
                    showNotConnectNet(true, msg);//网络异常
                    CommonTools.showToast(SubscriptMaterialActivity.this, msg, false);
                }
            }
        });
    }

    public void getDataList(ListResponseResult data){
        try {
            JSONArray jsonArray = data.getData();
            list.clear();
            // A null array skips the loop and leaves the list empty.
            for(int i = 0; jsonArray != null && i < jsonArray.length(); i++){
                Material material = new Gson().fromJson(jsonArray.get(i).toString(), Material.class);
                list.add(material);
            }
        } catch (JSONException e) {
            // Items parsed before the exception stay in the list. If the third element fails, two
            // rows remain while the panel shows the parse-failure text. If the first element
            // fails, the caller replaces this text with the no-data text.
            showNotConnectNet(true, getString(R.string.app_prase_json_failure));
            e.printStackTrace();
        }
    }

    /**
     * 无网络处理逻辑
     */
    private void showNotConnectNet(boolean reddot, String info) {
        // Returns quietly if called before initView has bound the panel.
        if (tag_empty == null){
            return;
        }

        if (reddot) {
            // Visibility is compared first, so repeated calls do not set the same state again.
            if (tag_empty.getVisibility() != View.VISIBLE){
                tag_empty.setVisibility(View.VISIBLE);
            }
            if (errorHint!=null ){
                // info is passed as the format argument of base_service_error_hint, so a message
                // becomes part of the hint text.
                errorHint.setText(getString(R.string.base_service_error_hint, info));
            }
        } else{
            if (tag_empty.getVisibility() != View.GONE){
                tag_empty.setVisibility(View.GONE);
            }
        }
    }

}
