/*
 * Shows a paged, pull-to-refresh list of books of one kind chosen by the "type" intent extra,
 * loading pages either from getRecent or, for type "blid", from the book-list detail call. Both
 * loaders share pageIndex and dataList: refresh and the empty-view reset button set pageIndex back
 * to 1 so the next page replaces the list, while load-more keeps it and appends. The title-bar
 * shield button first asks ShieldApi for a status, then either shows a one-time dialog pointing to
 * BileiActivity or flips the shield value sent with every later request.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.RecentAdapter;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.api.RecommendApi;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.dialog.SimpleDialog;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RecentActivity extends BaseActivity {

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    private RelativeLayout emptyView;
    public TextView titleView;
    public TextView shieldTxt;
    private Button reset;
    private RecentAdapter mAdapter;
    /**
     * Next page to request; it starts at 1 and rises by one after each non-empty page, so after
     * pages 1 and 2 it holds 3.
     */
    private int pageIndex = 1;

    /**
     * The adapter holds this same list, so it is only cleared or appended to, never replaced, and
     * each change is followed by notifyDataSetChanged.
     */
    private ArrayList<OldBook> dataList = new ArrayList<>();

    /**
     * hot || sign || blid, any other value shows the newest updates
     */
    private String type = "hot";

    /**
     * when type == blid blid是书单列表id
     */
    private String blid = "";

    public ImageView shieldImg;
    /**
     * Sent as the first argument of both list requests and toggled between "1" and "0" by the
     * shield button; "1" goes with the icon_nav_shield_on image set in updateNoDataInfo.
     */
    private String shield = "1";
    /**
     * Set by the checkShield callback before done runs; a failed check sets it to true, which
     * skips the dialog and goes straight to toggling.
     */
    private boolean hasShiled;

    /**
     * Hides the shield hint text; posted with a 2 second delay after each toggle.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            shieldTxt.setVisibility(View.GONE);
        }
    };
    Handler handler = new Handler();

    /**
     * initView reads the intent and starts the first request before initWidget attaches the
     * adapter, so the adapter must exist by the time a response arrives.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_special);
        initView();
        initWidget();
        setupListener();
    }

    /**
     * initialization
     */
    private void initView() {
        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.emptyView = (RelativeLayout) findViewById(R.id.tag_empty);
        this.titleView = (TextView) findViewById(R.id.titlebar_title_tv);
        this.shieldTxt = (TextView) findViewById(R.id.shield_txt);
        this.shieldImg = (ImageView) findViewById(R.id.titlebar_right_ib);
        this.reset = (Button) this.emptyView.findViewById(R.id.reset);

        // These extras replace the field defaults, so a missing "type" yields null rather than
        // "hot" and the screen closes; initContentView still goes on to run initWidget and
        // setupListener.
        this.type = getIntent().getStringExtra("type");
        this.blid = getIntent().getStringExtra("blid");
        String title = getIntent().getStringExtra("title");
        if (this.type == null) {
            showToast("type null", false);
            finish();
            return;
        } else if (this.type.equals("hot")) {
            this.titleView.setText(getString(R.string.recent_top_100));
        } else if (this.type.equals("sign")) {
            this.titleView.setText(getString(R.string.recent_sign_book));
        } else if (type.equals("blid")) {
            this.titleView.setText(title == null ? "" : title);
        } else {
            this.titleView.setText(getString(R.string.newest_update));
        }
        findViewById(R.id.titlebar_left_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        updateNoDataInfo();

        // The loading dialog is dismissed in the request's done callback, which also hides the
        // refresh indicators.
        showLoadingDialog();
        this.pageIndex = 1;
        if (type.equals("blid")) {
            requestBookListData();
        } else {
            requestListData();
        }
    }


    /**
     * Resets the title-bar icon to the image that matches the initial shield value "1".
     */
    private void updateNoDataInfo() {
        shieldImg.setImageResource(R.mipmap.icon_nav_shield_on);
    }

    /**
     * The list is laid out vertically and bound to the shared dataList.
     */
    private void initWidget() {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.mAdapter = new RecentAdapter(this, dataList);
        this.recyclerView.setAdapter(this.mAdapter);
    }

    private void setupListener() {
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Pull-to-refresh restarts from page 1 so the next successful response clears the old
            // rows before adding the new ones.
            @Override
            public void onRefresh() {
                pageIndex = 1;
                if (type.equals("blid")) {
                    requestBookListData();
                } else {
                    requestListData();
                }
            }

            // Load-more keeps pageIndex as left by the last non-empty page, so it fetches the next
            // page and appends it.
            @Override
            public void onLoadMore() {
                if (type.equals("blid")) {
                    requestBookListData();
                } else {
                    requestListData();
                }
            }
        });
        // The reset button sits inside the empty view shown by checkoutHasData and reloads from
        // page 1 with the same request the screen started with.
        this.reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex = 1;
                if (type.equals("blid")) {
                    requestBookListData();
                } else {
                    requestListData();
                }
            }
        });

        shieldImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ZalmelinApplication myApp = new ZalmelinApplication();
                ShieldApi shieldApi = new ShieldApi();
                // Each tap starts a fresh status check, and the dialog-or-toggle choice is made in
                // done using the hasShiled value set by the success or failure callback.
                shieldApi.checkShield(new OnDataRequestListener<Object>() {
                    @Override
                    public void onRequestDataSuccess(Object result) {
                        hasShiled = (boolean) result;
                    }

                    @Override
                    public void done() {
                        // The reminder dialog appears only when isFirstClickShied reports true and
                        // the check returned false; the negative button has no listener, and the
                        // positive one opens BileiActivity without changing shield.
                        if (myApp.isFirstClickShied(RecentActivity.this) && !hasShiled) {
                            MobclickAgent.onEvent(RecentActivity.this, "shields_reminder");
                            SimpleDialog dialog = new SimpleDialog(RecentActivity.this)
                                    .setTitle(getString(R.string.shield_hint1))
                                    .setContent(getString(R.string.shield_hint2));
                            dialog.setNegativeButton(getString(R.string.after_say), null);
                            dialog.setPositiveButton(getString(R.string.go_setting), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MobclickAgent.onEvent(RecentActivity.this, "shields_clicktoset");
                                    startActivity(new Intent(RecentActivity.this, BileiActivity.class));
                                }
                            });
                            dialog.show();
                        } else {
                            // Flips shield between "1" and "0", swaps the icon, shows the refresh
                            // indicator and shows a hint text for 2 seconds.
                            if ("1".equals(shield)) {
                                shieldImg.setImageResource(R.mipmap.icon_nav_shield);
                                shield = "0";
                                refreshLayout.setRefreshing(true);
                                shieldTxt.setVisibility(View.VISIBLE);
                                shieldTxt.setText(getString(R.string.shield_hint3));
                                // Removing the pending hide first restarts the 2 second timer on
                                // repeated taps, so an earlier post cannot hide the newer hint
                                // early.
                                handler.removeCallbacks(runnable);
                                handler.postDelayed(runnable, 2000);

                            } else {
                                shieldImg.setImageResource(R.mipmap.icon_nav_shield_on);
                                shield = "1";
                                refreshLayout.setRefreshing(true);
                                shieldTxt.setVisibility(View.VISIBLE);
                                shieldTxt.setText(getString(R.string.shield_hint4));
                                handler.removeCallbacks(runnable);
                                handler.postDelayed(runnable, 2000);
                            }
                        }
                    }

                    @Override
                    public void onRequestDataFailed(int code, String megs) {
                        hasShiled = true;
                    }
                });
            }
        });
    }

    /**
     * Fetches page pageIndex of the chosen type with the current shield value and merges it into
     * dataList; a null or empty page goes to requestNoData and leaves pageIndex unchanged.
     */
    private void requestListData() {
        RecommendApi api = new RecommendApi();
        api.getRecent(shield, this.type, this.pageIndex, new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isSuccess, ListResponseResult object) {
                JSONObject result = object.getHttpResult();
                JSONObject jsonObject = JsonParser.getJsonObjectBykey(result, "data");
                List<OldBook> newDataList = JsonArrayParser.parseBook(JsonParser.getJsonArrayByKey(jsonObject, "books"));
                if (newDataList == null) {
                    requestNoData();
                    return;
                } else if (newDataList.size() < 1) {
                    requestNoData();
                    return;
                }

                // On page 1 the old rows are dropped, so a refresh replaces the list instead of
                // appending duplicates.
                if (pageIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(newDataList);
                mAdapter.notifyDataSetChanged();
                pageIndex++;
            }

            @Override
            public void done() {
                // Once the activity is finishing, the views are left untouched; otherwise both
                // refresh indicators stop, the empty view is updated and the loading dialog
                // closes.
                if (RecentActivity.this == null || RecentActivity.this.isFinishing() || refreshLayout == null) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);
                checkoutHasData();
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                // A failed request only shows the server message; the list and pageIndex stay as
                // they were.
                CommonTools.showToast(RecentActivity.this, msg, false);
            }
        });
    }

    /**
     * Same flow as requestListData, but pages come from the book list identified by blid.
     */
    private void requestBookListData() {
        RecommendApi api = new RecommendApi();
        api.getBookListDetail(shield, this.blid, pageIndex, new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isSuccess, ListResponseResult object) {
                JSONObject result = object.getHttpResult();
                JSONObject jsonObject = JsonParser.getJsonObjectBykey(result, "data");
                List<OldBook> newDataList = JsonArrayParser.parseBook(JsonParser.getJsonArrayByKey(jsonObject, "books"));
                if (newDataList == null) {
                    requestNoData();
                    return;
                } else if (newDataList.size() < 1) {
                    requestNoData();
                    return;
                }

                if (pageIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(newDataList);
                mAdapter.notifyDataSetChanged();
                pageIndex++;
            }

            @Override
            public void done() {
                if (RecentActivity.this == null || RecentActivity.this.isFinishing() || refreshLayout == null) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);
                checkoutHasData();
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                CommonTools.showToast(RecentActivity.this, msg, false);
            }
        });
    }

    /**
     * On page 1 an empty response clears the list so stale rows from before a refresh or shield
     * change do not remain; on later pages the rows already shown are kept. Both cases tell the
     * refresh layout there is no more data.
     */
    private void requestNoData() {
        if (pageIndex == 1) {
            dataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        if (refreshLayout != null) {
            refreshLayout.setHasNoMoreData();
        }
    }

    /**
     * check out the dataList has data
     */
    private void checkoutHasData() {
        // An empty list hides both the refresh layout and the list and shows the empty view with
        // its reset button; a non-empty list does the reverse. Each view is set only when its
        // visibility differs.
        if (dataList == null || dataList.size() <= 0) {
            if (refreshLayout.getVisibility() != View.INVISIBLE) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            if (recyclerView.getVisibility() != View.INVISIBLE) {
                recyclerView.setVisibility(View.INVISIBLE);
            }
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (refreshLayout.getVisibility() != View.VISIBLE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (emptyView.getVisibility() != View.INVISIBLE) {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
