/*
 * Shows a tag library screen: a header of category shortcuts above a paged list of recommended
 * tags fetched from the server, each row with a follow button. getRecommendList fetches one page
 * per call using the shared page counter, and pull-to-refresh resets that counter to 1 so the next
 * response replaces list instead of appending to it. Following a non-role tag calls subscribeTag
 * directly, while a role tag first passes a shield check, opens RoleSubActivity for a result, and
 * only subscribes through onActivityResult and subscribeRole once that screen returns chosen
 * types. Every network callback edits list and then notifies tagAdapter, which was constructed
 * with that list.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.AllTagAdapter;
import com.zalmelin.app.bean.AllTag;
import com.zalmelin.app.bean.ITag;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.interfac.IShieldCheckCallBack;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.env.Constant;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A single click handler serves the back button, the search box and the ten header shortcuts, all
 * registered with this activity as their listener.
 */
public class TagHomeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_search;
    private ImageButton ib_back;

    private RecyclerView recyclerView;
    private AllTagAdapter tagAdapter;
    /**
     * Rows for tagAdapter; the follow callbacks and onActivityResult read rows by position from
     * this list, and it is cleared only when a page-1 response arrives.
     */
    private List<ITag> list = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * headerView is attached once as the adapter header; footView holds the empty-state panel and
     * is attached only while list is empty.
     */
    private View headerView,footView;

    private LinearLayout ll_tag_emotion;
    private LinearLayout ll_tag_mold;
    private LinearLayout ll_tag_cp;
    private LinearLayout ll_tag_character;
    private LinearLayout ll_tag_works;
    private LinearLayout ll_tag_time;
    private LinearLayout ll_tag_type;
    private LinearLayout ll_tag_theme;
    private LinearLayout ll_tag_taste;
    private LinearLayout ll_tag_plot;

    /**
     * Next page number to request: starts at 1, is reset to 1 by pull-to-refresh, and advances by
     * one only after a response that contained at least one tag.
     */
    private int page = 1;
    /**
     * Whether footView is currently attached to tagAdapter, so that addFooterView and
     * removeFooterView run only when the empty state actually changes and the footer is never
     * added twice.
     */
    private boolean hasAddFoot = false;
    private RelativeLayout no_data_rl;
    private TextView tv_no_data;



    /**
     * The loading dialog shown here is dismissed by onEnd of the first recommend request started
     * on the next line.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tag_home);
        initView();
        showLoadingDialog();
        getRecommendList();
    }
    private void initView() {
        ib_back= (ImageButton) findViewById(R.id.ib_back);
        tv_search= (TextView) findViewById(R.id.tv_search);

        ib_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);


        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The follow-button and row-click callbacks below both receive the row position and its
        // ITag.
        tagAdapter = new AllTagAdapter<ITag>(this,list);
        tagAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<ITag>() {
            @Override
            public void onClick(int currentPosition, ITag t) {
                StatisticsUtil.onEvent(TagHomeActivity.this, "taglibrary_follow_recommendtag", "标签库-点击推荐关注的标签");
                // Opens the tag's home page with its name, type, id and sub type; for a role
                // followed through subscribeRole, the sub type is the list of types chosen there.
                JumpUtils.toTagHomePageActivity(TagHomeActivity.this, t.getTagName(), t.getTagType(), t.getTagId(), t.getSubType());
            }
        });

        tagAdapter.setiTagAddFoucs(new AllTagAdapter.ITagAddFoucs() {
            @Override
            public void addFocus(int position, ITag t) {
                StatisticsUtil.onEvent(TagHomeActivity.this, "taglibrary_follow_followtag", "标签库-点击推荐的标签关注按钮");
                addFoucsTag(position, t);
            }
        });
        recyclerView.setAdapter(tagAdapter);
        // Header setup calls tagAdapter.addHeaderView, so it must run after the adapter is created
        // above.
        initHeaderView();
        initFootView();
        // Refresh resets page to 1 so the response clears list; load-more keeps page, which
        // onSuccess already advanced past the last non-empty page. If the last response was empty,
        // page was not advanced and load-more requests the same page again.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getRecommendList();
            }

            @Override
            public void onLoadMore() {
                getRecommendList();
            }
        });
    }

    private void initHeaderView() {
        // Inflated with no parent because the adapter, not the activity layout, places this
        // header.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_tag_home,null );
        ll_tag_emotion = (LinearLayout) headerView.findViewById(R.id.ll_tag_emotion);
        ll_tag_mold = (LinearLayout) headerView.findViewById(R.id.ll_tag_mold);
        ll_tag_cp = (LinearLayout) headerView.findViewById(R.id.ll_tag_cp);
        ll_tag_character = (LinearLayout) headerView.findViewById(R.id.ll_tag_character);
        ll_tag_works = (LinearLayout) headerView.findViewById(R.id.ll_tag_works);

        ll_tag_time=(LinearLayout) headerView.findViewById(R.id.ll_tag_time);
        ll_tag_type= (LinearLayout) headerView.findViewById(R.id.ll_tag_type);
        ll_tag_theme= (LinearLayout) headerView.findViewById(R.id.ll_tag_theme);
        ll_tag_taste= (LinearLayout) headerView.findViewById(R.id.ll_tag_taste);
        ll_tag_plot= (LinearLayout) headerView.findViewById(R.id.ll_tag_plot);

        ll_tag_emotion.setOnClickListener(this);
        ll_tag_mold.setOnClickListener(this);
        ll_tag_cp.setOnClickListener(this);
        ll_tag_character.setOnClickListener(this);
        ll_tag_works.setOnClickListener(this);

        ll_tag_time.setOnClickListener(this);
        ll_tag_type.setOnClickListener(this);
        ll_tag_theme.setOnClickListener(this);
        ll_tag_taste.setOnClickListener(this);
        ll_tag_plot.setOnClickListener(this);

        tagAdapter.addHeaderView(headerView);
    }

    private void initFootView() {
        // This footer reuses an existing empty-state layout; it is only inflated here, and
        // getRecommendList attaches it when list ends up empty.
        footView = LayoutInflater.from(this).inflate(R.layout.foot_bookend_detail,null);
        no_data_rl = (RelativeLayout) footView.findViewById(R.id.no_data_rl);
        tv_no_data = (TextView) footView.findViewById(R.id.tv_no_data);
        tv_no_data.setText("暂无相关标签(๑· ω ·๑)");
        // The cast requires the panel's parent in that layout to be a LinearLayout; the width is
        // then forced to Constant.SCREEN_WIDTH so the empty message spans the whole list width.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) no_data_rl.getLayoutParams();
        layoutParams.width = Constant.SCREEN_WIDTH;
        no_data_rl.setLayoutParams(layoutParams);
    }
    /**
     * Role tags need extra choices before subscribing, so they go through showSubscribeDialog; any
     * other type subscribes directly. getTagType() must not be null, since equals is called on it.
     */
    private void addFoucsTag(final int position, final ITag tagBean){
        if (tagBean.getTagType().equals("role")) {
            showSubscribeDialog(position,tagBean);
        }else{
            subscribeTag(position,tagBean.getTagId(),tagBean.getTagType());
        }
    }

    /**
     * Nothing happens unless ShieldApi reports the role as not shielded, since only noShielding is
     * overridden. On that path a Role built from the tag is sent with the row position to
     * RoleSubActivity under request code 1, which onActivityResult checks for.
     */
    private void showSubscribeDialog(final int position, final ITag tagBean){
        ShieldApi api = new ShieldApi();
        api.requestShieldRoleSex(tagBean.getTagId(), new IShieldCheckCallBack() {
            @Override
            public void noShielding() {
                Intent intent = new Intent(TagHomeActivity.this,RoleSubActivity.class);
                Role role = new Role();
                role.setId(tagBean.getTagId());
                role.setName(tagBean.getTagName());
                role.setIcon(tagBean.getTagImgOne());
                role.setSex(tagBean.getRoleSex());
                intent.putExtra("role",role);
                intent.putExtra("position",position);
                startActivityForResult(intent,1);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null){
            return;
        }
        if (data.getExtras() == null){
            return;
        }
        if (requestCode == 1) {
            ArrayList<String> types = (ArrayList<String>) data.getExtras().getSerializable("types");
            String roleId = data.getExtras().getString("roleId");
            // A missing position reads as 0, which passes the range check whenever list is
            // non-empty and then still has to match roleId.
            int position = data.getExtras().getInt("position");
            if (types != null && types.size() > 0 && !TextUtils.isEmpty(roleId)) {
                if (position >= 0 && position < list.size() && list.get(position).getTagId().equals(roleId)) {
                    subscribeRole(position,roleId,types);
                }
            }
        }
    }

    /**
     * On success marks the row as followed with focus type 1 and redraws; a failure only toasts
     * the server message and leaves the row unchanged. done() dismisses the loading dialog shown
     * at the start.
     */
    private void subscribeTag(final int position,String tagId,String type) {
        showLoadingDialog();
        MySubscriptionApi api = new MySubscriptionApi();
        api.requestSubscribe(tagId, type, null,new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                showToast(TagHomeActivity.this.getString(R.string.notice_subscribe_favorite_role_success), true);
                list.get(position).setFocusType(1);
                tagAdapter.notifyDataSetChanged();
            }
            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int code, String message) {
                LogUtil.d("zhou", "errormsg:" + message);
                showToast(message, false);
            }
        });
    }

    /**
     * Like subscribeTag, but also stores the chosen types as the row's sub type, which a later row
     * click passes on to the tag home page.
     */
    private void subscribeRole(final int position,final String roleId,final ArrayList<String> tags) {
        showLoadingDialog();
        MySubscriptionApi api = new MySubscriptionApi();
        api.requestSubscribeRole(roleId, "role", tags, new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                showToast(TagHomeActivity.this.getString(R.string.notice_subscribe_favorite_role_success), true);
                list.get(position).setFocusType(1);
                list.get(position).setSubType(tags);
                tagAdapter.notifyDataSetChanged();
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int code, String message) {
                LogUtil.d("zhou", "errormsg:" + message);
                showToast(message, false);
            }
        });
    }
    /**
     * Requests the current page; the parsed AllTag list arrives in onSuccess, and onEnd then hides
     * the dialog and both swipe indicators.
     */
    private void getRecommendList(){
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getRecommendTag(page), new RequestListner<AllTag>(AllTag.class) {
            @Override
            public boolean onSuccess(List<AllTag> t) throws Exception {
                // A null response returns false and leaves list, page and footer exactly as they
                // were.
                if (t!=null) {
                    // Page 1 replaces the list and later pages append; AppUtils.objectToInterface
                    // turns the AllTag objects into ITag rows.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(AppUtils.objectToInterface(t));
                    tagAdapter.notifyDataSetChanged();
                    // Example: the first response has 20 tags so page becomes 2; load-more returns
                    // 15 so page becomes 3; the next returns 0, page stays 3 and the check below
                    // marks no more data.
                    if (t.size() > 0) {
                        page++;
                    }
                    // The empty footer follows the whole list, not this page: an empty later page
                    // leaves the footer off while earlier rows remain.
                    if (list.size() > 0) {
                        if (hasAddFoot) {
                            hasAddFoot = false;
                            tagAdapter.removeFooterView(footView);
                        }
                    } else {
                        if (!hasAddFoot) {
                            hasAddFoot = true;
                            tagAdapter.addFooterView(footView);
                        }
                    }
                    // page above 1 means an earlier response had rows; an empty page-1 response
                    // keeps load-more enabled and shows the empty footer instead.
                    if (page > 1 && t.size() == 0) {
                        mSwipeRefreshLayout.setHasNoMoreData();
                    } else {
                        mSwipeRefreshLayout.setHasMoreData();
                    }
                    // A non-null but empty page also returns false, the same as a null response.
                    return t.size() > 0;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage info) {
                super.onEnd(info);
                dismissLoadingDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoadingMore(false);
                if (!info.isSuccess()) {
                    showToast(info.getMessage(), false);
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Seven shortcuts open toGradeTagListActivity with codes 1, 2, 4, 3, 5, 6 and 7 (emotion,
        // mold, time, type, theme, taste, plot); cp, character and works open
        // toFanFictionTagListActivity with 1, 2 and 3. Each shortcut also logs a click event.
        switch (view.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_search:
                StatisticsUtil.onEvent(this, "taglibrary_click_search", "标签库-点击搜索框");
                JumpUtils.jumpToTagSearchNewActivity(this);
                break;
            case R.id.ll_tag_emotion:
                JumpUtils.toGradeTagListActivity(this, 1);
                StatisticsUtil.onMobEvent("taglibrary_click_maintag", "ClickSex");
                break;
            case R.id.ll_tag_mold:
                StatisticsUtil.onMobEvent("taglibrary_click_maintag", "ClickType");
                JumpUtils.toGradeTagListActivity(this,2);
                break;
            case R.id.ll_tag_cp:
                StatisticsUtil.onMobEvent("taglibrary_click_maintag", "ClickCP");
                JumpUtils.toFanFictionTagListActivity(this, 1);
                break;
            case R.id.ll_tag_character:
                StatisticsUtil.onMobEvent("taglibrary_click_maintag", "ClickRole");
                JumpUtils.toFanFictionTagListActivity(this, 2);
                break;
            case R.id.ll_tag_works:
                StatisticsUtil.onMobEvent("taglibrary_click_maintag", "ClickOrigin");
                JumpUtils.toFanFictionTagListActivity(this,3);
                break;
            case R.id.ll_tag_time:
                StatisticsUtil.onMobEvent("taglibrary_click_maintag", "ClickTime");
                JumpUtils.toGradeTagListActivity(this,4);
                break;
            case R.id.ll_tag_type:
                StatisticsUtil.onMobEvent("taglibrary_click_maintag", "ClickStyle");
                JumpUtils.toGradeTagListActivity(this,3);
                break;
            case R.id.ll_tag_theme:
                StatisticsUtil.onMobEvent("taglibrary_click_maintag", "ClickTheme");
                JumpUtils.toGradeTagListActivity(this,5);
                break;
            case R.id.ll_tag_taste:
                StatisticsUtil.onMobEvent("taglibrary_click_maintag", "ClickTaste");
                JumpUtils.toGradeTagListActivity(this,6);
                break;
            case R.id.ll_tag_plot:
                StatisticsUtil.onMobEvent("taglibrary_click_maintag", "ClickPlot");
                JumpUtils.toGradeTagListActivity(this,7);
                break;
        }
    }
}
