/*
 * Screen that lists books linked to a role, CP, origin, hint or similar filter passed in through
 * the intent, with paging, a subscribe button and a shield toggle. onCreate reads the intent
 * extras, binds views, sets the title and wires listeners, in that order, because each step uses
 * fields the earlier one set. request() calls one of two requestGetBookBySub overloads depending
 * on whether a type list was passed, then fills mDataList page by page. The same response also
 * drives the subscribe button. For roles, a popup menu picks the orientation, which updates
 * subType and sexType. showDialog sends sexType along when shielding a role.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.RecentAdapter;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.Logger;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.fragment.SubscriptionFragment;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据角色查找牵连的书籍
 */
public class RelateSubscriptionActivity extends BaseActivity {

    @Bind(R.id.book_rv)
    public RecyclerView mRecyclerView;
    @Bind(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.no_data_ll)
    public LinearLayout mNoDataLl;
    @Bind(R.id.m_tv_title)
    public TextView m_tv_title;

    /**
     * Backing list shared with RecentAdapter. request() appends to it or clears it, and
     * checkoutHasData reads its size to toggle the empty view.
     */
    private ArrayList<OldBook> mDataList = new ArrayList<>();
    private RecentAdapter mAdapter;
    private MySubscriptionApi mySubscriptionApi;
    /**
     * Next page to fetch, starting at 1. It is reset to 1 on pull-to-refresh and advanced only
     * after a non-empty page arrives.
     */
    private int mPageIndex = 1;
    private RelativeLayout titlebar_rl;
    /**
     * Set only for type "role". It makes initTitle attach the orientation popup to the title.
     */
    private boolean isNeedPopWindow = false;
    /**
     * Orientation filter sent to the book and subscribe requests: "all", "top", "bottom", "bg", or
     * "hh" when a type list is used.
     */
    private String subType = "all";
    private String type = "";
    private TextView subscribe_tv;
    private String title;
    private String cpId;
    private String originId;
    private String hintId;
    private String roleId;
    private LinearLayout subBtn;
    /**
     * Type codes such as "A", "B", "T" or "BG". They are filled only for a role opened with the
     * "where" extra, and a non-empty list selects the list overload in request().
     */
    private ArrayList<String> type_array = new ArrayList<>();
    /**
     * Mirrors the server's "subscribe" flag from the last book response. The subscribe click does
     * nothing while it is true.
     */
    private boolean isSubscribe = false;
    private String desTitle;
    private String sex;
    private ImageView shieldiv;
    /**
     * Orientation code matching the popup choice ("A", "T", "B", "BG"). It is sent with
     * requestCreateShieldRole.
     */
    private String sexType = "A";
    /**
     * Shield mode sent with every book request, "1" for on and "0" for off. The shield icon click
     * flips it.
     */
    String shield = "1";
    private ShieldApi shieldApi;
    @Bind(R.id.shieldImg)
    public ImageView shieldImg;
    @Bind(R.id.shield_txt)
    public TextView shieldTxt;
    private String id;
    private LinearLayout ll_title;
    private TextView m_tv_title_where;
    private TextView m_tv_des_where;
    private LinearLayout ll_title_where;
    private ImageView push_iv;


    private int currentIndex = 0;


    /**
     * initRoleName must run first because initView reads desTitle, sex, title and subscribe_tv
     * from it. initTitle needs the views that ButterKnife binds in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_list);

        initRoleName();
        initView();
        initTitle();
        initListener();

        requestData();
    }

    /**
     * Reads the intent extras and looks up views that are not bound by ButterKnife. The intent
     * must carry "title" and "type", since getNewTitle and the type comparisons below dereference
     * them.
     */
    private void initRoleName() {
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        sex = getIntent().getStringExtra("sex");
        desTitle = getNewTitle(title);
        titlebar_rl = (RelativeLayout) this.findViewById(R.id.titlebar_rl);
        subscribe_tv = (TextView) this.findViewById(R.id.subscribe_tv);
        shieldiv = (ImageView) this.findViewById(R.id.shieldiv);
        ll_title = (LinearLayout) this.findViewById(R.id.ll_title);
        ll_title_where = (LinearLayout) this.findViewById(R.id.ll_title_where);
        m_tv_title_where = (TextView) this.findViewById(R.id.m_tv_title_where);
        m_tv_des_where = (TextView) this.findViewById(R.id.m_tv_des_where);
        push_iv = (ImageView) this.findViewById(R.id.push_iv);
        push_iv.setVisibility(View.GONE);
        // Only roles get the shield and push icons and the orientation popup. With "where", a list
        // of type codes replaces the single title row with the title and initIntr description in
        // ll_title_where.
        if (type.equals("role")) {
            subType = getIntent().getStringExtra("subDetail");
            shieldiv.setVisibility(View.VISIBLE);
            push_iv.setVisibility(View.VISIBLE);
            if (getIntent().hasExtra("where")) {
                type_array.addAll(getIntent().getStringArrayListExtra("subDetail"));
                ll_title.setVisibility(View.GONE);
                push_iv.setVisibility(View.GONE);
                shieldiv.setVisibility(View.GONE);
                m_tv_title_where.setText(title);
                m_tv_des_where.setText(initIntr());
            }
            roleId = getIntent().getStringExtra("roleId");
            isNeedPopWindow = true;
        } else if (type.equals("cp")) {
            cpId = getIntent().getStringExtra("cpId");
            shieldiv.setVisibility(View.VISIBLE);
            push_iv.setVisibility(View.GONE);
        } else if (type.equals("origin")) {
            originId = getIntent().getStringExtra("originId");
            push_iv.setVisibility(View.GONE);
        } else if (type.equals("hint")) {
            hintId = getIntent().getStringExtra("hintId");
            push_iv.setVisibility(View.GONE);
            // A hint id is also stored as originId, so code that reads originId sees the hint id
            // too.
            originId = hintId;
        } else {
            // Any other type, such as "crossover" or "all", uses originId for both the subscribe
            // and the book requests.
            originId = getIntent().getStringExtra("originId");
        }


    }

    /**
     * Turns type_array into a readable description joined with "&". B, T and BG are mapped to
     * labels that depend on sex, and "A" becomes 全部相关. For example, sex "F" with ["A","B"] maps to
     * ["A","P向"] and yields "全部相关&P向". An empty type_array returns "".
     */
    public String initIntr() {
        String des = "";
        if ("F".equals(sex)) {
            List<String> sex_detail = new ArrayList<>();
            for (int i = 0; i < type_array.size(); i++) {
                if (type_array.get(i).equals("B")) {
                    sex_detail.add("P向");
                } else if (type_array.get(i).equals("T")) {
                    sex_detail.add("T向");
                } else if (type_array.get(i).equals("BG")) {
                    sex_detail.add("BG向");
                } else {
                    sex_detail.add(type_array.get(i));
                }
            }
            // Every element except the last gets a trailing "&". For example, ["T","BG"] under sex
            // "M" becomes "攻向&BG向".
            for (int i = 0; i < sex_detail.size(); i++) {
                if (i == sex_detail.size() - 1) {
                    if (sex_detail.get(i).equals("A")) {
                        des += "全部相关";
                    } else {
                        des += sex_detail.get(i);
                    }
                } else if (i != sex_detail.size() - 1) {
                    if (sex_detail.get(i).equals("A")) {
                        des += "全部相关" + "&";
                    } else {
                        des += sex_detail.get(i) + "&";
                    }
                } else {
                    if (sex_detail.get(i).equals("A")) {
                        des += "全部相关";
                    }
                    des += sex_detail.get(i);
                }
            }
        } else if ("M".equals(sex)) {
            List<String> sex_detail = new ArrayList<>();
            for (int i = 0; i < type_array.size(); i++) {
                if (type_array.get(i).equals("B")) {
                    sex_detail.add("受向");
                } else if (type_array.get(i).equals("T")) {
                    sex_detail.add("攻向");
                } else if (type_array.get(i).equals("BG")) {
                    sex_detail.add("BG向");
                } else {
                    sex_detail.add(type_array.get(i));
                }
            }
            for (int i = 0; i < sex_detail.size(); i++) {
                if (i == sex_detail.size() - 1) {
                    if (sex_detail.get(i).equals("A")) {
                        des += "全部相关";
                    } else {
                        des += sex_detail.get(i);
                    }
                } else if (i != sex_detail.size() - 1) {
                    if (sex_detail.get(i).equals("A")) {
                        des += "全部相关" + "&";
                    } else {
                        des += sex_detail.get(i) + "&";
                    }
                } else {
                    if (sex_detail.get(i).equals("A")) {
                        des += "全部相关";
                    }
                    des += sex_detail.get(i);
                }
            }
        } else {
            // For any sex other than "F" or "M", only B and T are relabelled, so "BG" passes
            // through unchanged.
            List<String> sex_detail = new ArrayList<>();
            for (int i = 0; i < type_array.size(); i++) {
                if (type_array.get(i).equals("B")) {
                    sex_detail.add("BOTTOM向");
                } else if (type_array.get(i).equals("T")) {
                    sex_detail.add("TOP向");
                } else {
                    sex_detail.add(type_array.get(i));
                }
            }
            for (int i = 0; i < sex_detail.size(); i++) {
                if (i == sex_detail.size() - 1) {
                    if (sex_detail.get(i).equals("A")) {
                        des += "全部相关";
                    } else {
                        des += sex_detail.get(i);
                    }
                } else if (i != sex_detail.size() - 1) {
                    if (sex_detail.get(i).equals("A")) {
                        des += "全部相关" + "&";
                    } else {
                        des += sex_detail.get(i) + "&";
                    }
                } else {
                    if (sex_detail.get(i).equals("A")) {
                        des += "全部相关";
                    }
                    des += sex_detail.get(i);
                }
            }
        }
        return des;
    }

    private void initView() {
        ButterKnife.bind(this);
        // Sex "O" appends 全部相关 here. For roles, initTitle later overwrites this text.
        if ("O".equals(sex))
            m_tv_title.setText(desTitle + "：全部相关");
        else
            m_tv_title.setText(desTitle);
        mySubscriptionApi = new MySubscriptionApi();
        subBtn = (LinearLayout) this.findViewById(R.id.subscribe_btn);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 添加分割线
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.color.transparent));
        mAdapter = new RecentAdapter(this, mDataList);
        mRecyclerView.setAdapter(mAdapter);
        this.findViewById(R.id.titlebar_left_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        subscribe_tv.setText("订阅" + title);
        // The button stays hidden until a book response reports the filter as not subscribed.
        subBtn.setVisibility(View.GONE);
        subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(RelateSubscriptionActivity.this, "booktag_clicksubscribe");
                // Each type subscribes with its own id field. Only roles send subType, and types
                // not listed here send no request.
                if (!isSubscribe) {
                    if (type.equals("role")) {
                        mySubscriptionApi.requestSubscribe(roleId, "role", subType, new MyOnDataRequestLister());
                    } else if (type.equals("cp")) {
                        mySubscriptionApi.requestSubscribe(cpId, "cp", "", new MyOnDataRequestLister());
                    } else if (type.equals("origin")) {
                        mySubscriptionApi.requestSubscribe(originId, "origin", "", new MyOnDataRequestLister());
                    } else if (type.equals("crossover")) {
                        mySubscriptionApi.requestSubscribe(originId, "crossover", "", new MyOnDataRequestLister());
                    }else if (type.equals("all")) {
                        mySubscriptionApi.requestSubscribe(originId, "all", "", new MyOnDataRequestLister());
                    }else if (type.equals("hint")) {
                        mySubscriptionApi.requestSubscribe(hintId, "hint", "", new MyOnDataRequestLister());
                    }
                }
            }
        });
        // Prepares the empty-state view up front. checkoutHasData decides later whether it is
        // shown.
        updateNoDataInfo();

    }

    /**
     * Fills the empty-state view's icon and text and also stops the refresh indicator.
     */
    private void updateNoDataInfo() {
        ImageView iv = (ImageView) mNoDataLl.findViewById(R.id.no_data_iv);
        TextView noticeTv = (TextView) mNoDataLl.findViewById(R.id.no_data_notice_tv);
        Button actionBtn = (Button) mNoDataLl.findViewById(R.id.no_data_action_btn);
        iv.setImageResource(R.mipmap.no_data_notice_blue);
        noticeTv.setText(R.string.notice_has_nothing);
        actionBtn.setText(R.string.notice_subscribe_cp_now);
        // The action button is kept invisible, so its listener below cannot be reached by a tap
        // while this holds.
        actionBtn.setVisibility(View.INVISIBLE);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RelateSubscriptionActivity.this, OrignBookLibraryActivity.class));
            }
        });
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Pull-to-refresh restarts from page 1. Load-more continues from the current mPageIndex, and
     * only for a logged-in user.
     */
    private void initListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                request();
            }

            @Override
            public void onLoadMore() {
                if (UserDao.isLogin()) {
                    request();
                }
            }
        });
        shieldImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips shield between "1" and "0", swaps the icon and shows a status line. It
                // then sets the layout refreshing, and the next request() sends the new value.
                if ("1".equals(shield)) {
                    shieldImg.setImageResource(R.mipmap.icon_nav_shield);
                    shield = "0";
                    mRefreshLayout.setRefreshing(true);
                    shieldTxt.setVisibility(View.VISIBLE);
                    shieldTxt.setText("避雷模式off，您已失去白熊结界保护");
                    MobclickAgent.onEvent(RelateSubscriptionActivity.this, "booktag_shieldsoff");
                    // Removing any pending hide first means repeated taps restart the 2000 ms
                    // window instead of hiding the text early.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 2000);
                } else {
                    shieldImg.setImageResource(R.mipmap.icon_nav_shield_on);
                    shield = "1";
                    mRefreshLayout.setRefreshing(true);
                    shieldTxt.setVisibility(View.VISIBLE);
                    MobclickAgent.onEvent(RelateSubscriptionActivity.this, "booktag_shieldson");
                    shieldTxt.setText("避雷模式on，您已进入白熊避雷结界");
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 2000);

                }
            }
        });
        shieldiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
    }


    /**
     * Hides the shield status text. It is posted 2000 ms after each toggle.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            shieldTxt.setVisibility(View.GONE);
        }
    };
    /**
     * Created during field initialisation, when the activity is built, so posts run on that
     * thread's looper.
     */
    Handler handler = new Handler();

    /**
     * 检查是否为空
     */
    private void checkoutHasData() {
        // The empty view is shown only when the list is empty, and hidden with INVISIBLE rather
        // than GONE.
        if (mDataList != null && mDataList.size() > 0) {
            if (mNoDataLl.getVisibility() != View.INVISIBLE) {
                mNoDataLl.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mNoDataLl.getVisibility() != View.VISIBLE) {
                mNoDataLl.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Pending hides are dropped before unbinding, so the runnable never touches shieldTxt
        // after the views are released.
        handler.removeCallbacks(runnable);
        ButterKnife.unbind(this);
        super.onDestroy();
    }


    /**
     * Fetches one page of books and updates the subscribe state and the list. The branch depends
     * on whether type_array holds any codes. Both branches handle the response identically.
     */
    private void request() {
        if (mySubscriptionApi != null) {
            if (type_array.size() > 0) {
                // With a type list, subType is overwritten with "hh" before the call, and it stays
                // "hh" for later requests and subscribe clicks.
                subType = "hh";
                mySubscriptionApi.requestGetBookBySub(type_array, shield, id, type, subType, cpId, roleId, originId, mPageIndex, new BaseAPI.ResponseResultListener<ResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(boolean cache, ResponseResult data) {
                        List<OldBook> item = JsonArrayParser.parseNewBook(data.getData());
                        // A missing "subscribe" key defaults to 0, which shows the subscribe
                        // button.
                        int subscribe = JsonParser.getIntValueByKey(data.getData(), "subscribe", 0);
                        if (subscribe == 1) {
                            subscribe_tv.setText("已订阅");
                            subBtn.setVisibility(View.GONE);
                            isSubscribe = true;
                        } else {
                            subscribe_tv.setText("订阅" + title);
                            subBtn.setVisibility(View.VISIBLE);
                            isSubscribe = false;
                        }
                        // An absent or empty page ends paging. See requestNoData.
                        if (item == null) {
                            requestNoData();
                        } else if (item != null && item.size() < 1) {
                            requestNoData();
                        } else {
                            // Page 1 replaces the list and later pages append. For example, a
                            // first response of 20 books clears the list, adds 20 and moves
                            // mPageIndex to 2.
                            if (mPageIndex == 1) {
                                mDataList.clear();
                            }
                            mPageIndex++;
                            mDataList.addAll(item);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void done() {
                        // Runs after success or failure and stops both indicators. checkoutHasData
                        // runs last so it sees the updated list. It is skipped once the activity
                        // is finishing.
                        if (!isFinishing()) {
                            mRefreshLayout.setRefreshing(false);
                            mRefreshLayout.setLoadingMore(false);
                            dismissLoadingDialog();
                            checkoutHasData();
                        }
                    }

                    @Override
                    public void onRequestDataFailed(int code, String msg) {
                        // A failure leaves mPageIndex and the list untouched, so the same page is
                        // requested again next time.
                        CommonTools.showToast(RelateSubscriptionActivity.this, msg);
                    }
                });
            } else {
                // Same flow as the list branch, but without type_array and with subType passed as
                // is.
                mySubscriptionApi.requestGetBookBySub(shield, id, type, subType, cpId, roleId, originId, mPageIndex, new BaseAPI.ResponseResultListener<ResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(boolean cache, ResponseResult data) {
                        List<OldBook> item = JsonArrayParser.parseNewBook(data.getData());
                        int subscribe = JsonParser.getIntValueByKey(data.getData(), "subscribe", 0);
                        if (subscribe == 1) {
                            subscribe_tv.setText("已订阅");
                            subBtn.setVisibility(View.GONE);
                            isSubscribe = true;
                        } else {
                            subscribe_tv.setText("订阅" + title);
                            subBtn.setVisibility(View.VISIBLE);
                            isSubscribe = false;
                        }
                        if (item == null) {
                            requestNoData();
                        } else if (item != null && item.size() < 1) {
                            requestNoData();
                        } else {
                            if (mPageIndex == 1) {
                                mDataList.clear();
                            }
                            mPageIndex++;
                            mDataList.addAll(item);
                            mAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void done() {
                        if (!isFinishing()) {
                            mRefreshLayout.setRefreshing(false);
                            mRefreshLayout.setLoadingMore(false);
                            dismissLoadingDialog();
                            checkoutHasData();
                        }
                    }

                    @Override
                    public void onRequestDataFailed(int code, String msg) {
                        CommonTools.showToast(RelateSubscriptionActivity.this, msg);
                    }
                });
            }

        }

    }

    /**
     * 为无数据的情况
     */
    private void requestNoData() {
        // An empty first page clears stale rows. An empty later page keeps what is already loaded.
        if (mPageIndex == 1) {
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // Tells the refresh layout that no further pages exist.
        mRefreshLayout.setHasNoMoreData();
    }

    /**
     * For roles only, this makes the title open the orientation popup and sets the title text from
     * subType. A null or empty subType counts as "all".
     */
    private void initTitle() {
        if (isNeedPopWindow) {
            if (getIntent().hasExtra("subDetail"))
                subType = getIntent().getStringExtra("subDetail");
            ll_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(RelateSubscriptionActivity.this,"booktag_clickarole");
                    popUpWindow(m_tv_title);
                }
            });
            // This fallback is what keeps the equals calls below from dereferencing null.
            if (TextUtils.isEmpty(subType)) {
                subType = "all";
            }
            if (sex.equals("M")) {
                if (subType.equals("all"))
                    m_tv_title.setText(desTitle + "：全部相关");
                else if (subType.equals("top"))
                    m_tv_title.setText(desTitle + "：" + getString(R.string.subcrib_role_top));
                else if (subType.equals("bg"))
                    m_tv_title.setText(desTitle + "：" + getString(R.string.subcrib_role_bg));
                else
                    m_tv_title.setText(desTitle + "：" + getString(R.string.subcrib_role_bottom));
            } else if (sex.equals("F")) {
                if (subType.equals("all"))
                    m_tv_title.setText(desTitle + "：全部相关");
                else if (subType.equals("top"))
                    m_tv_title.setText(desTitle + "：" + getString(R.string.subcrib_role_top_f));
                else if (subType.equals("bg"))
                    m_tv_title.setText(desTitle + "：" + getString(R.string.subcrib_role_bg));
                else
                    m_tv_title.setText(desTitle + "：" + getString(R.string.subcrib_role_bottom_f));
            } else {
                // For other sexes only "all", "top" and "bottom" are labelled. Any other subType
                // leaves the title as initView set it.
                if (subType.equals("all"))
                    m_tv_title.setText(desTitle + "：全部相关");
                else if (subType.equals("top"))
                    m_tv_title.setText(desTitle + "：TOP");
                else if (subType.equals("bottom"))
                    m_tv_title.setText(desTitle + "：BOTTOM");
            }
        }
    }

    /**
     * Shows a modal orientation menu under the anchor. Choosing a row sets subType, the title and
     * sexType, then starts a refresh through requestData.
     */
    private void popUpWindow(View v) {

        final ListPopupWindow lpw = new ListPopupWindow(this);
        lpw.setModal(true);
        // 把dp转成px
        lpw.setHorizontalOffset((int) -DisplayUtil.dpToPx(getResources(), 32.0F));
        lpw.setVerticalOffset((int) DisplayUtil.dpToPx(getResources(), 10.0F));
        if (v != null) {
            lpw.setAnchorView(v);
            lpw.setWidth(650);
        }
        List<Map<String, String>> data = getData();
        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.popmenu_item, new String[]{"name"},
                new int[]{R.id.tv_name});
        lpw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(RelateSubscriptionActivity.this,"booktag_choseasexualorientation");
                Logger.d(getClass(), currentIndex + "," + position);
                // The click position must match the row order built by getData: 0 is all, 1 top, 2
                // bottom, 3 bg. Row 3 exists only for sex "M" and "F".
                if (currentIndex == 0) {
                    if (sex.equals("M")) {
                        switch (position) {
                            case 0:
                                subType = "all";
                                m_tv_title.setText(desTitle + "：全部相关");
                                // sexType records the choice so that a later role shield in
                                // showDialog uses it.
                                sexType = "A";
                                requestData();
                                break;
                            case 1:
                                subType = "top";
                                m_tv_title.setText(desTitle + "：攻向");
                                sexType = "T";
                                requestData();
                                break;
                            case 2:
                                subType = "bottom";
                                m_tv_title.setText(desTitle + "：受向");
                                sexType = "B";
                                requestData();
                                break;
                            case 3:
                                subType = "bg";
                                m_tv_title.setText(desTitle + "：BG向");
                                sexType = "BG";
                                requestData();
                                break;
                        }
                    } else if (sex.equals("F")) {
                        switch (position) {
                            case 0:
                                subType = "all";
                                m_tv_title.setText(desTitle + "：全部相关");
                                sexType = "A";
                                requestData();
                                break;
                            case 1:
                                subType = "top";
                                m_tv_title.setText(desTitle + "：T向");
                                sexType = "T";
                                requestData();
                                break;
                            case 2:
                                subType = "bottom";
                                m_tv_title.setText(desTitle + "：P向");
                                sexType = "B";
                                requestData();
                                break;
                            case 3:
                                subType = "bg";
                                m_tv_title.setText(desTitle + "：BG向");
                                sexType = "BG";
                                requestData();
                                break;
                        }
                    } else {
                        switch (position) {
                            case 0:
                                subType = "all";
                                m_tv_title.setText(desTitle + "：全部相关");
                                sexType = "A";
                                requestData();
                                break;
                            case 1:
                                subType = "top";
                                m_tv_title.setText(desTitle + "：TOP");
                                sexType = "T";
                                requestData();
                                break;
                            case 2:
                                subType = "bottom";
                                m_tv_title.setText(desTitle + "：BOTTOM");
                                sexType = "B";
                                requestData();
                                break;
                        }
                    }

                }
                lpw.dismiss();
            }
        });
        lpw.setAdapter(adapter);
        lpw.show();
    }

    /**
     * Only puts the refresh layout into its refreshing state. No request is issued directly here.
     */
    private void requestData() {
        if (mySubscriptionApi != null && mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Builds the popup rows in the order popUpWindow's click handler expects. It returns four rows
     * for "M" and "F" and three otherwise.
     */
    private List<Map<String, String>> getData() {
        List<Map<String, String>> result = new ArrayList<>();
        Map<String, String> item = new HashMap<>();
        String newTttle = getNewTitle(title);
        if (sex.equals("M")) {
            // The first row shows the full title. The others use the shortened title plus an
            // orientation label from string resources.
            item.put("name", title);
            result.add(item);
            Map<String, String> item1 = new HashMap<>();
            item1.put("name", newTttle + "：" + getString(R.string.subcrib_role_top));
            result.add(item1);
            Map<String, String> item2 = new HashMap<>();
            item2.put("name", newTttle + "：" + getString(R.string.subcrib_role_bottom));
            result.add(item2);
            item = new HashMap<>();
            item.put("name", newTttle + "：" + getString(R.string.subcrib_role_bg));
            result.add(item);
        } else if (sex.equals("F")){
            item.put("name", title);
            result.add(item);
            Map<String, String> item1 = new HashMap<>();
            item1.put("name", newTttle + "：" + getString(R.string.subcrib_role_top_f));
            result.add(item1);
            Map<String, String> item2 = new HashMap<>();
            item2.put("name", newTttle + "：" + getString(R.string.subcrib_role_bottom_f));
            result.add(item2);
            item = new HashMap<>();
            item.put("name", newTttle + "：" + getString(R.string.subcrib_role_bg));
            result.add(item);

        }else {
            item.put("name", title);
            result.add(item);
            Map<String, String> item1 = new HashMap<>();
            item1.put("name", newTttle + "：TOP");
            result.add(item1);
            Map<String, String> item2 = new HashMap<>();
            item2.put("name", newTttle + "：BOTTOM");
            result.add(item2);
        }
        return result;
    }

    /**
     * Titles of 10 or more characters keep their first 9 characters plus "...". For example, a
     * 12-character title becomes 9 characters + "..." and a 9-character title is returned
     * unchanged. s must not be null.
     */
    private String getNewTitle(String s) {
        if (s.length() >= 10) {
            s = s.substring(0, 9) + "...";
        }
        return s;
    }

    /**
     * Asks for confirmation, then shields the current role, CP or origin through a new ShieldApi.
     * Other types send nothing. A role is shielded with the current sexType, which is "A" unless
     * the popup changed it.
     */
    private void showDialog() {
        SimpleDialog builder = new SimpleDialog(this).setTitle("确认要屏蔽吗？").setContent("屏蔽后可在避雷模式可生效页面进行有效避雷").setPositiveButton("屏蔽", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shieldApi = new ShieldApi();
                if (type.equals("role")) {
                    // On success, only a toast and an analytics event are produced. The book list
                    // is not refreshed here.
                    shieldApi.requestCreateShieldRole(roleId, sexType, new OnDataRequestListener<String>() {
                        @Override
                        public void onRequestDataSuccess(String data) {
                            CommonTools.showToast(RelateSubscriptionActivity.this,"屏蔽成功");
                            MobclickAgent.onEvent(RelateSubscriptionActivity.this,"booktag_clickshields");
                        }

                        @Override
                        public void done() {

                        }

                        @Override
                        public void onRequestDataFailed(int code, String msg) {
                            CommonTools.showToast(RelateSubscriptionActivity.this, msg);
                        }
                    });
                } else if (type.equals("cp")) {
                    shieldApi.requestCreateShieldCP(cpId, new OnDataRequestListener<String>() {
                        @Override
                        public void onRequestDataSuccess(String data) {
                            CommonTools.showToast(RelateSubscriptionActivity.this,"屏蔽成功");
                        }

                        @Override
                        public void done() {

                        }

                        @Override
                        public void onRequestDataFailed(int code, String msg) {
                            CommonTools.showToast(RelateSubscriptionActivity.this, msg);
                        }
                    });
                } else if (type.equals("origin")) {
                    shieldApi.requestCreateShieldOrigin(originId, new OnDataRequestListener<String>() {
                        @Override
                        public void onRequestDataSuccess(String data) {
                            CommonTools.showToast(RelateSubscriptionActivity.this,"屏蔽成功");
                        }

                        @Override
                        public void done() {

                        }

                        @Override
                        public void onRequestDataFailed(int code, String msg) {
                            CommonTools.showToast(RelateSubscriptionActivity.this, msg);
                        }
                    });
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        builder.show();

    }

    /**
     * Callback for subscribe requests. On success it posts a refresh event for
     * SubscriptionFragment and switches the button to the subscribed state. Each callback is
     * skipped once the activity is finishing.
     */
    public class MyOnDataRequestLister implements OnDataRequestListener<String> {

        @Override
        public void onRequestDataSuccess(String data) {
            if (!isFinishing()) {
                //发送订阅成功的事件
                EventBus.getDefault().post(new SubscriptionFragment.SubScriptionEvent(SubscriptionFragment.SubScriptionEvent.TYPE_REFRESH));
                // 更新UI
                subscribe_tv.setText(R.string.already_subscribe);
                // Hiding the button prevents a second subscribe tap, even though isSubscribe is
                // not updated here.
                subBtn.setVisibility(View.GONE);
                CommonTools.showToast(RelateSubscriptionActivity.this, R.string.subscribe_success);

            }

        }

        @Override
        public void done() {
            // Closes the loading dialog whether the request succeeded or failed.
            if (!isFinishing()) {
                dismissLoadingDialog();
            }
        }

        @Override
        public void onRequestDataFailed(int code, String msg) {
            if (!isFinishing()) {
                CommonTools.showToast(RelateSubscriptionActivity.this, msg);
            }
        }
    }

}
