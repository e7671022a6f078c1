/*
 * Lets the user search tags by keyword, shows the results in a paged pull-to-refresh list, and
 * follows tags from that list. A search stores the trimmed keyword and resets paging. searchList
 * then fetches a page and either replaces or extends the list that the adapter also holds, and
 * onEnd switches between the list, empty and offline views. Following an ordinary tag calls the
 * subscribe API directly. A role tag first goes through a shield check, opens RoleSubActivity, and
 * is subscribed in onActivityResult with the types chosen there.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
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
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.ToolUtils;
import com.zalmelin.app.view.ClearEditText;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签搜索
 */

public class TagSearchNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for RoleSubActivity; onActivityResult acts only on results carrying this code.
     */
    private static final int REQUEST_CODE_ROLE_SUB = 1;
    private ImageView ib_back;
    private ClearEditText search_et;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AllTagAdapter tagAdapter;
    /**
     * The same list instance is given to the adapter, so changes here show after
     * notifyDataSetChanged, and row positions reported by the adapter index into it.
     */
    private List<ITag> list = new ArrayList<>();
    private RelativeLayout rl_nowifi;
    private RelativeLayout view_no_data;
    private TextView tv_no_data;
    private Button reset;
    private ImageView im_no_data;
    /**
     * Last submitted, trimmed keyword. Refresh and load-more reuse it, and searchList compares
     * against it to drop stale pages.
     */
    private String keyWord = "";
    private LinearLayout layout_button;
    /**
     * Number of results already loaded for the current keyword. It grows by limit only after a
     * page arrives, so with limit 20 it goes 0, 20, 40.
     */
    private int offset = 0;
    private int limit = 20;
    /**
     * Page number sent along with offset. It is reset to 1 on a new search or refresh and raised
     * before each load-more.
     */
    private int page = 1;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tag_search_new);
        initView();
    }

    private void initView() {
        ib_back = (ImageView) findViewById(R.id.ib_back);
        search_et = (ClearEditText) findViewById(R.id.search_et);
        layout_button = (LinearLayout) findViewById(R.id.layout_button);
        ib_back.setOnClickListener(this);
        layout_button.setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tagAdapter = new AllTagAdapter(this, list);
        tagAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<ITag>() {

            @Override
            public void onClick(int position, ITag data) {
                StatisticsUtil.onEvent(TagSearchNewActivity.this, "taglibrary_click_searchtag", "标签库-点击进入搜索出来的标签主页");
                JumpUtils.toTagHomePageActivity(TagSearchNewActivity.this,
                        data.getTagName(),
                        data.getTagType(),
                        data.getTagId(), data.getSubType());
            }
        });
        tagAdapter.setiTagAddFoucs(new AllTagAdapter.ITagAddFoucs() {
            @Override
            public void addFocus(int position, ITag iTag) {
                StatisticsUtil.onEvent(TagSearchNewActivity.this, "taglibrary_follow_searchtag", "标签库-点击关注搜索出来的标签");

                addFoucsTag(position, iTag);
            }
        });
        recyclerView.setAdapter(tagAdapter);
        rl_nowifi = (RelativeLayout) findViewById(R.id.rl_nowifi);
        view_no_data = (RelativeLayout) findViewById(R.id.view_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tv_no_data.setText(getResources().getString(R.string.tag_not_data));
        im_no_data = (ImageView) findViewById(R.id.im_no_data);
        im_no_data.setImageResource(R.mipmap.placeholder_none);

        reset = (Button) findViewById(R.id.reset);
        reset.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page; offset 0 makes the next successful
                // page replace the list instead of appending to it.
                offset = 0;
                page = 1;
                searchList(keyWord);
            }

            @Override
            public void onLoadMore() {
                // Offset is left unchanged here because searchList advances it only after a page
                // arrives.
                page++;
                searchList(keyWord);
            }
        });
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Returning false leaves the
                // event unconsumed, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchData();
                }
                return false;
            }
        });
        // Opens the soft keyboard on the search field half a second after setup instead of at
        // once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) search_et.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(search_et, 0);
            }
        }, 500);
    }

    /**
     * 标签关注
     *
     * @param position
     * @param iTag
     */
    private void addFoucsTag(final int position, ITag iTag) {
        // Only tags whose type is exactly "role" go through the shield check and the
        // subscription-type screen; every other type is subscribed at once.
        if (iTag.getTagType().equals("role")) {
            showSubscribeDialog(position, iTag);
        } else {
            subscribeTag(position, iTag.getTagId(), iTag.getTagType());
        }
    }

    /**
     * 角色订阅
     *
     * @param position 位置
     * @param tagBean  标签角色
     */
    private void showSubscribeDialog(final int position, final ITag tagBean) {
        // Only the no-shielding outcome is handled, so the role screen opens only when the shield
        // API reports that callback.
        IShieldCheckCallBack callBack = new IShieldCheckCallBack() {
            @Override
            public void noShielding() {
                Intent intent = new Intent(TagSearchNewActivity.this, RoleSubActivity.class);
                Role role = new Role();
                role.setId(tagBean.getTagId());
                role.setName(tagBean.getTagName());
                role.setIcon(tagBean.getTagImgOne());
                role.setSex(tagBean.getRoleSex());
                intent.putExtra("role", role);
                // The row position travels to RoleSubActivity and is expected back in its result,
                // so the right row can be updated.
                intent.putExtra("position", position);
                startActivityForResult(intent, REQUEST_CODE_ROLE_SUB);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        };

        ShieldApi shieldApi = new ShieldApi();
        shieldApi.requestShieldRoleSex(tagBean.getTagId(), callBack);
    }

    /**
     * 角色订阅回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (data.getExtras() == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_ROLE_SUB) {
            ArrayList<String> types = (ArrayList<String>) data.getExtras().getSerializable("types");
            String roleId = data.getExtras().getString("roleId");
            int position = data.getExtras().getInt("position");
            // The result is used only if at least one type was chosen, a role id came back, and
            // the position still points at a row with that id. If a new search has replaced the
            // list in the meantime, the id check fails and nothing is subscribed.
            if (types != null && types.size() > 0 && !TextUtils.isEmpty(roleId)
                    && position >= 0 && position < list.size()
                    && list.get(position).getTagId().equals(roleId)) {
                subscribeRole(position, roleId, types);
            }
        }
    }

    /***
     *  标签做订阅
     */
    private void subscribeTag(final int position, String tagId, String tagType) {
        showLoadingDialog();
        MySubscriptionApi mySubscriptionApi = new MySubscriptionApi();
        mySubscriptionApi.requestSubscribe(tagId, tagType, null, new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                showToast(TagSearchNewActivity.this.getString(R.string.notice_subscribe_favorite_role_success), true);
                // Marks the row as followed locally instead of reloading the page; position is the
                // one the adapter reported on click.
                list.get(position).setFocusType(1);
                tagAdapter.notifyDataSetChanged();
            }

            @Override
            public void done() {
                // Closes the loading dialog shown at the start of the request.
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int code, String errormsg) {
                showToast(errormsg, false);
                LogUtil.d("kai", "errormsg:" + errormsg);
            }
        });
    }

    /**
     * 订阅角色
     *
     * @param roleId 角色id
     */
    private void subscribeRole(final int position, String roleId, final ArrayList<String> subTypes) {
        showLoadingDialog();
        MySubscriptionApi mySubscriptionApi = new MySubscriptionApi();
        mySubscriptionApi.requestSubscribeRole(roleId, "role", subTypes, new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                showToast(TagSearchNewActivity.this.getString(R.string.notice_subscribe_favorite_role_success), true);
                list.get(position).setFocusType(1);
                // Also stores the chosen subscription types on the row, so a later click on it
                // passes them to the tag home page.
                list.get(position).setSubType(subTypes);
                tagAdapter.notifyDataSetChanged();
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int code, String errormsg) {
                showToast(errormsg, false);
                LogUtil.d("kai", "errormsg:" + errormsg);
            }
        });
    }


    /**
     * 搜索
     */
    private void searchData() {
        // An empty or whitespace-only field only shows a prompt. No request is sent, and the
        // previous keyword and results stay.
        if (search_et.getText() == null || TextUtils.isEmpty(search_et.getText().toString().trim())) {
            showToast("请输入你要搜索的内容", false);
            return;
        }
        // keyWord must be set before searchList runs, so that the stale-page check in onSuccess
        // matches this request.
        keyWord = search_et.getText().toString().trim();
        showLoadingDialog();
        offset = 0;
        hideSoftInput();
        page = 1;
        searchList(keyWord);
    }

    /**
     * 请求搜索的列表
     */
    private void searchList(String keyWords) {
        // Snapshot of offset at the time the request is sent, compared with the live value when
        // the response arrives.
        final int requestOffset = offset;
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getSearchTag(keyWords, offset, limit, page), new RequestListner<AllTag>(AllTag.class) {
            @Override
            public boolean onSuccess(List<AllTag> data) throws Exception {
                // A page requested before offset was reset or moved on, or for another keyword, is
                // dropped.
                if (requestOffset != offset || !keyWords.equals(keyWord)) {
                    return true;
                }
                if (data != null) {
                    // Offset 0 means a first page, which replaces the previous results; any later
                    // page is appended.
                    if (offset == 0) {
                        list.clear();
                    }
                    list.addAll(AppUtils.objectToInterface(data));
                    tagAdapter.notifyDataSetChanged();
                    offset += limit;
                    // A short page ends paging. With limit 20, a reply of 7 items turns load-more
                    // off, while exactly 20 items leaves it on even if nothing remains.
                    if (data.size() < limit) {
                        mSwipeRefreshLayout.setHasNoMoreData();
                    } else {
                        mSwipeRefreshLayout.setHasMoreData();
                    }
                    return true;
                }
                // Null data returns false and leaves the list and offset untouched.
                return false;
            }

            @Override
            public void onEnd(ResultMessage it) {
                // Closes the loading dialog, updates the empty and offline views, and stops both
                // the refresh and load-more indicators.
                super.onEnd(it);
                dismissLoadingDialog();
                checkHasDataState();
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoadingMore(false);
            }
        });
    }

    /**
     * 检查状态
     */
    private void checkHasDataState() {
        // With a network, the item count decides whether the list or the empty view is shown.
        // Without one, the offline view replaces an empty list, while existing results stay
        // visible.
        if (AppUtils.isNetworkAvailable()) {
            rl_nowifi.setVisibility(View.GONE);
            if (list.size() > 0) {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                view_no_data.setVisibility(View.GONE);
            } else {
                mSwipeRefreshLayout.setVisibility(View.GONE);
                view_no_data.setVisibility(View.VISIBLE);
            }
        } else {
            if (list.size() == 0) {
                mSwipeRefreshLayout.setVisibility(View.GONE);
                rl_nowifi.setVisibility(View.VISIBLE);
                view_no_data.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The reset button and the search button both rerun the search with the field's
            // current text.
            case R.id.reset:
                searchData();
                break;
            case R.id.layout_button:
                searchData();
                break;
            case R.id.ib_back:
                finish();
                break;
            default:
        }
    }

    /**
     * 隐藏软件盘
     */
    public void hideSoftInput() {
        ToolUtils.hideSoftInputFromWindow(this, search_et);
        // Writes the trimmed keyword back into the field, so "  cat " is shown as "cat".
        search_et.setText(keyWord);
    }


}
