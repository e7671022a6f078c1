/*
 * Shows recommended users in a three-column grid, leaves out those the current user already
 * follows, and lets the user tick several to follow in one request. At startup two independent
 * requests run. One checks whether the user has any subscriptions, to pick the header tip text.
 * The other fetches the full follow list and then chains into the recommendation request so
 * followed users can be filtered out. Ticked uids gather in lstUids through adapter callbacks and
 * are cleared whenever recommendations reload. Error code 9999 from any request swaps the content
 * for an error panel whose reset button retries the follow/recommendation chain.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.AttentionItemAdapter;
import com.zalmelin.app.adapter.Bookends;
import com.zalmelin.app.data.api.FollowApi;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubscibeUsersActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_attention_users;


    private RecyclerView attention_users_recyclerView;
    private TextView tv_attention_users;
    private AttentionItemAdapter mAdapter;
    /**
     * Backing list handed to AttentionItemAdapter, so it is only ever modified in place.
     */
    private ArrayList<User> mDataList;

    /**
     * Users already followed. They are removed from recommendations with removeAll, which relies
     * on User equality.
     */
    private ArrayList<User> mUsersDataList;
    private ImageButton titlebar_left_ib;
    private TextView titlebar_title_tv;
    /**
     * Selected uids, deduplicated before they are sent.
     */
    private List<String> lstUids;
    private StaggeredGridLayoutManager mLayoutManager;
    private FollowApi followApi;
    /**
     * Wraps mAdapter to add a header and footer, and it is this wrapper that gets notified when
     * data changes.
     */
    private Bookends adapter;
    private TextView tip_content;
    private View itemHeader;
    private View itemFooter;
    private RelativeLayout tag_empty;
    private Button reset;
    private TextView errorHint;
    private SwipeRefreshLayout mRefreshLayout;
    private MySubscriptionApi mySubscriptionApi;

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_subscibe_users);
        initView();
        initWidgetView();
        initListener();
        requestIsHasSubscribe();
        requestIsAttentionUsers();
        // The dialog is dismissed when the recommendation request finishes or when the follow-list
        // request fails.
        showLoadingDialog();
    }


    private void init() {

    }

    private void initView() {
        // This field serves the recommendation and follow-submit requests, while
        // requestIsHasSubscribe builds its own instance.
        mySubscriptionApi = new MySubscriptionApi();
        followApi = new FollowApi();
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        attention_users_recyclerView = (RecyclerView) findViewById(R.id.attention_users_recyclerView);

        // Created before initAttentionLstsView because the adapter takes mDataList at
        // construction.
        mDataList = new ArrayList<>();
        mUsersDataList = new ArrayList<>();
        lstUids = new ArrayList<>();
        initAttentionLstsView();
    }
    /**
     * tip_content stays null until the header is inflated, which is why the subscription callback
     * null-checks it.
     */
    public void setHeaderView(View headerView) {
        this.tip_content = (TextView) headerView.findViewById(R.id.tip_content);
    }


    private void initAttentionLstsView() {
        mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        attention_users_recyclerView.setHasFixedSize(true);
        attention_users_recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new AttentionItemAdapter(this, mDataList, new AttentionItemAdapter.OnAttentionItemListener() {
            @Override
            public void selectBack(String uid) {
                if (!TextUtils.isEmpty(uid))
                    lstUids.add(uid);
            }

            @Override
            public void onUserClick(boolean checked, String uid) {
                // Unchecking removes every copy of the uid. For example, [a, b, a] becomes [b],
                // and the follow button stays enabled only while the list is non-empty.
                if (checked)
                    lstUids.add(uid);
                else
                    lstUids.removeAll(Collections.singleton(uid));
                tv_attention_users.setEnabled(lstUids.size() > 0);
            }
        });
        attention_users_recyclerView.setLayoutManager(mLayoutManager);
        adapter = new Bookends<>(mAdapter);
        // Inflating with the RecyclerView as parent gives the header
        // StaggeredGridLayoutManager.LayoutParams, which the following full-span cast depends on
        // so the header stretches across all three columns.
        itemHeader = LayoutInflater.from(this).inflate(R.layout.item_attention_tip, attention_users_recyclerView, false);
        // The header and footer stay hidden until the first non-empty recommendation list arrives.
        itemHeader.setVisibility(View.GONE);
        itemFooter = LayoutInflater.from(this).inflate(R.layout.item_activity_subscription_footer, attention_users_recyclerView, false);
        itemFooter.setVisibility(View.GONE);
        SkinManager.with(itemFooter.findViewById(R.id.listview_space)).addViewAttrs("background", R.color.color_fefefe).applySkin(true);
        ((StaggeredGridLayoutManager.LayoutParams) itemHeader.getLayoutParams()).setFullSpan(true);
        SkinManager.with(itemHeader).applySkin(true);
        SkinManager.with(itemFooter).applySkin(true);
        adapter.addHeader(itemHeader);
        adapter.addFooter(itemFooter);
        setHeaderView(itemHeader);
        attention_users_recyclerView.setAdapter(adapter);
    }

    private void initWidgetView() {
        ll_attention_users = (LinearLayout) findViewById(R.id.ll_attention_users);
        tv_attention_users = (TextView) findViewById(R.id.tv_attention_users);
        titlebar_left_ib = (ImageButton) findViewById(R.id.titlebar_left_ib);
        titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);
        tv_attention_users.setOnClickListener(this);
        tag_empty = (RelativeLayout) findViewById(R.id.tag_empty);
        errorHint = (TextView) findViewById(R.id.hint);
        reset = (Button) findViewById(R.id.reset);
        reset.setOnClickListener(this);
        titlebar_left_ib.setOnClickListener(this);
    }

    private void initListener() {
        // Pull-to-refresh reloads the follow list, which in turn reloads the recommendations.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestIsAttentionUsers();
            }

            @Override
            public void onLoadMore() {
                if (!UserDao.isLogin()) {

                }
            }
        });
    }

    /**
     * The panel is given fresh match-parent params with a 44dp top margin, converted to pixels, so
     * the top 44dp of the layout stays uncovered.
     */
    private void showNotConnectNet(String errorMsg) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, CommonTools.dpToPx(this, 44), 0, 0);
        tag_empty.setLayoutParams(layoutParams);
        tag_empty.setVisibility(View.VISIBLE);
        if (errorHint != null) {
            errorHint.setText(getString(R.string.base_service_error_hint, errorMsg));
        }
        // dismissNotConnectNet shows these again.
        ll_attention_users.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
    }

    private void dismissNotConnectNet() {
        tag_empty.setVisibility(View.GONE);
        ll_attention_users.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Retries only the follow/recommendation chain, not the subscription check.
     */
    private void resetReqestData() {
        requestIsAttentionUsers();
    }

    /**
     * Sets the header tip in advance even though the header is hidden. A null or empty parsed list
     * selects the "not subscribed" text, and any other list selects the "subscribed" text.
     */
    private void requestIsHasSubscribe() {
        MySubscriptionApi mySubscriptionApi = new MySubscriptionApi();
        mySubscriptionApi.requestMySubscription(0, "1", false, new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isCache, ListResponseResult result) {
                List recommendBookList = JsonArrayParser.parseBook(result.getHomeData());
                dismissNotConnectNet();
                if (recommendBookList == null || recommendBookList.size() < 1) {
                    if (tip_content != null) {
                        tip_content.setText(getResources().getString(R.string.attention_not_sub));
                    }
                } else {
                    if (tip_content != null) {
                        tip_content.setText(getResources().getString(R.string.attention_subed));
                    }
                }
            }

            @Override
            public void done() {
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorInfo) {
                // Only code 9999 shows the error panel; any other failure leaves the screen
                // unchanged.
                if (errorCode == 9999) {
                    showNotConnectNet(errorInfo);
                }
            }
        });
    }

    /**
     * The user id is sent as a string through concatenation. A null or empty list returns early
     * without loading recommendations, while onHasNoData still loads them.
     */
    private void requestIsAttentionUsers() {
        followApi.getAllFollowList(UserDao.getCurrentUserId() + "", false, new OnDataListRequestListener<User>() {

            @Override
            public void onRequestDataSuccess(ArrayList<User> users) {
                dismissNotConnectNet();
                if (users == null)
                    return;
                if (users.size() <= 0)
                    return;
                mUsersDataList.clear();
                mUsersDataList.addAll(users);
                // The force flag comes from the refresh layout, so a pull-to-refresh can pass
                // through to the recommendation request.
                requestNotAttention(mRefreshLayout.isForceRefresh());
            }

            @Override
            public void done() {
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorInfo) {
                // The dialog is dismissed here because the chain stops, and the recommendation
                // request that would otherwise dismiss it never runs.
                dismissLoadingDialog();
                if (errorCode == 9999) {
                    showNotConnectNet(errorInfo);
                }
            }

            @Override
            public void onHasNoData() {
                requestNotAttention(mRefreshLayout.isForceRefresh());
            }
        });
    }

    private void requestMySubscriptionForAttentionUsers() {
        if (mySubscriptionApi == null)
            return;
        if (lstUids == null || lstUids.size() == 0) {
            CommonTools.showToast(this, getString(R.string.comment_follow_hint2), false);
            return;
        }
        // Duplicates from the callbacks are removed from the list itself, keeping first-seen
        // order, right before it is sent.
        AppUtils.removeDuplicateWithOrder(lstUids);
        mySubscriptionApi.requestMySubscriptionForAttentionUsers(lstUids, new BaseAPI.ResponseResultListener() {
            @Override
            public void onRequestDataSuccess(boolean isCache, Object result) {
                CommonTools.showToast(SubscibeUsersActivity.this, getString(R.string.notice_subscribe_favorite_role_success), true);
                // On success it logs the "recommenduser_follow" analytics event and closes the
                // screen.
                MobclickAgent.onEvent(SubscibeUsersActivity.this, "recommenduser_follow");
                finish();
            }

            @Override
            public void done() {
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorInfo) {
                if (errorCode == 9999) {
                    showNotConnectNet(errorInfo);
                }
            }
        });
    }

    /**
     * Clears earlier selections so uids from the old list never carry over. A parsed list with no
     * users only shows a toast and keeps the grid unchanged. Otherwise followed users are filtered
     * out before display: recommended [A, B, C] with followed [B] shows [A, C].
     */
    private void requestNotAttention(boolean force) {
        if (mySubscriptionApi == null)
            return;
        if (lstUids != null && lstUids.size() > 0)
            lstUids.clear();
        mySubscriptionApi.requestMySubscriptionForRecommend(force, new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isCache, ListResponseResult result) {
                List<User> users = JsonArrayParser.parseUserForAttention(result.getSubTagLists());
                if (users.size() < 1) {
                    CommonTools.showToast(SubscibeUsersActivity.this, getString(R.string.notice_no_data), false);
                    return;
                }
                mDataList.clear();
                // hide users that are already followed
                if (mUsersDataList != null && mUsersDataList.size() > 0)
                    users.removeAll(mUsersDataList);
                mDataList.addAll(users);
                // The wrapper is notified rather than mAdapter, so header and footer positions
                // stay consistent.
                adapter.notifyDataSetChanged();
                itemHeader.setVisibility(View.VISIBLE);
                itemFooter.setVisibility(View.VISIBLE);

            }

            @Override
            public void done() {
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);
                // This is the normal place where the startup loading dialog is closed.
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorInfo) {
                if (errorCode == 9999) {
                    showNotConnectNet(errorInfo);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_attention_users:
                requestMySubscriptionForAttentionUsers();
                break;
            case R.id.titlebar_left_ib:
                finish();
                break;
            case R.id.reset:
                resetReqestData();
                break;

        }
    }
}
