/*
 * Shows the users a member follows and, when that list is short, recommended users to follow. Both
 * live in one RecyclerView whose layout manager and adapter are swapped between two modes.
 * requestIsAttentionUsers drives the flow. An empty follow list sets requestType to
 * ATTENTION_NOT_USERS and triggers a refresh that builds a three-column grid of recommendations
 * (AttentionItemAdapter). A non-empty list switches to a linear list (MemberFollowAdapter) whose
 * header may carry a horizontal strip of up to ten recommendations. mUsersDataList, mDataList,
 * subAttentionUsers and lstUids are shared by the adapters, network callbacks and click handlers,
 * so each change to a list is followed by a notify on the wrapping Bookends adapter.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.Bookends;
import com.zalmelin.app.data.api.FollowApi;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.Follow;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.SharedPreferencesUtils;
import com.zalmelin.app.utils.StringUtil;
import com.zalmelin.app.view.item.SubscribeUserView;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as click listener for the back button, reset button, submit bar and header control icon,
 * and as callback for skip, add and tap actions from each SubscribeUserView in the recommendation
 * strip.
 */
public class AttentionUsersActivity extends BaseActivity implements View.OnClickListener, SubscribeUserView.AttentionUsersCallBack {

    private     RecyclerView attention_users_recyclerView;               //关注用户展示列表-展示10个用户
    private     LinearLayout ll_attention_users;            //已加载用户更新视图
    private     TextView tv_attention_users;                //关注用户按钮
    private     TextView tip_content;                       //提示内容
    private     ImageButton titlebar_left_ib;               //返回
    private     TextView titlebar_title_tv;                 //标题

    //列表头部相关UI
    private         RelativeLayout rl_header;                       //头部视图
    private         LinearLayout ll_sub_ten_user;                   //推荐10个用户显示面板
    private         View view_line;                                 //分割线
    private         HorizontalScrollView subed_scrollview;          //用户滚动展示视图
    private      RelativeLayout attention_tip;                  //推荐10个用户未显示视图
    private         ImageView iv_control;                           //控制视图是否删除未关注用户

    //错误提示
    private RelativeLayout tag_empty;
    private TextView errorHint;
    private Button reset;

    //集合过滤
    private ArrayList<User> mDataList;              //源数据集合-标签-10个
    private ArrayList<User> mUsersDataList;         //添加显示过滤源数据集合
    private List<String> lstUids;                   //uid集合

    //列表
    private Bookends adapter;                       // 未关注用户适配器
    private AttentionItemAdapter mAdapter;          // 未关注用户视图适配器
    private StaggeredGridLayoutManager mLayoutManager;
    private Bookends adapterUnderTen;               //显示用户adapter
    private LinearLayoutManager linearLayoutManager;
    private MemberFollowAdapter memberFollowAdapter; //显示用户视图适配器
    private SwipeRefreshLayout mRefreshLayout;              // 刷新控制器
    private View itemHeader;            // 未关注用户头部视图
    private View itemFooter;            // 底部分割线
    private View itemHeaderUnderTen;    //显示用户-头部视图

    /**
     * Read by onRefresh to pick what a pull-to-refresh reloads. It is set to ATTENTION_NOT_USERS
     * when the follow list comes back empty, and to ATTENTION_HAS_USERS when the list has entries
     * or a submission succeeds.
     */
    private int requestType = 0;
    private final int ATTENTION_NOT_USERS  = 0;//未关注用户
    private final int ATTENTION_HAS_USERS  = 1;//已关注10个用户
    /**
     * Recommendations shown in the header strip. requestIsAttentionUsers also checks it: while it
     * is empty, the linear list and its header are rebuilt before each request.
     */
    private  List<User> subAttentionUsers;//源数据集合-未关注推荐用户10个
    /**
     * Preference key in the "AppCommon" file. The stored value is the id of the user who chose to
     * hide recommendations, so the setting only applies while that same user is signed in.
     */
    public static final String NOT_SHOW_ATTENTION_USERS  = "NOT_SHOW_ATTENTION_USERS"; //不显示推荐10个用户关键字

    //API接口
    private MySubscriptionApi mySubscriptionApi;                //订阅api接口
    private FollowApi followApi;                                //关注用户Api接口

    /**
     * True while the screen shows the signed-in member's own follow list; initView settles it from
     * the intent extra.
     */
    private boolean isSelf = true;
    /**
     * The id whose follow list is fetched. It starts as the signed-in user's id and is replaced in
     * initView when the intent names someone else.
     */
    private String selfId = UserDao.getCurrentUserId() + "";
    /**
     * Page index for loadMore. It is incremented before use, so the first load-more asks for page
     * 2, and every pull-to-refresh resets it to 1.
     */
    private int page = 1;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_attenttion_users);
        // initView must run first: it sets isSelf and selfId from the intent and creates the lists
        // and adapters that initListener and the first request rely on.
        initView();
        initWidgetView();
        initListener();
        // The first request decides the mode. An empty follow list leads to the grid, otherwise
        // the linear list is used.
        requestIsAttentionUsers();
        // Another member's list never offers recommendations, so the header is replaced by an
        // empty placeholder right after the first request starts.
        if (!isSelf){
            hideAttenUsers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void  initView() {
        // A missing USER_ID extra reads as 0 and keeps isSelf true, as does the signed-in user's
        // own id. For example, signed-in id 42 with extra 57 makes selfId "57" and isSelf false.
        String uid = getIntent().getIntExtra("USER_ID", 0) + "";
        if (!selfId.equals(uid) && !uid.equals("0")) {
            isSelf = false;
            selfId = uid;
        } else {
            isSelf = true;
        }
        mySubscriptionApi = new MySubscriptionApi();
        followApi = new FollowApi();
        mRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        attention_users_recyclerView =  findViewById(R.id.attention_users_recyclerView);
        mDataList = new ArrayList<>();
        mUsersDataList = new ArrayList<>();
        lstUids = new ArrayList<>();
        subAttentionUsers = new ArrayList<>();
        // Three columns; the grid header built later is marked full-span so it stretches across
        // all three.
        mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        attention_users_recyclerView.setHasFixedSize(true);//设置Item增加、移除动画
        attention_users_recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new LinearLayoutManager(this);
        // Built after isSelf is settled, because the adapter copies it to choose button styles and
        // to allow long-press unfollow.
        memberFollowAdapter = new MemberFollowAdapter(mUsersDataList, isSelf);
        mAdapter = new AttentionItemAdapter(mDataList);
    }

    //初始化Header参数
    public void setHeaderView(View itemHeader) {
        tip_content =  itemHeader.findViewById(R.id.tip_content);
    }

    //初始化已关注用户列表Header
    public void setSubTenHeaderView(View itemHeader) {
        rl_header = itemHeader.findViewById(R.id.rl_header);
        ll_sub_ten_user = itemHeader.findViewById(R.id.ll_sub_ten_user);
        view_line = itemHeader.findViewById(R.id.view_line);
        subed_scrollview =  itemHeader.findViewById(R.id.subed_scrollview);
        attention_tip =  itemHeader.findViewById(R.id.attention_tip);
        iv_control =  itemHeader.findViewById(R.id.iv_control);
        iv_control.setOnClickListener(this);
    }

    //未关注列表
    private void initAttentionLstsView() {
        // Guards against rebuilding the grid. If a grid manager is already attached the method
        // returns early, so repeated refreshes keep the existing header, footer and adapter.
        if (attention_users_recyclerView.getLayoutManager() == null || !(attention_users_recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager)) {
            attention_users_recyclerView.setLayoutManager(mLayoutManager);
        } else {
            LogUtil.d("zhou", "north_recyclerView -- 已是GirdLayout");
            return;
        }
        adapter = new Bookends<>(mAdapter);
        //初始化头部
        itemHeader = LayoutInflater.from(AttentionUsersActivity.this).inflate(R.layout.item_attention_tip,attention_users_recyclerView, false);
        //初始化底部
        itemFooter = LayoutInflater.from(AttentionUsersActivity.this).inflate(R.layout.item_activity_subscription_footer,attention_users_recyclerView, false);
        SkinManager.with(itemHeader).applySkin(true);
        SkinManager.with(itemFooter).applySkin(true);
        // The cast holds because the header was inflated with the RecyclerView as parent and the
        // grid manager set just above. Full span keeps it as one wide row.
        StaggeredGridLayoutManager.LayoutParams headerParams = (StaggeredGridLayoutManager.LayoutParams) itemHeader.getLayoutParams();
        headerParams.setFullSpan(true);
        SkinManager.with(itemFooter.findViewById(R.id.listview_space)).addViewAttrs("background", R.color.color_fefefe).applySkin(true);
        adapter.addHeader(itemHeader);
        adapter.addFooter(itemFooter);
        // tip_content comes from this header. requestNotAttention only sets the tip text when
        // tip_content is non-null, that is after the grid has been built once.
        setHeaderView(itemHeader);
        SkinManager.with(attention_users_recyclerView).addViewAttrs("background", R.color.color_fefefe).applySkin(true);
        attention_users_recyclerView.setAdapter(adapter);
    }

    //已关注用户列表
    private void initAttentionUserInfoView() {
        // Unlike the grid builder, this always rebuilds. Each call inflates a fresh header and
        // footer and wraps memberFollowAdapter in a new Bookends. The header's views then become
        // the fields that showTenSubUser and resetReqestData use.
        attention_users_recyclerView.setLayoutManager(linearLayoutManager);
        //初始化头部
        itemHeaderUnderTen = LayoutInflater.from(AttentionUsersActivity.this).inflate(R.layout.item_header_sub_users,attention_users_recyclerView, false);
        SkinManager.with(itemHeaderUnderTen).applySkin(true);
        //初始化底部
        itemFooter = LayoutInflater.from(AttentionUsersActivity.this).inflate(R.layout.item_activity_subscription_footer,attention_users_recyclerView, false);
        SkinManager.with(itemFooter).applySkin(true);
        adapterUnderTen = new Bookends<>(memberFollowAdapter);
        adapterUnderTen.addHeader(itemHeaderUnderTen);
        adapterUnderTen.addFooter(itemFooter);
        // Binds ll_sub_ten_user and the other header fields, and hooks iv_control to open the
        // hide-recommendations dialog.
        setSubTenHeaderView(itemHeaderUnderTen);
        SkinManager.with(attention_users_recyclerView).addViewAttrs("background", R.color.color_fefefe2).applySkin(true);
        SkinManager.with(itemFooter.findViewById(R.id.listview_space)).addViewAttrs("background", R.color.color_fefefe2).applySkin(true);
        attention_users_recyclerView.setAdapter(adapterUnderTen);
    }

    //不显示推荐10个用户
    private void hideAttenUsers(){
        // Reuses memberFollowAdapter and the most recently inflated itemFooter. Only the header
        // changes, so the followed users stay visible while the recommendation strip disappears.
        attention_users_recyclerView.setLayoutManager(linearLayoutManager);
        adapterUnderTen = new Bookends<>(memberFollowAdapter);
        View emptyView = new View(this);
        // The header is a bare 1 by 1 pixel View, so the list keeps a header slot that shows
        // nothing.
        emptyView.setLayoutParams(new RecyclerView.LayoutParams(1, 1));
        adapterUnderTen.addHeader(emptyView);
        adapterUnderTen.addFooter(itemFooter);
        attention_users_recyclerView.setAdapter(adapterUnderTen);
    }

    private void initWidgetView() {
        ll_attention_users =  findViewById(R.id.ll_attention_users);
        tv_attention_users =  findViewById(R.id.tv_attention_users);
        titlebar_left_ib =  findViewById(R.id.titlebar_left_ib);
        titlebar_title_tv =  findViewById(R.id.titlebar_title_tv);
        tag_empty =  findViewById(R.id.tag_empty);
        errorHint =  findViewById(R.id.hint);
        reset =  findViewById(R.id.reset);
        tv_attention_users.setOnClickListener(this);
        reset.setOnClickListener(this);
        titlebar_left_ib.setOnClickListener(this);
    }

    private void initListener() {
        // Load-more starts enabled. Only loadMore's onHasNoData turns it off, and each
        // pull-to-refresh turns it back on.
        mRefreshLayout.setmHasLoadMore(true);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // 95: Decides what pull-to-refresh does. ATTENTION_NOT_USERS reloads the grid;
            // ATTENTION_HAS_USERS reloads the first page of the follow list.
            @Override
            public void onRefresh() {
                // Resetting the page means the next load-more after a refresh asks for page 2
                // again.
                page = 1;
                mRefreshLayout.setmHasLoadMore(true);
                switch (requestType) {
                    case ATTENTION_NOT_USERS:
                        initAttentionLstsView();
                        // Passing false for isReqTenUsers sends the results into the grid's
                        // mDataList rather than the header strip.
                        requestNotAttention(mRefreshLayout.isForceRefresh(), false);
                        break;
                    case ATTENTION_HAS_USERS:
                        requestIsAttentionUsers();
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more always pages through the follow list into mUsersDataList, whatever
                // requestType holds.
                loadMore();
                if (!UserDao.isLogin()){
                    return;
                }
            }
        });
    }

    /**
     * Replaces the content with the error panel. The panel fills the screen below a 44dp top
     * margin, and the submit bar and refresh layout are hidden. A toast is added only when no
     * network is available.
     */
    private void showNotConnectNet(String err) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, CommonTools.dpToPx(this, 44), 0, 0);
        tag_empty.setLayoutParams(params);
        tag_empty.setVisibility(View.VISIBLE);
        errorHint.setText(getString(R.string.base_service_error_hint, err));
        ll_attention_users.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        if (!AppUtils.isNetworkAvailable()) {
            showToast(getString(R.string.data_err_connect_service), false);
        }
    }

    private void dismissNotConnectNet() {
        // Only hides the panel. The refresh layout becomes visible again through controlNoShowView
        // or controlHasShowView.
        tag_empty.setVisibility(View.GONE);
    }

    private void resetReqestData(){
        // Bound to the error panel's reset button. Clearing subAttentionUsers makes
        // requestIsAttentionUsers rebuild the linear list and header before fetching again.
        subAttentionUsers.clear();
        ll_sub_ten_user.removeAllViews();
        requestIsAttentionUsers();
    }

    /**
     * 控制底部未关注，用户视图，非缺省视图
     */
    private void controlNoShowView(){
        // Grid mode. Shows the bottom bar whose button submits the selected recommendations, and
        // hides the error panel.
        mRefreshLayout.setVisibility(View.VISIBLE);
        tag_empty.setVisibility(View.GONE);
        ll_attention_users.setVisibility(View.VISIBLE);
    }

    /**
     * 控制底部已关注，用户视图，非缺省视图
     */
    private void controlHasShowView(){
        // List mode. Hides the submit bar, since follow actions happen on each row.
        mRefreshLayout.setVisibility(View.VISIBLE);
        ll_attention_users.setVisibility(View.GONE);
    }

    //加入推荐10个用户信息
    private void showTenSubUser(){
        // An empty or null list returns at once, so any strip built earlier stays as it is.
        if (subAttentionUsers == null || subAttentionUsers.size() <= 0) {
            return;
        } else {
            // Clearing first keeps the strip from collecting duplicate tiles when it is rebuilt
            // after a later request.
            if (ll_sub_ten_user != null && ll_sub_ten_user.getChildCount() > 0) {
                ll_sub_ten_user.removeAllViews();
            }
            // Null entries are skipped. Each tile reports skip, add and tap back to this activity
            // through the callback interface.
            for (User user : subAttentionUsers) {
                if (user != null) {
                    SubscribeUserView userView = new SubscribeUserView(this, user, this);
                    ll_sub_ten_user.addView(userView);
                }
            }
            // The trailing "more" tile is added only when at least one user tile was added.
            // onDeleteUser relies on this: a child count of 1 means only that tile remains.
            if (ll_sub_ten_user.getChildCount() > 0) {
                View listItem = LayoutInflater.from(this).inflate(R.layout.subscribe_user_item_more, ll_sub_ten_user, false);
                listItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(AttentionUsersActivity.this, "following_all_recommenduser");  //查看全部推荐用户
                        Intent intent = new Intent(AttentionUsersActivity.this, SubscibeUsersActivity.class);
                        startActivity(intent);
                    }
                });
                ll_sub_ten_user.addView(listItem);
            }
            SkinManager.with(ll_sub_ten_user).applySkin(true);
        }
    }

    /**
     * 控制是否删除未关注用户视图
     *
     */
    private void controlAttenViewStatus(){
        // Asks before hiding recommendations. Confirming stores the current user's id under
        // NOT_SHOW_ATTENTION_USERS, so later follow-list loads skip the recommendation request for
        // this user, then swaps in the empty header.
        final SimpleDialog dialog = new SimpleDialog(this);
        dialog.setTitle(this.getString(R.string.comment_follow));
        dialog.setContent(this.getString(R.string.comment_follow_hint1));
        dialog.setPositiveButton(this.getString(R.string.yes),new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AttentionUsersActivity.this, "following_stop_recommenduser");  //停止查看推荐用户
                SharedPreferencesUtils.setPreferences(AttentionUsersActivity.this, "AppCommon", NOT_SHOW_ATTENTION_USERS, UserDao.getCurrentUser().getId()+"");
                hideAttenUsers();
                subAttentionUsers.clear();
            }
        });
        dialog.setNegativeButton(this.getString(R.string.no),new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //关注该作者
    private void follow(final User user, final int position) {
        // Acts as a toggle. A row already marked followed (isFollowMe) goes through the unfollow
        // confirmation instead of a new follow request.
        if (user.getFollow().isFollowMe()) {
            cancelFollow(user, position);
        } else {
            showLoadingDialog();
            followApi.follow(user.getId() + "", new OnDataRequestListener<String>() {
                @Override
                public void onRequestDataSuccess(String result) {
                    // The passed user and the entry at position are both marked followed. The
                    // bounds check skips the list update if the list has become shorter than
                    // position by the time the reply arrives.
                    user.getFollow().setFollowMe(1);
                    if (mUsersDataList != null && position < mUsersDataList.size()) {
                        mUsersDataList.get(position).getFollow().setFollowMe(1);
                    }
                    // Both adapters are notified, because the same follow state can appear in the
                    // grid and in the list.
                    if (mAdapter != null) { mAdapter.notifyDataSetChanged(); }                  //刷新未关注好友视图
                    if (adapterUnderTen != null) { adapterUnderTen.notifyDataSetChanged(); }    //刷新已关注好友Adapter
                    // Broadcasts the followed user under this action so other components
                    // registered for it can update.
                    Intent homeIntent = new Intent("com.app.zalmelin.member.follow.add");
                    homeIntent.putExtra("user", user);
                    sendBroadcast(homeIntent);
                    CommonTools.showToast(AttentionUsersActivity.this, getString(R.string.notice_subscribe_favorite_role_success), true);
                }

                @Override
                public void done() {
                    // Once the activity is finishing, no dialog or toast work is done.
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingDialog();
                }

                @Override
                public void onRequestDataFailed(int errCode, String err) {
                    if (isFinishing()) {
                        return;
                    }
                    CommonTools.showToast(AttentionUsersActivity.this, err, false);
                }
            });
        }
    }

    //取消关注该作者
    private void cancelFollow(User tempUser, final int position) {
        // The confirm dialog only sets a positive handler; the unfollow request is sent from that
        // handler.
        StatisticsUtil.onEvent(this, "follow_clickcancelfollow", "关注-取消关注");
        final User user = tempUser;
        SimpleDialog dialog = new SimpleDialog(this);
        dialog.setTitle(R.string.member_follow_cancel_tip);
        dialog.setNegativeButton(null);
        dialog.setPositiveButton(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                followApi.deleteFollow(user, new OnDataRequestListener<String>() {
                    @Override
                    public void onRequestDataSuccess(String result) {
                        Intent homeIntent = new Intent("com.app.zalmelin.member.follow.cancel");
                        homeIntent.putExtra("user", user);
                        sendBroadcast(homeIntent);
                        user.getFollow().setFollowMe(0);
                        // On the member's own list the unfollowed user is removed. On another
                        // member's list the row stays and is redrawn in the not-followed state.
                        if (isSelf) {
                            mUsersDataList.remove(user);
                        } else {
                            mUsersDataList.set(position, user);
                        }
                        adapterUnderTen.notifyDataSetChanged();
                        if (mUsersDataList != null) {
                            String notShowAttetionUser = SharedPreferencesUtils.getPreference(AttentionUsersActivity.this, "AppCommon", NOT_SHOW_ATTENTION_USERS, "");
                            // Zero remaining follows switch to grid mode through refresh. Fewer
                            // than 10, with recommendations not hidden for this user, re-runs
                            // requestIsAttentionUsers so the strip can come back. For example,
                            // dropping from 10 to 9 follows triggers the re-fetch.
                            if (mUsersDataList.size() <= 0) {//已关注0个用户
                                subAttentionUsers.clear();
                                requestType = ATTENTION_NOT_USERS;
                                refresh();
                            } else if (mUsersDataList.size() < 10 && (notShowAttetionUser.isEmpty() || !(UserDao.getCurrentUser().getId() + "").equals(notShowAttetionUser))) {//小于10个用户,并且没有隐藏推荐的
                                requestIsAttentionUsers();
                            }
                        }
                    }

                    @Override
                    public void done() {
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onRequestDataFailed(int errCode, String err) {
                        if (isFinishing()) {
                            return;
                        }
                        CommonTools.showToast(AttentionUsersActivity.this, err, false);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Opens the tapped row's profile. The column-name extra is a fixed label passed through
     * unchanged.
     */
    private void gotoUser(User tempUser) {
        Intent intent = new Intent(this, PersonalCenterActivity.class);
        intent.putExtra("key_column_name", "征文活动详情");
        intent.putExtra("key_intent_id", tempUser.getId());
        startActivity(intent);
    }

    /**
     * Does not send a request itself. It posts setRefreshing(true) to the refresh layout's queue,
     * and callers set requestType first because onRefresh reads it to choose the reload.
     */
    public void  refresh() {
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mySubscriptionApi == null) {
                    return;
                }
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Appends the next page to mUsersDataList. A null page is ignored, and onHasNoData turns off
     * further load-more until the next pull-to-refresh.
     */
    private void loadMore() {
        page ++;
        followApi.getAllFollowList(selfId, page, false, new OnDataListRequestListener<User>() {
            @Override
            public void onRequestDataSuccess(ArrayList<User> dataList) {
                dismissNotConnectNet();
                if (dataList == null) {
                    return;
                }
                mUsersDataList.addAll(dataList);
                adapterUnderTen.notifyDataSetChanged();
            }

            @Override
            public void done() {
                mRefreshLayout.setLoadingMore(false);
            }

            @Override
            public void onRequestDataFailed(int errCode, String err) {
                // Only error code 9999 replaces the screen with the error panel. Any other failure
                // leaves the current list in place; done still stops the load-more spinner.
                if (errCode == 9999) {
                    showNotConnectNet(err);
                }
            }

            @Override
            public void onHasNoData() {
                mRefreshLayout.setmHasLoadMore(false);
            }
        });
    }

    //请求是否是关注用户
    private void requestIsAttentionUsers(){
        // While no recommendations are held, the linear list is rebuilt first so adapterUnderTen
        // and the header fields exist before the callback uses them.
        if (subAttentionUsers == null || subAttentionUsers.size() <= 0){
            initAttentionUserInfoView();
        }
        showLoadingDialog();
        // Uses the overload without a page argument, unlike loadMore. The result replaces
        // mUsersDataList instead of extending it.
        followApi.getAllFollowList(selfId, false, new OnDataListRequestListener<User>() {
            @Override
            public void onRequestDataSuccess(ArrayList<User> followList) {
                dismissNotConnectNet();
                if (followList == null) {
                    return;
                }
                // An empty list switches to grid mode through refresh. A null list is ignored.
                if (followList.size() <= 0){
                    requestType = ATTENTION_NOT_USERS;
                    refresh();
                } else {//已关注用户信息
                    requestType = ATTENTION_HAS_USERS;
                    String notShowAttetionUser = SharedPreferencesUtils.getPreference(AttentionUsersActivity.this, "AppCommon", NOT_SHOW_ATTENTION_USERS, "");
                    // Recommendations are fetched when fewer than 10 users are followed and the
                    // stored hide-id is empty or belongs to another user. For example, 4 follows
                    // and no stored id fetch them, while 12 follows or the current user's own id
                    // stored hide the strip.
                    if (followList.size() < 10 && (notShowAttetionUser.isEmpty() || !(UserDao.getCurrentUser().getId() + "").equals(notShowAttetionUser))){//小于10个用户,并且没有隐藏推荐的
                        requestNotAttention(mRefreshLayout.isForceRefresh(), true);
                    } else if (followList.size() >= 10 || (notShowAttetionUser != null && (UserDao.getCurrentUser().getId() + "").equals(notShowAttetionUser))) {
                        hideAttenUsers();
                        subAttentionUsers.clear();
                    }
                    // List mode controls are shown before the data is swapped in, and the list is
                    // replaced rather than appended.
                    controlHasShowView();
                    mUsersDataList.clear();
                    mUsersDataList.addAll(followList);
                    adapterUnderTen.notifyDataSetChanged();
                }
            }

            @Override
            public void done() {
                // Runs after success or failure and stops both spinners, so a failed load never
                // leaves the refresh indicator running.
                dismissLoadingDialog();
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);

            }

            @Override
            public void onRequestDataFailed(int errCode, String err) {
                if (errCode == 9999) {
                    showNotConnectNet(err);
                }
            }

            // No data is handled like an empty list: the grid controls are shown and grid mode is
            // entered through refresh.
            @Override
            public void onHasNoData() {
                controlNoShowView();
                requestType = ATTENTION_NOT_USERS;
                refresh();
            }
        });
    }

    //添加选中用户订阅
    private void requestMySubscriptionForAttentionUsers(){
        if (mySubscriptionApi == null) {
            return;
        }
        // An empty selection shows a hint toast and sends nothing.
        if (lstUids == null || lstUids.size() == 0) {
            CommonTools.showToast(this, getString(R.string.comment_follow_hint2), false);
            return;
        }
        // lstUids can hold the same id more than once, because the grid binder adds positions 0 to
        // 2 on every bind, so the list is deduplicated before sending.
        AppUtils.removeDuplicateWithOrder(lstUids);
        mySubscriptionApi.requestMySubscriptionForAttentionUsers(lstUids,  new BaseAPI.ResponseResultListener() {
            @Override
            public void onRequestDataSuccess(boolean success, Object result) {
                CommonTools.showToast(AttentionUsersActivity.this, getString(R.string.notice_subscribe_favorite_role_success), true);
                // On success the grid data and selection are dropped and list mode is chosen.
                // Clearing subAttentionUsers makes requestIsAttentionUsers rebuild the linear list
                // before loading the new follows.
                mDataList.clear();
                lstUids.clear();
                requestType = ATTENTION_HAS_USERS;
                if (subAttentionUsers != null){subAttentionUsers.clear();}
                requestIsAttentionUsers(); //列表刷新
                MobclickAgent.onEvent(AttentionUsersActivity.this, "follow");
            }

            @Override
            public void done() {
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int errCode, String err) {
                if (errCode == 9999) {
                    showNotConnectNet(err);
                }
            }
        });
    }

    //未关注用户
    private void requestNotAttention(boolean isForceRefresh, final boolean isReqTenUsers) {
        if (mySubscriptionApi == null) {
            return;
        }
        // The selection is cleared before loading, since binding the new grid adds its first three
        // ids again.
        if (lstUids != null && lstUids.size() > 0) {
            lstUids.clear();
        }
        mySubscriptionApi.requestMySubscriptionForRecommend(isForceRefresh, new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean success, ListResponseResult result) {
                List<User> list = JsonArrayParser.parseUserForAttention(result.getSubTagLists());// 解析成User对象
                // A null or empty parsed list returns early and leaves the current views
                // unchanged.
                if (list == null || list.size() < 1) { return; }
                if (tip_content != null) {                                                       // 设置tips提示
                    // A subscribe_user value of 0 or 1 picks one of two tip texts; any other value
                    // leaves the tip as it was.
                    if (result.getSubscribe_user().intValue() == 0)
                    { tip_content.setText(getResources().getString(R.string.attention_not_sub)); }
                    else if (result.getSubscribe_user().intValue() == 1)
                    { tip_content.setText(getResources().getString(R.string.attention_subed)); }
                }
                if (isReqTenUsers){     //需要显示10个未关注用户
                    // Only results of 10 or more replace subAttentionUsers, using a subList view
                    // of the first 10. Shorter results keep whatever the strip held before; for
                    // example, 7 results change nothing here.
                    if (list.size() >= 10){subAttentionUsers = list.subList(0,10);}
                    if (mUsersDataList != null && mUsersDataList.size() > 0){
                        // Already-followed users are removed from the strip. Because it is a
                        // subList, the removal also changes the parsed list behind it. The boolean
                        // result is only logged.
                        LogUtil.d("zhou", "subAttentionUsers:" + subAttentionUsers.removeAll(mUsersDataList));
                    }
                    showTenSubUser();
                } else {
                    // Grid branch: shows the submit bar and refills the shared mDataList that
                    // AttentionItemAdapter reads.
                    controlNoShowView();//不需要显示10个未关注用户
                    mDataList.clear();
                    if (mUsersDataList != null && mUsersDataList.size() > 0){
                        // Users already followed are filtered out, so the grid only offers people
                        // not yet followed.
                        list.removeAll(mUsersDataList);
                    }
                    mDataList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void done() {
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int errCode, String err) {
                if (errCode == 9999) { showNotConnectNet(err); }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {			  // 返回
            case R.id.titlebar_left_ib:
                finish();
                break;
            case R.id.iv_control:         //控制底部未推荐10个用户视图
                controlAttenViewStatus();
                break;
            case R.id.reset:              //重置加载页面
                resetReqestData();
                break;
            case R.id.tv_attention_users: //加入用户订阅
                MobclickAgent.onEvent(this, "following_follow"); //关注用户
                // Sends every id collected in lstUids as one subscription request.
                requestMySubscriptionForAttentionUsers();
                break;
        }
    }

    @Override
    public void onDeleteUser(SubscribeUserView userView) {
        if (userView == null) {return;}
        MobclickAgent.onEvent(this, "following_skip_recommenduser");  //跳过本用户
        // The tile is removed from the strip and its user from subAttentionUsers, so a later
        // showTenSubUser does not bring it back.
        ll_sub_ten_user.removeView(userView);
        subAttentionUsers.remove(userView.getUser());
        // A child count of 1 means only the trailing "more" tile is left, so the whole strip is
        // replaced by the empty header.
        if (ll_sub_ten_user.getChildCount() == 1) {//全部删除
            hideAttenUsers();
            subAttentionUsers.clear();
            adapterUnderTen.notifyDataSetChanged();
        }
    }

    @Override
    public void onAddUser(SubscribeUserView userView) {
        if (userView == null) {return;}
        ll_sub_ten_user.removeView(userView);
        subAttentionUsers.remove(userView.getUser());
        // After the tile is removed, the follow list is fetched again so the new entry shows and
        // the follow count can decide the mode again.
        requestIsAttentionUsers();
        MobclickAgent.onEvent(this, "following_follow_recommenduser"); //加入用户
    }

    @Override
    public void onItemClick(SubscribeUserView userView, User user) {
        // A null user or an id of -1 opens nothing.
        if (user == null || user.getId() == -1) { return;}
        Intent intent = new Intent(this, PersonalCenterActivity.class);
        intent.putExtra("key_intent_id", user.getId());
        intent.putExtra("key_column_name", "我的关注");
        startActivity(intent);
    }

    /**
     * 已关注用户列表适配器
     */
    class MemberFollowAdapter extends RecyclerView.Adapter<MemberFollowAdapter.ViewHolder> {

        /**
         * Holds the activity's mUsersDataList by reference, so changes there appear after
         * notifyDataSetChanged on the wrapping Bookends.
         */
        private ArrayList<User> mDataList;
        private OnItemClickListener mOnItemClickListener;
        /**
         * isMe picks which set of button styles applies and can be cleared by notMe. isSelf keeps
         * its constructor value and only controls long-press unfollow.
         */
        private boolean isMe = true;
        private boolean isSelf = true;

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        public MemberFollowAdapter(ArrayList<User> dataList, boolean isMe) {
            mDataList = dataList;
            this.isSelf = isMe;
            this.isMe = isMe;
        }

        public void notMe() {
            this.isMe = false;
        }

        @Override
        public MemberFollowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = (LayoutInflater.from(AttentionUsersActivity.this)).inflate(R.layout.item_attention_list_user, parent, false);
            return new MemberFollowAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MemberFollowAdapter.ViewHolder holder, final int position) {
            // Skin is applied to the whole row on every bind, before the child views are looked up
            // and styled.
            SkinManager.getInstance().applySkin(holder.itemView, true);
            final  User user = mDataList.get(position);
            View view = holder.itemView;
            holder.author_icon = view.findViewById(R.id.author_icon);
            holder.name = view.findViewById(R.id.tv_name);
            holder.desc = view.findViewById(R.id.tv_desc);
            holder.view_line1 = view.findViewById(R.id.view_line1);
            holder.view_line2 = view.findViewById(R.id.view_line2);
            holder.user_level = view.findViewById(R.id.user_level);
            // The last row shows the second divider instead of the first.
            if (position == mDataList.size() - 1){
                holder.view_line1.setVisibility(View.GONE);
                holder.view_line2.setVisibility(View.VISIBLE);
            } else {
                holder.view_line1.setVisibility(View.VISIBLE);
                holder.view_line2.setVisibility(View.GONE);
            }
            final  String level = user.getLevel();  //设置大V
            // The badge shows when the level string contains the character 2, for example "2" or
            // "12"; null, empty or other levels hide it.
            if (!TextUtils.isEmpty(level) && level.contains("2"))
            { holder.user_level.setVisibility(View.VISIBLE); }
            else
            { holder.user_level.setVisibility(View.GONE); }
            AppUtils.setDefaultPhoto(AttentionUsersActivity.this, user, holder.author_icon);
            holder.name.setText(user.getNickname());
            String intro = user.getIntro();  //设置签名简介
            if (TextUtils.isEmpty(StringUtil.parseEmpty(intro))) {
                holder.desc.setVisibility(View.GONE);
            } else {
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText(intro);
            }
            Follow follow = user.getFollow();
            // On the own list, mutual follows get the transparent background and the friend label.
            // On another member's list, mutual and one-way follows both show the following label
            // on gray.
            if (isMe){
                //互相关注
                if (follow.isFollowMe() && follow.isFollowed()){
                    skinAplly(holder.subscribe_btn, R.drawable.shape_tab_round_radius_bg_transparent);
                    holder.layout_friend.setVisibility(View.VISIBLE);
                    holder.layout_following.setVisibility(View.GONE);
                    holder.layout_add.setVisibility(View.GONE);
                } else if (follow.isFollowMe()) {//已关注
                    skinAplly(holder.subscribe_btn, R.drawable.shape_tab_round_radius_bg_transparent_gray);
                    holder.layout_friend.setVisibility(View.GONE);
                    holder.layout_following.setVisibility(View.VISIBLE);
                    holder.layout_add.setVisibility(View.GONE);
                } else {//未关注
                    skinAplly(holder.subscribe_btn, R.drawable.shape_tab_round_radius_bg_transparent_gray);
                    holder.layout_friend.setVisibility(View.GONE);
                    holder.layout_following.setVisibility(View.GONE);
                    holder.layout_add.setVisibility(View.VISIBLE);
                }
            } else {
                // On another member's list, the row for the signed-in user gets no button, since
                // one cannot follow oneself.
                if (UserDao.getCurrentUserId() == user.getId()){
                    holder.subscribe_btn.setVisibility(View.GONE);
                } else {
                    holder.subscribe_btn.setVisibility(View.VISIBLE);
                    if (follow.isFollowed() && follow.isFollowMe()) {//互相关注
                        skinAplly(holder.subscribe_btn, R.drawable.shape_tab_round_radius_bg_transparent_gray);
                        holder.layout_friend.setVisibility(View.GONE);
                        holder.layout_following.setVisibility(View.VISIBLE);
                        holder.layout_add.setVisibility(View.GONE);
                    } else if (follow.isFollowMe()) {// 已关注
                        skinAplly(holder.subscribe_btn, R.drawable.shape_tab_round_radius_bg_transparent_gray);
                        holder.layout_friend.setVisibility(View.GONE);
                        holder.layout_following.setVisibility(View.VISIBLE);
                        holder.layout_add.setVisibility(View.GONE);
                    } else {// 未关注
                        skinAplly(holder.subscribe_btn, R.drawable.shape_tab_round_radius_bg_transparent);
                        holder.layout_friend.setVisibility(View.GONE);
                        holder.layout_following.setVisibility(View.GONE);
                        holder.layout_add.setVisibility(View.VISIBLE);
                    }
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { gotoUser(user); }
            });
            // position is captured at bind time; follow uses it to index mUsersDataList when the
            // reply comes back.
            holder. subscribe_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { follow(user, position); }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long-press unfollows only on the member's own list. Returning false leaves
                    // the long-press unconsumed.
                    if (isSelf) { cancelFollow(user, position); }
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            CircleImageView author_icon;
            TextView name, desc;
            View view_line1,view_line2;
            ImageView user_level;
            RelativeLayout subscribe_btn;//关注
            LinearLayout layout_friend;  //互相关注
            LinearLayout layout_following;   //已关注
            LinearLayout layout_add;       //未关注
            /**
             * Only the button and its three state layouts are found here; the other fields are
             * looked up again in each onBindViewHolder.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                subscribe_btn = itemView.findViewById(R.id.subscribe_btn);
                layout_friend = itemView.findViewById(R.id.layout_friend);
                layout_following = itemView.findViewById(R.id.layout_following);
                layout_add = itemView.findViewById(R.id.layout_add);
            }
        }
    }

    /**
     * 未关注用户适配器
     */
    class AttentionItemAdapter extends RecyclerView.Adapter<AttentionItemAdapter.viewHolder>{
        private ArrayList<User> items = new ArrayList<>();

        /**
         * items is the activity's mDataList, so requestNotAttention fills it directly before
         * notifying the Bookends wrapper.
         */
        public AttentionItemAdapter(ArrayList<User> items) {
            this.items = items;
        }

        @Override
        public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attention_north, parent, false);
            return new AttentionItemAdapter.viewHolder(view);
        }


        @Override
        public int getItemViewType(int position) {
            // Returns the default type, so every row uses the one item_attention_north layout.
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(viewHolder holder, final int position) {
            final User user = items.get(position);
            final View item_view = holder.itemView;
            final ImageView user_level = item_view.findViewById(R.id.user_level);
            final CircleImageView iv_head = item_view.findViewById(R.id.iv_head);
            final ImageView icon_checked =  item_view.findViewById(R.id.icon_checked);
            TextView tvName = item_view.findViewById(R.id.tv_name);
            TextView tvSignature = item_view.findViewById(R.id.tv_signature);
            // Valid icons load through Picasso at 44dp square. Sex "M" picks the boy placeholder
            // and anything else the girl one, both as the error image and when the URL is invalid.
            if (AppUtils.isImageUrlValid(user.getIcon())) {
                Picasso.with(AttentionUsersActivity.this).load(user.getIcon()).resize(DisplayUtils.dip2px(44), DisplayUtils.dip2px(44))
                        .error(user.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(iv_head);
            } else {
                Drawable drawable;
                if (user.getSex().equals("M")) {
                    drawable = ContextCompat.getDrawable(AttentionUsersActivity.this, R.mipmap.boy_normal);
                } else {
                    drawable = ContextCompat.getDrawable(AttentionUsersActivity.this, R.mipmap.girl_normal);
                }
                iv_head.setImageDrawable(drawable);
            }
            // An empty nickname is shown as two spaces.
            tvName.setText(user.getNickname().isEmpty()?"  ":user.getNickname());
            tvSignature.setText(user.getIntro());
            // The first three positions are preselected on every bind and their ids appended to
            // lstUids. Scrolling them back into view therefore adds the same ids again, and a
            // deselected one among them is selected again.
            if (position == 0 || position == 1 || position == 2) {
                user.setSelect(true);
                item_view.setSelected(true);
                icon_checked.setVisibility(View.VISIBLE);
                iv_head.setBorderColor(getResources().getColor(R.color.main_color));
                lstUids.add(user.getId()+"" );
            }
            // Selected rows hide the level badge and get the main-color border. Unselected rows
            // show the badge by the same contains-2 rule.
            if (user.isSelect()) {
                item_view.setSelected(true);
                icon_checked.setVisibility(View.VISIBLE);
                user_level.setVisibility(View.GONE);
                iv_head.setBorderColor(getResources().getColor(R.color.main_color));
            } else {
                user.setSelect(false);
                icon_checked.setVisibility(View.INVISIBLE);
                item_view.setSelected(false);
                iv_head.setBorderColor(getResources().getColor(R.color.cover_border));
                final  String level = user.getLevel();  //设置大V
                if (!TextUtils.isEmpty(level) && level.contains("2")) {//大V展示
                    user_level.setVisibility(View.VISIBLE);
                }else {
                    user_level.setVisibility(View.GONE);
                }
            }

            holder.itemView. setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(AttentionUsersActivity.this, "choose_recommenduser"); //点击选取用户
                    // The selected state is read from the view rather than user.isSelect. Each tap
                    // flips both, and adds or removes the id in lstUids.
                    if (!item_view.isSelected()) {
                        user_level.setVisibility(View.GONE);
                        user.setSelect(true);
                        item_view.setSelected(true);
                        MobclickAgent.onEvent(AttentionUsersActivity.this, "following_choose_recommenduser"); //点击选择用户
                        icon_checked.setVisibility(View.VISIBLE);
                        iv_head.setBorderColor(getResources().getColor(R.color.main_color));
                        lstUids.add(user.getId()+"" );
                    } else {
                        final  String level = user.getLevel();  //设置大V
                        if (!TextUtils.isEmpty(level) && level.contains("2")) {//大V展示
                            user_level.setVisibility(View.VISIBLE);
                        }else {
                            user_level.setVisibility(View.GONE);
                        }
                        user.setSelect(false);
                        item_view.setSelected(false);
                        icon_checked.setVisibility(View.INVISIBLE);
                        iv_head.setBorderColor(getResources().getColor(R.color.cover_border));
                        // Removes every copy of this id, including duplicates left by repeated
                        // binds.
                        lstUids.removeAll(Collections.singleton(user.getId()+""));
                    }
                    // The submit button is enabled only while at least one id is selected.
                    if (lstUids.size() > 0) {
                        tv_attention_users.setEnabled(true);
                    } else {
                        tv_attention_users.setEnabled(false);
                    }
                }
            });
            SkinManager.with(holder.itemView).applySkin(true);

        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        class viewHolder extends RecyclerView.ViewHolder {
            public viewHolder(View itemView) {
                super(itemView);
            }
        }
    }
    /**
     * Sets the background by registering it as a SkinManager attribute and applying it at once,
     * rather than setting it on the view directly.
     */
    private void skinAplly(View view, int resid){
        SkinManager.with(view).addViewAttrs("background", resid).applySkin(true);
    }
}
