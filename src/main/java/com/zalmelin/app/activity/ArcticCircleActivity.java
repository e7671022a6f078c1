/*
 * Shows a paged, pull-to-refresh list of ArcticCircle items, filtered by a shield flag that the
 * title bar's right button toggles. onCreate registers for EventBus events, binds views, installs
 * listeners and raises the refresh indicator. The refresh and load-more callbacks and a refresh
 * event call request(), which reads the shared pageIndex and shield fields. Successful pages go
 * into dataList, which the adapter shares, and done() settles the indicators and switches between
 * the list and the empty view. onDestroy cancels the pending hint task, unbinds and unregisters.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.ArcticCircleAdapter;
import com.zalmelin.app.data.api.ArcticCircleApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.ArcticCircle;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

public class ArcticCircleActivity extends BaseActivity{

    @Bind(R.id.titlebar_left_ib)
    public ImageButton mTitleLeftIb;

    @Bind(R.id.titlebar_title_tv)
    public TextView mTitleTv;

    @Bind(R.id.titlebar_right_ib)
    public ImageView shieldImg;

    @Bind(R.id.shield_txt)
    public TextView shieldTxt;

    @Bind(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    @Bind(R.id.no_data_ll)
    public LinearLayout mNoDataLl;

    /**
     * Shared with the adapter by reference, so the request callbacks change it in place and then
     * notify the adapter instead of replacing the list.
     */
    private ArrayList<ArcticCircle> dataList = new ArrayList<>();
    private ArcticCircleAdapter adapter;
    private ArcticCircleApi requestApi;
    /**
     * Next page to request, starting at 1. It is reset to 1 on refresh and advanced only after a
     * non-empty page arrives, so after page 1 loads, a load-more asks for page 2.
     */
    private int pageIndex = 1;

    /**
     * Shield flag sent with every request: "1" means on, "0" off. The starting "1" matches the on
     * icon set in initView.
     */
    private String shield = "1";

    // Hides the shield mode hint
    Runnable runnable = new Runnable(){

        @Override
        public void run() {
            shieldTxt.setVisibility(View.GONE);
        }
    };
    /**
     * Created during construction on the main thread, so the delayed hint task runs on the UI
     * thread where touching shieldTxt is allowed.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_arctic_circle);
        EventBus.getDefault().register(this);
        initView();
        initListener();
        // Only raises the refresh indicator; it does not call request() itself.
        refresh();
    }

    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        // Only this event type is handled. It reloads the list from the first page without forcing a refresh.
        if(event.type.equals("ARCTIC_CIRCLE_REFRESH")){
            pageIndex=1;
            request(false);
        }
    }

    private void initView() {
        // Must come first, because every line below dereferences a bound view.
        ButterKnife.bind(this);
        requestApi = new ArcticCircleApi();
        mTitleTv.setText("北极圈");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.color.transparent));
        adapter = new ArcticCircleAdapter(dataList, this);
        mRecyclerView.setAdapter(adapter);

        shieldImg.setImageResource(R.mipmap.icon_nav_shield_on);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending hint task so it cannot run against shieldTxt after unbind sets that
        // field to null.
        handler.removeCallbacks(runnable);
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    private void initListener() {

        mTitleLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1; dataList is cleared only when that page's
                // response arrives, so the old items stay visible until then.
                pageIndex=1;
                request(mRefreshLayout.isForceRefresh());
            }

            @Override
            public void onLoadMore() {
                // Load-more requests only while a user is logged in; pageIndex is not reset, so
                // the next page is appended.
                if(UserDao.isLogin()){
                    request(mRefreshLayout.isForceRefresh());
                }
            }
        });


        shieldImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and icon, raises the refresh indicator and shows a
                // two-second hint. Removing the earlier callback first makes repeated taps restart
                // the timer instead of hiding the new text early.
                if("1".equals(shield)){
                    shieldImg.setImageResource(R.mipmap.icon_nav_shield);
                    shield = "0";
                    mRefreshLayout.setRefreshing(true);
                    shieldTxt.setVisibility(View.VISIBLE);
                    shieldTxt.setText("避雷模式off，您已失去白熊结界保护");
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 2000);
                }else{
                    shieldImg.setImageResource(R.mipmap.icon_nav_shield_on);
                    shield = "1";
                    mRefreshLayout.setRefreshing(true);
                    shieldTxt.setVisibility(View.VISIBLE);
                    shieldTxt.setText("避雷模式on，您已进入白熊避雷结界");
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 2000);
                }
            }
        });

    }


    private void request(boolean isForceRefresh) {
        // requestApi is created in initView, so this guard only matters for a request attempted
        // before that.
        if (requestApi != null) {
            requestApi.requestArcticCircle(pageIndex, shield, new BaseAPI.ResponseResultListener<ListResponseResult>() {
                @Override
                public void onRequestDataSuccess(boolean isFromCache, ListResponseResult listResponse) {
                    ArrayList<ArcticCircle> _dataList = JsonArrayParser.parseArcticCircle(listResponse.getData());
                    // A null or empty page ends paging; on page 1 it also empties the list through
                    // requestNoData.
                    if (_dataList == null ) {
                        requestNoData();
                        return;
                    }
                    if(_dataList.size() < 1){
                        requestNoData();
                        return;
                    }

                    // Skips list updates once the activity is finishing. Page 1 replaces the list
                    // and later pages append: with pageIndex 1 the list is cleared, the items are
                    // added and pageIndex becomes 2.
                    if(!ArcticCircleActivity.this.isFinishing()) {
                        if (pageIndex == 1) {
                            dataList.clear();
                        }
                        pageIndex++;
                        dataList.addAll(_dataList);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void done() {
                    // Stops both indicators, closes the loading dialog and chooses between the
                    // list and the empty view, unless the activity is finishing.
                    if(!ArcticCircleActivity.this.isFinishing()) {
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setLoadingMore(false);
                        dismissLoadingDialog();
                        checkoutHasData();
                    }
                }

                @Override
                public void onRequestDataFailed(int errorCode, String errMsg) {
                    if(!ArcticCircleActivity.this.isFinishing()) {
                        CommonTools.showToast(ArcticCircleActivity.this, errMsg);
                    }
                }
            });
        }
    }

    /**
     * Clearing only on page 1 means an empty first page, such as after a shield change, wipes
     * stale items, while an empty later page keeps what has already loaded. Either way the layout
     * is told there is no more data.
     */
    private void requestNoData(){
        if(!ArcticCircleActivity.this.isFinishing()) {
            if (pageIndex == 1) {
                dataList.clear();
                adapter.notifyDataSetChanged();
            }
            if (mRefreshLayout != null) {
                mRefreshLayout.setHasNoMoreData();
            }

        }
    }

    public void refresh(){
        if(mRefreshLayout!=null) {
            // Deferred through post rather than run directly inside onCreate.
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (requestApi != null) {
                        mRefreshLayout.setRefreshing(true);
                    }
                }
            });
        }
    }

    /**
     * With no items, the refresh layout itself is hidden along with the list, leaving only the
     * no-data view. Each visibility is set only when it differs from the current one.
     */
    private void checkoutHasData() {
        if (dataList != null && dataList.size() > 0) {
            if (mRefreshLayout.getVisibility() != View.VISIBLE) {
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            if (mNoDataLl.getVisibility() != View.GONE) {
                mNoDataLl.setVisibility(View.GONE);
            }
        } else {
            if (mRefreshLayout.getVisibility() != View.GONE) {
                mRefreshLayout.setVisibility(View.GONE);
            }
            if (mRecyclerView.getVisibility() != View.GONE) {
                mRecyclerView.setVisibility(View.GONE);
            }
            if (mNoDataLl.getVisibility() != View.VISIBLE) {
                mNoDataLl.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Public wrappers around BaseActivity's loading dialog.
     */
    public void showDialog() {
        showLoadingDialog();
    }


    public void dismissDialog() {
        dismissLoadingDialog();
    }
}
