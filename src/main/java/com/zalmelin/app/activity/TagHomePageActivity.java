/*
 * Shows a paged list of books for one subject chosen by the launching intent's "type" extra (role,
 * cp, origin, hint, tag, the producer type or anything else), with a sticky header that opens
 * sort, tag and other filter panels. initContentView reads the extras and builds the list, then
 * requestData resets the page to 1 and either fetches the subject's detail through getMySub, which
 * then calls request for the books, or, for the producer type, fetches producer info and its book
 * list directly. Filter choices live in fields (SORT_TYPE, tagArray, end_tag, word_count, subType,
 * shield) that every book request reads when it is sent, so a filter change means updating the
 * field and calling requestData again. Each successful response clears the list on page 1 or
 * appends otherwise, increments mPageIndex, and turns load-more off when fewer than 10 items
 * arrive. The shield button and the more menu send shield preferences and then reload the page.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.adapter.TagHomePageAdapter;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.bean.CpInfoBean;
import com.zalmelin.app.bean.ShieldTag;
import com.zalmelin.app.bean.TypeTag;
import com.zalmelin.app.bean.TypeTagChild;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.subscription.MySub;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.view.CommonChosePopupWindow;
import com.zalmelin.app.write.moudle.write.api.OldWriteApi;
import com.zalmelin.app.write.widget.FlowViewLay;
import com.zalmelin.app.write.widget.expand_view.StickyRecyclerHeadersDecoration;
import com.zalmelin.app.write.widget.expand_view.StickyRecyclerHeadersTouchListener;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签主页 type参数： role：人物 origin：原作 tag：标签 其他返回所有的内容
 */
public class TagHomePageActivity extends BaseActivity implements FlowViewLay.OnItemClickListener2<TypeTagChild>, FlowViewLay.OnItemClickListener<TypeTagChild> {

    /**
     * Built around mDataList itself, so changing that list and calling notifyDataSetChanged is how
     * the screen updates; it also supplies the sticky header views, the header data from getMySub
     * and the header height the scroll listener reads.
     */
    private TagHomePageAdapter mAdapter;

    public RecyclerView mRecyclerView;
    public SwipeRefreshLayout mRefreshLayout;

    private TextView titleView;

    /**
     * Backing list shared with the adapter. It is cleared only when a page-1 response arrives or
     * on the -23 failure in request; every other successful page is appended to it.
     */
    private ArrayList<BookItem> mDataList = new ArrayList<>();
    /**
     * Next page to ask for, starting at 1. requestData, the reset button and the filter confirm
     * set it back to 1, and each successful response increments it, so after the first page loads
     * it is 2 and load-more asks for page 2.
     */
    public int mPageIndex = 1;//第n页
    /**
     * Sub-detail filter sent with book requests. Role pages read it from the "subDetail" extra;
     * initTypeData adds "all" when it is empty on non-tag pages; the nature and tag-kind filter
     * options replace its content with a single value such as "BG" or "O".
     */
    public List<String> subType = new ArrayList<>();
    private String cpId;
    private String roleId;
    private String originId;
    /**
     * Id of the subject whatever the type, copied in initView from the extra that matches the
     * type; the adapter and the sub-detail request both use it.
     */
    private String typeId;
    /**
     * Read from the "type" extra in initView and then compared with type.equals in many places, so
     * the launching intent must carry it.
     */
    private String type = ""; // 类型


    /**
     * Container into which the open filter panel (sort, theme or filter) is inflated; its view tag
     * records which panel is open so clickSortView can tell a toggle from a switch.
     */
    public LinearLayout layout_filter_content;
    /**
     * Background shown and hidden together with the filter panel; while it is visible the scroll
     * listener does not hide the title.
     */
    public LinearLayout layout_filter_background;

    /**
     * These arrow views and the three header text views belong to the sticky header and are looked
     * up on the first accepted header click, so they stay null until then.
     */
    private ImageView sort_arrow_down;
    private ImageView sort_arrow_up;
    private ImageView theme_arrow_down;
    private ImageView theme_arrow_up;
    private ImageView filter_arrow_down;
    private ImageView filter_arrow_up;
    private RelativeLayout titlebar_rl;
    private TextView mSortTv;
    private TextView mTagTv;
    private TextView mOtherTv;
    /**
     * Time of the last accepted header click, compared against MIN_CLICK_DELAY_TIME to drop rapid
     * repeat taps.
     */
    private long lastClickTime = 0;
    /**
     * Index of the selected sort row: 0 is update time ("update"), 1 is favourites ("fav_count");
     * clickSortChoose keeps it in step with SORT_TYPE.
     */
    private int sortIndex = 0; //默认更新时间
    private String tId;//标签id
    /**
     * Set from the sub-detail response when its audit value is "1"; true hides the more button,
     * false shows it.
     */
    private boolean isAudit;//是否显示更多
    private boolean isSubscribe;
    private String hintId;
    /**
     * Set only on role pages, from the sub-detail response; it decides which shield menu entries
     * appear and which ShieldTag each entry builds, and showChoseTagWindow treats an empty value
     * as "M".
     */
    private String roleSex;//性别
    // 过滤相关
    private String end_tag = "";// 连载进度 空为全部 0连载 1完结
    private String word_count = ""; //字数 空为全部 0小 1大
    private MySubscriptionApi mySubscriptionApi;

    /**
     * The shield request built by the menu callback and passed to submitTags; it keeps its last
     * value between menu clicks when a click builds nothing new.
     */
    ShieldTag shieldTags;

    private TextView errorHint;
    public Button reset;//重置
    /**
     * Error view toggled by showNotConnectNet; its reset button reloads page 1.
     */
    public RelativeLayout tag_empty;
    public static final String PRODUCE_TYPE = "PRODUCE_TYPE"; // 制作方类型
    /**
     * Request code matched in onActivityResult to read back the "types" list.
     */
    public static final int REQUSET = 1;
    public ImageButton shieldImg;
    public TextView shieldTxt;
    /**
     * Sent with every book request; shieldCallBack flips it between "1" and "0", swaps the icon to
     * match and reloads.
     */
    String shield = "1";//默认开启屏蔽标签
    /**
     * Producer id for the producer type; both requestCpInfo and requestCpBookList send it.
     */
    private String coopid = "";//制作方id
    private CpInfoBean cpInfo;
    private ImageButton moreImg;

    /**
     * Sort key sent with both kinds of book request; only the sort panel changes it.
     */
    public String SORT_TYPE = "update"; // 默认是按照更新时间
    public static final int MIN_CLICK_DELAY_TIME = 500;
    private OldWriteApi writeApi = new OldWriteApi();
    /**
     * Static, so each instance's initView overwrites it with its own title; showChoseTagWindow
     * reads pageTitle instead so it always uses this page's title.
     */
    public static String title;
    /**
     * Whether the last page came back full (10 or more items); set in step with the refresh
     * layout's load-more switch.
     */
    public boolean hasMoreData = true;
    Runnable headerRunnable;

    /**
     * Order matters: initView must find the views and read the extras before initListener attaches
     * to them, and initTypeData must run after initView has read subType. requestGetTags preloads
     * the tag catalogue that the theme panel needs later.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_subscription_list);
        // Registered here and unregistered in onDestroy; onEventMainThread is the receiving
        // method.
        EventBus.getDefault().register(this);
        initView();
        initListener();
        initTypeData();
        // The request callbacks dismiss this dialog when they finish.
        showLoadingDialog();
        requestData();
        requestGetTags();
    }

    /**
     * Reload used after a shield submit succeeds. Calling initListener again does not stack
     * listeners: the header touch and scroll listeners are removed before being re-added, and the
     * click listeners are simply replaced.
     */
    public void refresh() {
        showLoadingDialog();
        requestData();
        requestGetTags();
        initListener();
    }

    private ShieldApi shieldApi;

    /**
     * The branch on type decides which id extra is read and copied into typeId. The "hint" type
     * also stores its id in originId, so request sends it in the origin slot, and any unknown type
     * reads "originId".
     */
    private void initView() {
        shieldApi = new ShieldApi();
        titleView = (TextView) findViewById(R.id.m_tv_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.book_rv);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_sub);
        // Hidden until the first request finishes; each done or onEnd callback makes it visible.
        mRefreshLayout.setVisibility(View.GONE);
        shieldImg = (ImageButton) findViewById(R.id.shieldImg);
        moreImg = (ImageButton) findViewById(R.id.moreImg);

        shieldTxt = (TextView) findViewById(R.id.shield_txt);
        tag_empty = (RelativeLayout) findViewById(R.id.tag_empty);
        errorHint = (TextView) findViewById(R.id.hint);

        reset = (Button) findViewById(R.id.reset);

        layout_filter_content = (LinearLayout) findViewById(R.id.layout_filter_content);
        layout_filter_background = (LinearLayout) findViewById(R.id.layout_filter_background);
        title = getIntent().getStringExtra("title");
        // pageTitle keeps this instance's title because the static title can be overwritten by
        // another instance.
        pageTitle = title;
        type = getIntent().getStringExtra("type");
        titlebar_rl = (RelativeLayout) findViewById(R.id.titlebar_rl);
        titleView.setText(title);
        // The scroll listener shows the title only after the list has scrolled past the adapter
        // header.
        titleView.setVisibility(View.GONE);
        if (type.equals("role")) {
            // May be null if the extra is absent; initTypeData replaces a null list with an empty
            // one before adding "all".
            subType = getIntent().getStringArrayListExtra("subDetail");
            roleId = getIntent().getStringExtra("roleId");
            typeId = roleId;
        } else if (type.equals("cp")) {
            cpId = getIntent().getStringExtra("cpId");
            typeId = cpId;
        } else if (type.equals("origin")) {
            originId = getIntent().getStringExtra("originId");
            typeId = originId;
        } else if (type.equals("hint")) {
            hintId = getIntent().getStringExtra("hintId");
            originId = hintId;
            typeId = hintId;
        } else if (type.equals("tag")) {
            tId = getIntent().getStringExtra("tId");
            typeId = tId;
        } else if (type.equals(PRODUCE_TYPE)) {
            // Producer pages never show the shield menu; requestData also hides it for this type.
            moreImg.setVisibility(View.GONE);
            coopid = getIntent().getStringExtra("coopid");
            typeId = coopid;
        } else {
            originId = getIntent().getStringExtra("originId");
            typeId = originId;
        }
        mySubscriptionApi = new MySubscriptionApi();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is told the type, id and title so its header can show the subject.
        mAdapter = new TagHomePageAdapter(mDataList, this, mRecyclerView);
        mAdapter.setTagType(type);
        mAdapter.tagId(typeId);
        mAdapter.tagName(title);
        mRecyclerView.setAdapter(mAdapter);
        // Draws the adapter's sticky headers; the same instance is handed to the header touch
        // listener and invalidated on every scroll.
        headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        // Stays hidden until getMySub reports that the subject is not audited.
        hideMoreView();
    }

    String normalTagHints[];
    private String pageTitle;

    /**
     * Builds the menu entries whose positions must line up with the index switch in the click
     * callback below. Role pages with sex "M" or "F" get four entries and "O" gets three; every
     * other type gets the single "all works" entry.
     */
    public void showChoseTagWindow() {
        // The local title shadows the static field; pageTitle holds this page's full title, and the
        // shortened copy (limit 12) goes into the menu text.
        String title = CommonTools.getLimitSubstringAsMore(pageTitle, 12);
        if (type.equals("role")) {
            // 未知性别时按男性处理
            if (TextUtils.isEmpty(roleSex)) {
                roleSex = "M";
            }
            switch (roleSex) {
                case "M":
                    normalTagHints = new String[]{"屏蔽 " + title + " 的BG向作品", "屏蔽 " + title + " 的攻向作品", "屏蔽 " + title + " 的受向作品", "屏蔽 " + title + " 的全部作品"};
                    break;
                case "F":
                    normalTagHints = new String[]{"屏蔽 " + title + " 的BG向作品", "屏蔽 " + title + " 的T向作品", "屏蔽 " + title + " 的P向作品", "屏蔽 " + title + " 的全部作品"};
                    break;
                case "O":
                    normalTagHints = new String[]{"屏蔽 " + title + " 的TOP向作品", "屏蔽 " + title + " 的BOTTOM向作品", "屏蔽 " + title + " 的全部作品"};
                    break;
            }
        } else {
            normalTagHints = new String[]{"屏蔽 " + title + " 的全部作品"};
        }
        // The callback turns the chosen index into a ShieldTag for this page's id and hands it to
        // submitTags, which sends it and reloads on success.
        chosePopupWindow = new CommonChosePopupWindow(this, normalTagHints, new CommonChosePopupWindow.OnChosePopWindowClickListener() {
            @Override
            public void click(int index) {
                StatisticsUtil.onMobEvent("booktag_shield", "ClickShieldTag");
                // For a role of sex "M" or "F", indexes 0 to 3 map to "BG", "T", "B", "A"; for
                // "O", indexes 0 to 2 map to "T", "B", "A", so the last entry is "A" in both
                // layouts. Non-role pages only have index 0, which picks the id field matching the
                // type with no sub-detail; a type matching none of those branches leaves
                // shieldTags unchanged.
                switch (index) {

                    case 0:
                        if ("origin".equals(type)) {
                            shieldTags = new ShieldTag(originId, type);
                        } else {
                            if ("cp".equals(type)) {
                                shieldTags = new ShieldTag(cpId, type);
                            } else {
                                if ("hint".equals(type)) {
                                    shieldTags = new ShieldTag(hintId, type);
                                } else {
                                    if ("tag".equals(type)) {
                                        shieldTags = new ShieldTag(tId, type);
                                    } else {
                                        if ("role".equals(type)) {
                                            switch (roleSex) {
                                                case "O":
                                                    shieldTags = new ShieldTag(roleId, type, "T");
                                                    break;
                                                default:
                                                    shieldTags = new ShieldTag(roleId, type, "BG");
                                                    break;
                                            }
                                        }
                                    }
                                }

                            }
                        }
                        break;
                    case 1:
                        if ("role".equals(type)) {
                            switch (roleSex) {
                                case "O":
                                    shieldTags = new ShieldTag(roleId, type, "B");
                                    break;
                                default:
                                    shieldTags = new ShieldTag(roleId, type, "T");
                                    break;
                            }
                        }
                        break;
                    case 2:
                        if ("role".equals(type)) {
                            switch (roleSex) {
                                case "O":
                                    shieldTags = new ShieldTag(roleId, type, "A");
                                    break;
                                default:
                                    shieldTags = new ShieldTag(roleId, type, "B");
                                    break;
                            }
                        }
                        break;
                    case 3:
                        if ("role".equals(type)) {
                            shieldTags = new ShieldTag(roleId, type, "A");
                        }
                        break;
                }

                // submitTags returns without sending when the tag is null or its id or type is
                // empty.
                submitTags(shieldTags);
            }

            @Override
            public void clickCancel() {

            }
        });
        // Shown anchored to the root layout.
        chosePopupWindow.show(findViewById(R.id.fl_root));
    }

    private CommonChosePopupWindow chosePopupWindow;

    //制作方信息
    public void requestCpInfo() {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getCpInfo(coopid),
                new RequestListner<CpInfoBean>(CpInfoBean.class) {
                    @Override
                    public boolean onSuccess(CpInfoBean cpInfoBean) throws Exception {
                        dismissLoadingDialog();
                        if (cpInfoBean != null) {
                            cpInfo = cpInfoBean;
                            mAdapter.setCpInfo(cpInfo);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onEnd(ResultMessage result) {
                        super.onEnd(result);
                        dismissLoadingDialog();

                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setLoadingMore(false);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        result.isSuccess();
                    }


                });
    }

    //制作方作品列表
    public void requestCpBookList() {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getCpBook(coopid, SORT_TYPE, tagArray, end_tag, word_count, mPageIndex + ""),
                new RequestListner<String>(String.class) {
                    @Override
                    public boolean onSuccess(String bookList) throws Exception {
                        dismissLoadingDialog();
                        if (bookList != null) {

                            ArrayList<BookItem> tempList;

                            try {
                                tempList = new Gson().fromJson(bookList + "", new TypeToken<ArrayList<BookItem>>() {
                                }.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                                tempList = null;
                            }

                            if (tempList == null) {
                                tempList = new ArrayList<BookItem>();
                            }
                            // A successful response hides any error view left from an earlier
                            // failure.
                            showNotConnectNet(false, "");
                            // Page 1 replaces the list; later pages are appended below.
                            if (mPageIndex == 1) {
                                mDataList.clear();
                            }
                            // A page shorter than 10 items ends paging: 7 items turns load-more
                            // off. Exactly 10 keeps it on, and if nothing follows, the next load
                            // returns 0 items and turns it off then.
                            if (tempList.size() < 10) {
                                hasMoreData = false;
                                mRefreshLayout.setmHasLoadMore(false);
                            } else {
                                hasMoreData = true;
                                mRefreshLayout.setmHasLoadMore(true);
                            }
                            mDataList.addAll(tempList);
                            mAdapter.notifyDataSetChanged();
                            // Incremented only after a successful page, so a failed load-more
                            // retries the same page.
                            mPageIndex++;
                            return true;
                        }
                        return false;
                    }

                    // Runs after both success and failure, so the refresh indicators always stop
                    // and the list becomes visible.
                    @Override
                    public void onEnd(ResultMessage result) {
                        super.onEnd(result);
                        dismissLoadingDialog();

                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setLoadingMore(false);
                        mRefreshLayout.setVisibility(View.VISIBLE);

                    }


                });
    }

    /**
     * 标签数据
     */
    public void requestGetTags() {
        writeApi.getTags(new OldWriteApi.DataResListener<List<TypeTag>>() {

            @Override
            public void onRequestDataSuccess(List<TypeTag> typeTags) {
                if (typeTags != null) {
                    requestTags = typeTags;
                }
            }

            @Override
            public void onRequestDataFailed(int result_code, String hint) {

            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * 获取标签主页的配置项目
     */
    private void getMySub() {
        mySubscriptionApi.requestForSubDetailed(typeId, type, new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean cache, ListResponseResult data) {
                try {
                    JSONObject dat = data.getHttpResult().getJSONObject("data");
                    JSONObject detail = dat.getJSONObject("detail");
                    JSONArray other = dat.getJSONArray("other");
                    MySub mySub = new Gson().fromJson(detail + "", MySub.class);
                    isSubscribe = mySub.getSubscribe().equals("1");
                    isAudit = mySub.getAudit().equals("1");
                    if ("role".equals(type)) {
                        // roleSex must be known before the shield menu opens, since it picks the
                        // menu layout and the sub-detail codes.
                        roleSex = mySub.getSex();
                    }
                    List<MySub> myOhter = new Gson().fromJson(other + "", new TypeToken<List<MySub>>() {
                    }.getType());
                    if (mAdapter != null) {
                        mAdapter.setHeadData(mySub, myOhter);
                    }
                    // An audited subject hides the shield menu button; any other value shows it.
                    if (isAudit) {
                        hideMoreView();
                    } else {
                        showMoreView();
                    }
                    // mPageIndex was reset to 1 by requestData, so this loads the first page.
                    request();
                } catch (JSONException e) {
                    LogUtils.e("RENJIE", e.getMessage() + "");
                }

            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                // Failure code -20 goes to tagNoExits and every other code shows the server
                // message through tagError; both close the page after one second.
                if (code == -20) {
                    tagNoExits();
                } else {
                    tagError(msg);
                }
            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * Marks an option as selected and applies the checked background and text colour through the
     * skin manager; OnFilterProgressItemClickListener undoes this for the other options in a
     * group.
     */
    private void changeStyle(TextView view) {
        view.setSelected(true);
        SkinManager.with(view).addViewAttrs("background", R.drawable.shape_tat_check3).addViewAttrs("textColor", R.color.color_2e9fff_ffffff).applySkin(true);
    }

    /**
     * 标签筛选项目的点击事件视图显示处理
     *
     * @param type
     */
    private void clickSortView(final String type) {

        // When no panel is open, this opens one for the given type and records the type in the
        // container's tag. When one is open it closes it; if the open panel is the same type it
        // stops there (a toggle), otherwise it calls itself, now finding the panel hidden, and
        // opens the new type. Example: sort open, theme tapped: close, tag "sort" differs from
        // "theme", reopen as theme.
        if (layout_filter_content.getVisibility() != View.VISIBLE) {

            // The title bar becomes fully opaque while a panel is open.
            titlebar_rl.getBackground().mutate().setAlpha(255);
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(1, 0);
            // Clears the previous panel's views before the caller inflates the new content.
            layout_filter_content.removeAllViews();
            animationStart(layout_filter_content);
            resetArrowView();
            mAdapter.notifyDataSetChanged();
            // Read back on the next call to decide between toggling and switching panels.
            layout_filter_content.setTag(type);
            if (type.equals("sort")) {
                sort_arrow_down.setVisibility(View.GONE);
                sort_arrow_up.setVisibility(View.VISIBLE);
            } else if (type.equals("theme")) {
                theme_arrow_down.setVisibility(View.GONE);
                theme_arrow_up.setVisibility(View.VISIBLE);
            } else if (type.equals("filter")) {
                filter_arrow_down.setVisibility(View.GONE);
                filter_arrow_up.setVisibility(View.VISIBLE);
            }
        } else {
            // Closing path: the panel slides up and all arrows point down again.
            animationEnd(layout_filter_content);
            resetArrowView();
            mAdapter.notifyDataSetChanged();
            Object object = layout_filter_content.getTag();
            if (object != null && (object + "").equals(type)) {
                return;
            }
            clickSortView(type);
        }
    }

    /**
     * 筛选项点击后改变筛选项视图显示
     */
    private void resetArrowView() {
        // Puts every arrow back to the closed state; the open branch of clickSortView then flips
        // only the selected panel's arrow up.
        filter_arrow_up.setVisibility(View.GONE);
        sort_arrow_up.setVisibility(View.GONE);
        theme_arrow_up.setVisibility(View.GONE);
        filter_arrow_down.setVisibility(View.VISIBLE);
        sort_arrow_down.setVisibility(View.VISIBLE);
        theme_arrow_down.setVisibility(View.VISIBLE);
    }

    /**
     * 点击切换标签筛选项目
     *
     * @param isClick 是否点击
     * @param i
     */
    private void setfilterTextColor(boolean isClick, int i) {
        // Under the default skin the header colours are left alone, so highlighting only applies
        // to other skins. All three labels are reset first; isClick false stops there
        // (animationEnd uses this), otherwise i of 1, 2 or 3 highlights sort, tag or other.
        if (SkinChangeHelper.getInstance().isDefaultSkin()) {
            return;
        }
        int colorHasClick =getResources().getColor(R.color.color_707376_a5a9ad_night);
        int color = getResources().getColor(R.color.color_707376_a5a9ad);
        mSortTv.setTextColor(color);
        mTagTv.setTextColor(color);
        mOtherTv.setTextColor(color);
        if (!isClick) {
            return;
        }
        switch (i) {
            case 1:
                mSortTv.setTextColor(colorHasClick);
                break;
            case 2:
                mTagTv.setTextColor(colorHasClick);
                break;
            case 3:
                mOtherTv.setTextColor(colorHasClick);
                break;
            default:
                break;
        }
    }

    private StickyRecyclerHeadersDecoration headersDecor;
    private StickyRecyclerHeadersTouchListener headerTouch;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Attaches the header touch, refresh, shield, more, scroll, back and reset listeners. refresh
     * runs it again, so the touch and scroll listeners are removed before new ones are added to
     * keep a single copy of each.
     */
    private void initListener() {
        // Uses the sticky header decoration to find which header was tapped and where.
        final StickyRecyclerHeadersTouchListener touch = new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
        if (headerTouch != null) {
            mRecyclerView.removeOnItemTouchListener(headerTouch);
        }
        headerTouch = touch;
        mRecyclerView.addOnItemTouchListener(touch);
        touch.setOnHeaderClickListener(new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(View headView, int position, String headerId, float x) {
                // Taps are ignored while a pull-to-refresh is running.
                if (mRefreshLayout.isRefreshing()) return;

                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Debounce: with MIN_CLICK_DELAY_TIME of 500 ms, a second tap 300 ms after the
                // first is dropped and one after 600 ms is accepted.
                if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
                    return;
                }
                lastClickTime = currentTime;
                // The header views are looked up once, on the first accepted tap, and reused
                // afterwards.
                if (mSortTv == null) {
                    mSortTv = (TextView) headView.findViewById(R.id.sort_view);
                    mTagTv = (TextView) headView.findViewById(R.id.theme_view);
                    mOtherTv = (TextView) headView.findViewById(R.id.filter_view);

                    sort_arrow_down = (ImageView) headView.findViewById(R.id.sort_arrow_down);
                    sort_arrow_up = (ImageView) headView.findViewById(R.id.sort_arrow_up);
                    theme_arrow_down = (ImageView) headView.findViewById(R.id.theme_arrow_down);
                    theme_arrow_up = (ImageView) headView.findViewById(R.id.theme_arrow_up);
                    filter_arrow_down = (ImageView) headView.findViewById(R.id.filter_arrow_down);
                    filter_arrow_up = (ImageView) headView.findViewById(R.id.filter_arrow_up);

                }
                // The header is split into thirds of the screen width by the tap's x position: on
                // a 1080 px wide screen each third is 360 px, so a tap at x = 500 opens the tag
                // panel.
                float random = DisplayUtil.getScreenWidth() / 3;
                // A tap exactly at x = 0 matches none of the three ranges and opens nothing.
                if (x > 0 && x <= random) {
                    clickSortChoose();
                    setfilterTextColor(true, 1);
                } else if (x > random && x <= (random * 2)) {
                    clickSortTag();
                    setfilterTextColor(true, 2);
                } else if (x > (random * 2) && x <= DisplayUtil.getScreenWidth()) {
                    clickSortOther();
                    setfilterTextColor(true, 3);
                }
            }
        });
        mRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        requestData();
                    }

                    @Override
                    public void onLoadMore() {
                        // Loading more pages needs a logged-in user; otherwise the load-more
                        // indicator is stopped straight away.
                        if (!UserDao.isLogin()) {
                            mRefreshLayout.setLoadingMore(false);
                            return;
                        }
                        // Load-more continues from the current mPageIndex without resetting it.
                        if (!type.equals(PRODUCE_TYPE)) {
                            request();
                        } else {
                            requestCpBookList();
                        }
                    }
                });
        mRefreshLayout.setAdapterAddCount(2);

        shieldImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ZalmelinApplication myApp = new ZalmelinApplication();
                // Asks whether a shield setting exists. Success stores the boolean result in
                // hasShiled, failure sets hasShiled to true, and failure code 9999 also shows the
                // error view. done then runs shieldCallBack unless the activity is finishing, so
                // the toggle is attempted after either outcome.
                shieldApi.checkShield(new OnDataRequestListener<Object>() {

                    @Override
                    public void onRequestDataSuccess(Object success) {
                        hasShiled = (boolean) success;
                        showNotConnectNet(false, "");
                    }


                    @Override
                    public void done() {
                        if (TagHomePageActivity.this.isFinishing()) {
                            return;
                        }
                        shieldCallBack(myApp);
                    }

                    @Override
                    public void onRequestDataFailed(int result_code, String hint) {
                        // Treating failure as "already set" skips the first-time dialog in
                        // shieldCallBack and goes straight to toggling.
                        hasShiled = true;
                        if (result_code == 9999) {
                            showNotConnectNet(true, hint);
                        }
                    }
                });
            }
        });

        moreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoseTagWindow();
            }
        });


        // 筛选除了标签和排序的其他项目
        layout_filter_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // These empty click listeners make the views consume taps so they do not reach the list
        // underneath; the panel builders later replace the content container's listener with one
        // that closes the panel.
        layout_filter_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Removes the previous scroll listener so a repeated initListener keeps only one.
        if (scrollListener != null) {
            mRecyclerView.removeOnScrollListener(scrollListener);
        }
        mRecyclerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            // Scroll distance this listener has accumulated; it is reset to 0 whenever the list
            // cannot scroll further up, so it measures the offset from the top.
            int totalDy = 0;
            boolean isUp;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops and the last movement was towards later items (dy > 0), one
                // event is recorded.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isUp) {
                        StatisticsUtil.onEvent("booktag_push");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The sticky header positions are recalculated on every scroll.
                headersDecor.invalidateHeaders();

                // The header height is 0 until it has been laid out, so it is asked for again on
                // each scroll until a positive value arrives.
                if (adapterHeadHeight <= 0) {
                    adapterHeadHeight = mAdapter.getAdapterHeadHeight();
                }
                if (!recyclerView.canScrollVertically(-1)) {
                    totalDy = 0;
                }
                totalDy += dy;
                // The title appears once the scroll passes the header height minus 20 dp: with a
                // 600 px header and 20 dp = 60 px at density 3, it shows when totalDy exceeds 540.
                // A header no taller than 20 dp keeps the title hidden.
                if (adapterHeadHeight - com.zalmelin.app.utils.DisplayUtil.dpToPx(20.0F) <= 0) {
                    titleView.setVisibility(View.GONE);
                    return;
                } else if (totalDy > (adapterHeadHeight - com.zalmelin.app.utils.DisplayUtil.dpToPx(20.0F))) {
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    // While a filter panel is open the title stays visible even near the top.
                    if (layout_filter_background.getVisibility() != View.VISIBLE) {
                        titleView.setVisibility(View.GONE);
                    }
                }
                if (dy > 0) {
                    isUp = true;
                } else {
                    isUp = false;
                }

            }
        });

        // The title bar's left button closes the page.
        findViewById(R.id.titlebar_left_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset button on the error view reloads from page 1.
                showLoadingDialog();
                mPageIndex = 1;
                showLoadingDialog();
                requestData();
            }
        });
    }


    /**
     * Tag catalogue groups, each with a name and a list of children; clickSortTag sorts the
     * children into panels by exact group name.
     */
    List<TypeTag> requestTags = new ArrayList<>();
    /**
     * Tags selected in the open theme panel; onItemClick edits it and the confirm button joins its
     * ids into tagArray.
     */
    ArrayList<TypeTagChild> themeTags = new ArrayList<>();
    /**
     * Selection as of the last confirm, used to restore the checked tags the next time the theme
     * panel opens.
     */
    ArrayList<TypeTagChild> tempTags = new ArrayList<>();
    /**
     * Null means no tag filter; otherwise the selected tag ids joined with "*".
     */
    String tagArray = null;
    /**
     * Hides the shield hint text; shieldCallBack posts it two seconds after each toggle.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            shieldTxt.setVisibility(View.GONE);
        }
    };
    Handler handler = new Handler();
    Handler headerHandler = new Handler();

    /**
     * Cached adapter header height, 0 until the scroll listener reads a positive value.
     */
    int adapterHeadHeight = 0;

    /**
     * 点击其他筛选项
     */
    public void clickSortOther() {
        // Builds the "other" panel with a progress group, a nature group (role pages only), a size
        // group and a tag-kind group (tag pages only). Each option's view tag holds the value the
        // shared listener copies into end_tag, subType or word_count, and the confirm button
        // resets to page 1 and reloads.
        clickSortView("filter");
        View view = LayoutInflater.from(this).inflate(R.layout.item_relate_subscription_filter, null);
        RelativeLayout nature_layout = (RelativeLayout) view.findViewById(R.id.nature_layout);
        RelativeLayout tag_layout = (RelativeLayout) view.findViewById(R.id.tag_layout);
        View nature_line = view.findViewById(R.id.nature_line);
        View tag_line_view = view.findViewById(R.id.tag_line_view);

        final TextView theme_all = (TextView) view.findViewById(R.id.theme_all);
        final TextView writing = (TextView) view.findViewById(R.id.writing);
        final TextView end = (TextView) view.findViewById(R.id.end);
        final TextView nature_all = (TextView) view.findViewById(R.id.nature_all);
        final TextView only_bg = (TextView) view.findViewById(R.id.only_bg);
        final TextView not_bg = (TextView) view.findViewById(R.id.not_bg);
        final TextView only_role = (TextView) view.findViewById(R.id.only_role);
        final TextView only_role_s = (TextView) view.findViewById(R.id.only_role_s);
        final TextView size_all = (TextView) view.findViewById(R.id.size_all);
        final TextView small = (TextView) view.findViewById(R.id.small);
        final TextView big = (TextView) view.findViewById(R.id.big);

        final TextView tag_all = (TextView) view.findViewById(R.id.tag_all);
        final TextView tag_origin = (TextView) view.findViewById(R.id.tag_origin);
        final TextView tag_tongren = (TextView) view.findViewById(R.id.tag_tongren);

        final Button check_tag = (Button) view.findViewById(R.id.check_tag);

        // The tag-kind row appears only on tag pages where the adapter reports isSub as false; the
        // nature row follows the same rule for role pages.
        if (type.equals("tag") && !mAdapter.isSub()) {
            tag_layout.setVisibility(View.VISIBLE);
            tag_line_view.setVisibility(View.VISIBLE);
        } else {
            tag_layout.setVisibility(View.GONE);
        }
        if (type.equals("role") && !mAdapter.isSub()) {
            nature_layout.setVisibility(View.VISIBLE);
            nature_line.setVisibility(View.VISIBLE);
        } else {
            nature_layout.setVisibility(View.GONE);
            nature_line.setVisibility(View.GONE);
        }

        // Highlights the current choices: an empty end_tag or word_count highlights the "all"
        // option.
        if (end_tag.equals("0")) {
            changeStyle(writing);
        } else if (end_tag.equals("1")) {
            changeStyle(end);
        } else {
            changeStyle(theme_all);
        }
        if (word_count.equals("0")) {
            changeStyle(small);
        } else if (word_count.equals("1")) {
            changeStyle(big);
        } else {
            changeStyle(size_all);
        }
        // On tag pages the first subType entry picks the highlight: "O" or "D" select the matching
        // option, while none, empty or any other value selects "all".
        if (type.equals("tag")) {
            if (subType == null || subType.size() <= 0 || TextUtils.isEmpty(subType.get(0))) {
                changeStyle(tag_all);
            } else {
                String tag = subType.get(0);
                if ("O".equals(tag)) {
                    changeStyle(tag_origin);
                } else if ("D".equals(tag)) {
                    changeStyle(tag_tongren);
                } else {
                    changeStyle(tag_all);
                }
            }
        } else {
            // On other pages each entry is highlighted: "BG"/"bg", "NBG", "T"/"top" and
            // "B"/"bottom" map to their options, and anything else, such as the "all" added by
            // initTypeData, highlights the nature "all" option.
            for (int i = 0; i < subType.size(); i++) {
                String st = subType.get(i);
                if (st.equals("BG") || st.equals("bg")) {
                    changeStyle(only_bg);
                } else if (st.equals("NBG")) {
                    changeStyle(not_bg);
                } else if (st.equals("T") || st.equals("top")) {
                    changeStyle(only_role);
                } else if (st.equals("B") || st.equals("bottom")) {
                    changeStyle(only_role_s);
                } else {
                    changeStyle(nature_all);
                }
            }
        }

        // An empty tag on the "all" progress and size options clears that filter, matching the
        // empty-means-all rule of end_tag and word_count.
        theme_all.setTag("");
        writing.setTag("0");
        end.setTag("1");

        // "A" is the value written into subType when the nature "all" option is chosen.
        nature_all.setTag("A");
        only_bg.setTag("BG");
        not_bg.setTag("NBG");
        only_role.setTag("T");
        only_role_s.setTag("B");

        size_all.setTag("");
        small.setTag("0");
        big.setTag("1");

        tag_all.setTag("A");
        tag_origin.setTag("O");
        tag_tongren.setTag("D");

        // Options are grouped so that choosing one clears the others in the same group; the sex
        // list holds the three tag-kind options.
        List<TextView> theme = new ArrayList<TextView>();
        List<TextView> nature = new ArrayList<TextView>();
        List<TextView> size = new ArrayList<TextView>();
        List<TextView> sex = new ArrayList<TextView>();
        theme.add(theme_all);
        theme.add(writing);
        theme.add(end);
        nature.add(nature_all);
        nature.add(only_bg);
        nature.add(not_bg);
        nature.add(only_role);
        nature.add(only_role_s);
        size.add(size_all);
        size.add(small);
        size.add(big);

        sex.add(tag_all);
        sex.add(tag_tongren);
        sex.add(tag_origin);

        // The last argument tells the listener which field to write: "progress" to end_tag,
        // "nature" or "tag" to subType, "size" to word_count.
        theme_all.setOnClickListener(new OnFilterProgressItemClickListener(theme_all, theme, "progress"));
        writing.setOnClickListener(new OnFilterProgressItemClickListener(writing, theme, "progress"));
        end.setOnClickListener(new OnFilterProgressItemClickListener(end, theme, "progress"));
        nature_all.setOnClickListener(new OnFilterProgressItemClickListener(nature_all, nature, "nature"));
        only_bg.setOnClickListener(new OnFilterProgressItemClickListener(only_bg, nature, "nature"));
        not_bg.setOnClickListener(new OnFilterProgressItemClickListener(not_bg, nature, "nature"));
        only_role.setOnClickListener(new OnFilterProgressItemClickListener(only_role, nature, "nature"));
        only_role_s.setOnClickListener(new OnFilterProgressItemClickListener(only_role_s, nature, "nature"));
        size_all.setOnClickListener(new OnFilterProgressItemClickListener(size_all, size, "size"));
        small.setOnClickListener(new OnFilterProgressItemClickListener(small, size, "size"));
        big.setOnClickListener(new OnFilterProgressItemClickListener(big, size, "size"));
        tag_all.setOnClickListener(new OnFilterProgressItemClickListener(tag_all, sex, "tag"));
        tag_tongren.setOnClickListener(new OnFilterProgressItemClickListener(tag_tongren, sex, "tag"));
        tag_origin.setOnClickListener(new OnFilterProgressItemClickListener(tag_origin, sex, "tag"));
        check_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records one event for each option that is currently selected, then applies the
                // filters.
                if (theme_all.isSelected()) {
                    StatisticsUtil.onMobEvent("booktag_filter_other", "ProgressAll");
                }
                if (writing.isSelected()) {
                    StatisticsUtil.onMobEvent("booktag_filter_other", "ProgressSerial");
                }
                if (end.isSelected()) {
                    StatisticsUtil.onMobEvent("booktag_filter_other", "ProgressEnd");
                }
                if (nature_all.isSelected()) {
                    StatisticsUtil.onMobEvent("booktag_filter_other", "RoleAll");
                }
                if (only_bg.isSelected()) {
                    StatisticsUtil.onMobEvent("booktag_filter_other", "RoleBG");
                }
                if (not_bg.isSelected()) {
                    StatisticsUtil.onMobEvent("booktag_filter_other", "RoleNBG");
                }
                if (only_role.isSelected()) {
                    StatisticsUtil.onMobEvent("booktag_filter_other", "RoleTop");
                }
                if (only_role_s.isSelected()) {
                    StatisticsUtil.onMobEvent("booktag_filter_other", "RoleBottom");
                }
                if (size_all.isSelected()) {
                    StatisticsUtil.onMobEvent("booktag_filter_other", "WrodAll");
                }
                if (small.isSelected()) {
                    StatisticsUtil.onMobEvent("booktag_filter_other", "SexOrigin");
                }
                if (big.isSelected()) {
                    StatisticsUtil.onMobEvent("booktag_filter_other", "SexCoterie");
                }
                if (tag_all.isSelected()) {
                    StatisticsUtil.onMobEvent("booktag_filter_other", "SexAll");
                }
                if (tag_origin.isSelected()) {
                    StatisticsUtil.onMobEvent("booktag_filter_other", "SexOrigin");
                }
                if (tag_tongren.isSelected()) {
                    StatisticsUtil.onMobEvent("booktag_filter_other", "SexCoterie");
                }
                // Back to page 1, close the panel (it is open with tag "filter", so clickSortView
                // only closes it) and reload with the new fields.
                mPageIndex = 1;
                clickSortView("filter");
                showLoadingDialog();
                requestData();
            }
        });
        // The skin is applied after the selection styling so the checked options keep their look.
        SkinManager.with(view).applySkin(true);
        layout_filter_content.addView(view);
        // Taps on the panel content are consumed so only taps on the surrounding container close
        // it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        // A tap on the container outside the content closes the filter panel.
        layout_filter_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clickSortView("filter");
            }
        });
    }

    /**
     * Number of tags selected in the theme panel: set from themeTags when the panel opens and
     * changed by onItemClick, which refuses a new pick once it reaches 5.
     */
    private int num;

    /**
     * 点击标签筛选数量
     */
    public void clickSortTag() {
        // Opens the theme panel from the cached catalogue and restores the selection from the
        // page's own tag plus the tags from the last confirm.
        clickSortView("theme");
        // Without a catalogue it starts a fetch and closes the panel that was just opened.
        if (requestTags == null) {
            requestGetTags();
            clickSortView("theme");
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.item_relate_subscription_theme, null);

        final FlowViewLay themeFlow = (FlowViewLay) view.findViewById(R.id.themeLay); // 题材
        final FlowViewLay timesFlow = (FlowViewLay) view.findViewById(R.id.tasteLay);// 口味
        final FlowViewLay styleFlow = (FlowViewLay) view.findViewById(R.id.styleLay);//风格
        final FlowViewLay tasteFlow = (FlowViewLay) view.findViewById(R.id.timeLay);// 时代
        final FlowViewLay plotFlow = (FlowViewLay) view.findViewById(R.id.plotLay);// 情节

        timesFlow.setPaddingWidth(16);
        themeFlow.setPaddingWidth(16);
        styleFlow.setPaddingWidth(16);
        tasteFlow.setPaddingWidth(16);
        plotFlow.setPaddingWidth(16);

        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        Button check_tag = (Button) view.findViewById(R.id.check_tag);
        themeFlow.setOnItemClickListener(this);
        themeFlow.setOnItemClickListener2(this);
        timesFlow.setOnItemClickListener(this);
        timesFlow.setOnItemClickListener2(this);
        styleFlow.setOnItemClickListener(this);
        styleFlow.setOnItemClickListener2(this);
        tasteFlow.setOnItemClickListener(this);
        tasteFlow.setOnItemClickListener2(this);
        plotFlow.setOnItemClickListener(this);
        plotFlow.setOnItemClickListener2(this);
        // The panel is built from cached data, so no loading dialog is needed.
        dismissLoadingDialog();

        ArrayList<TypeTagChild> themeList = new ArrayList<TypeTagChild>();
        ArrayList<TypeTagChild> timesList = new ArrayList<TypeTagChild>();
        ArrayList<TypeTagChild> tasteList = new ArrayList<TypeTagChild>();
        ArrayList<TypeTagChild> plotList = new ArrayList<TypeTagChild>();
        ArrayList<TypeTagChild> styleList = new ArrayList<TypeTagChild>();
        // Groups are matched by exact Chinese name into five lists; groups with any other name are
        // skipped.
        for (int i = 0; i < requestTags.size(); i++) {
            if ("题材".equals(requestTags.get(i).getTname())) {
                themeList.addAll(requestTags.get(i).getList());
            }
            if ("时代".equals(requestTags.get(i).getTname())) {
                timesList.addAll(requestTags.get(i).getList());
            }
            if ("口味".equals(requestTags.get(i).getTname())) {
                tasteList.addAll(requestTags.get(i).getList());
            }
            if ("情节".equals(requestTags.get(i).getTname())) {
                plotList.addAll(requestTags.get(i).getList());
            }
            if ("风格".equals(requestTags.get(i).getTname())) {
                styleList.addAll(requestTags.get(i).getList());
            }
        }

        // The selection is rebuilt on every opening, so picks from an earlier opening that were
        // never confirmed are dropped.
        themeTags.clear();
        // On tag pages the page's own tag is selected first with only its id set; onItemClick will
        // not deselect it.
        if (type.equals("tag") && !TextUtils.isEmpty(tId)) {
            boolean hasTag = false;
            for (int i = 0; i < themeTags.size(); i++) {
                if (themeTags.get(i).getTid().equals(tId)) {
                    hasTag = true;
                }
            }
            if (hasTag == false) {
                TypeTagChild subTypeTagChild = new TypeTagChild();
                subTypeTagChild.setTid(tId);
                themeTags.add(subTypeTagChild);
            }
        }

        // Confirmed tags are added unless their id is already present: page tag "7" with confirmed
        // ["7", "12"] gives ["7", "12"], with "7" only once.
        for (int i = 0; i < tempTags.size(); i++) {
            boolean exist = false;
            for (int j = 0; j < themeTags.size(); j++) {
                if (themeTags.get(j).getTid().equals(tempTags.get(i).getTid())) {
                    exist = true;
                }
            }
            if (exist == false) {
                themeTags.add(tempTags.get(i));
            }
        }

        // A tag page with two extra confirmed tags starts at 3, so two more can be picked before
        // the limit of 5.
        num = themeTags.size();
        // With a selection, each flow gets the selected list and the page's tag id to mark them;
        // with none, the plain lists are shown.
        if (themeTags != null && themeTags.size() > 0) {
            themeFlow.addThemeList(themeList, themeTags, tId);
            tasteFlow.addThemeList(timesList, themeTags, tId);
            timesFlow.addThemeList(tasteList, themeTags, tId);
            plotFlow.addThemeList(plotList, themeTags, tId);
            styleFlow.addThemeList(styleList, themeTags, tId);
        } else {
            themeFlow.addThemeList(themeList);
            tasteFlow.addThemeList(timesList);
            timesFlow.addThemeList(tasteList);
            plotFlow.addThemeList(plotList);
            styleFlow.addThemeList(styleList);
        }
        scrollView.setVisibility(View.VISIBLE);

        check_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the selected ids: "3" and "8" build "3*8*", and cutting the last character
                // gives "3*8". An empty selection leaves tagArray null, which clears the tag
                // filter.
                StringBuilder sb = new StringBuilder("");
                tagArray = null;
                if (themeTags != null && themeTags.size() > 0) {
                    for (TypeTagChild tag : themeTags) {
                        sb.append(tag.getTid() + "*");
                    }
                    tagArray = sb.toString().substring(0, sb.length() - 1).trim();
                }
                // requestData resets to page 1 before fetching with the new tagArray.
                showLoadingDialog();
                requestData();
                // The confirmed selection is kept so the next opening starts from it.
                tempTags.clear();
                tempTags.addAll(themeTags);
                // Closes the theme panel, which is still open with tag "theme".
                clickSortView("theme");
            }
        });
        SkinManager.with(view).applySkin(true);
        layout_filter_content.addView(view);
        // A tap outside the panel content closes it without applying changes.
        layout_filter_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSortView("theme");
            }
        });
    }

    /**
     * 标签排序筛选
     */
    public void clickSortChoose() {
        // Adds two rows, update time and favourites; row i is highlighted when sortIndex equals i.
        clickSortView("sort");
        for (int i = 0; i < 2; i++) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.item_relate_subscription_filter_sort, null);
            RelativeLayout layout_content = (RelativeLayout) view.findViewById(R.id.layout_content);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            ImageView checkBox = (ImageView) view.findViewById(R.id.check);
            switch (i) {
                case 0:
                    tv_name.setText(getString(R.string.relate_update));
                    break;
                case 1:
                    tv_name.setText(getString(R.string.relate_favorite));
                    break;
            }
            // The current sort row gets the highlight colour and a check mark; the other row is
            // drawn plain.
            if (sortIndex == i) {
                SkinManager.with(tv_name).addViewAttrs("textColor", R.color.color_2e9fff).applySkin(true);
                checkBox.setVisibility(View.VISIBLE);
            } else {
                tv_name.setTextColor(getResources().getColor(R.color.color_707376));
                checkBox.setVisibility(View.GONE);
            }
            final int finalI = i;
            layout_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // SORT_TYPE is written before the same-row check; since row 0 and row 1 always
                    // pair with "update" and "fav_count", re-tapping the current row leaves it
                    // unchanged.
                    switch (finalI) {
                        case 0:
                            StatisticsUtil.onMobEvent("booktag_filter_sort", "UpdateTimeSort");
                            SORT_TYPE = "update";
                            break;
                        case 1:
                            StatisticsUtil.onMobEvent("booktag_filter_sort", "LikeSort");
                            SORT_TYPE = "fav_count";
                            break;
                        default:
                            break;
                    }
                    clickSortView("sort");
                    // Picking the row that is already selected only closes the panel, with no
                    // reload.
                    if (sortIndex == finalI) {
                        return;
                    }
                    sortIndex = finalI;
                    showLoadingDialog();
                    requestData();
                }
            });
            layout_filter_content.addView(view);
        }
        // Applies the skin to all rows added above in one pass.
        SkinManager.with(layout_filter_content).applySkin(true);
        layout_filter_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSortView("sort");
            }
        });
    }

    /**
     * Result of the shield check made before each toggle; failure sets it to true.
     */
    private boolean hasShiled;

    /**
     * When the application reports a first click and no shield setting exists, this shows a dialog
     * that can open the shield settings screen and does not toggle. Otherwise it flips shield
     * between "1" and "0", swaps the icon, reloads page 1 and shows a hint for two seconds.
     */
    public void shieldCallBack(ZalmelinApplication application) {
        if (ZalmelinApplication.isFirstClickShied(this) && !hasShiled) {
            MobclickAgent.onEvent(this, "shields_reminder");
            SimpleDialog dialog = new SimpleDialog(this).setTitle(getString(R.string.shield_hint1)).setContent(getString(R.string.shield_hint2));
            dialog.setNegativeButton(getString(R.string.after_say), null);
            dialog.setPositiveButton(getString(R.string.go_setting), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(TagHomePageActivity.this, "shields_clicktoset");
                    startActivity(new Intent(TagHomePageActivity.this, BileiActivity.class));
                }
            });
            dialog.show();
        } else {
            // Flipping from "1" turns shielding off for the next request and shows the off hint;
            // the else branch turns it back on.
            if ("1".equals(shield)) {
                shieldImg.setImageResource(R.mipmap.icon_nav_shield);
                shield = "0";
                showLoadingDialog();
                requestData();
                shieldTxt.setVisibility(View.VISIBLE);
                shieldTxt.setText(getString(R.string.shield_hint3));
                StatisticsUtil.onMobEvent("booktag_shield", "ClickShieldOff");
                // Removing the pending hide first makes repeated toggles restart the two-second
                // timer instead of hiding the hint early.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 2000);
            } else {
                shieldImg.setImageResource(R.mipmap.icon_nav_shield_on);
                shield = "1";
                showLoadingDialog();
                requestData();
                shieldTxt.setVisibility(View.VISIBLE);
                StatisticsUtil.onMobEvent("booktag_shield", "ClickShieldOn");
                shieldTxt.setText(getString(R.string.shield_hint4));
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 2000);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUSET returns the chosen tag list, and REQUEST_CODE_TAG_SUB whether all tags are
        // checked.
        if (data == null) {
            return;
        }
        if (data.getExtras() == null) {
            return;
        }
        if (requestCode == REQUSET) {
            ArrayList<String> types = (ArrayList<String>) data.getExtras().getSerializable("types");
            // An empty or missing list is ignored and leaves the adapter unchanged.
            if (types != null && types.size() > 0) {
                mAdapter.resultData(types);
            }
        }
        if (requestCode == TagSubActivity.REQUEST_CODE_TAG_SUB) {
            boolean isCheckAll = data.getExtras().getBoolean("isCheckAll");
            mAdapter.resultTagData(isCheckAll);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered here to match the registration in initContentView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        headerHandler.removeCallbacks(headerRunnable);
    }

    // 数据请求 type:role,cp,origin,others
    private void request() {
        // Sends every filter field as it stands when called, so fields changed before the call
        // take effect. The response's history data is parsed into BookItems, with a parse failure
        // counting as an empty page.
        if (mySubscriptionApi == null) {
            return;
        }
        mySubscriptionApi.requestGetBookBySubSort(shield, type, subType, cpId, roleId, originId, tId, mPageIndex, SORT_TYPE,
                tagArray, end_tag, word_count, new BaseAPI.ResponseResultListener<ResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(boolean cache, ResponseResult data) {
                        // A successful response hides any error view.
                        showNotConnectNet(false, "");
                        ArrayList<BookItem> tempList;

                        try {
                            tempList = new Gson().fromJson(data.getHistory_data() + "", new TypeToken<ArrayList<BookItem>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                            tempList = null;
                        }

                        if (tempList == null) {
                            tempList = new ArrayList<BookItem>();
                        }

                        // Page 1 replaces the list; later pages are appended.
                        if (mPageIndex == 1) {
                            mDataList.clear();
                        }

                        // Same rule as the producer list: fewer than 10 items ends paging.
                        if (tempList.size() < 10) {
                            hasMoreData = false;
                            mRefreshLayout.setmHasLoadMore(false);
                        } else {
                            hasMoreData = true;
                            mRefreshLayout.setmHasLoadMore(true);
                        }
                        mDataList.addAll(tempList);
                        mAdapter.notifyDataSetChanged();
                        mPageIndex++;
                    }

                    @Override
                    public void done() {
                        // No UI work once the activity is finishing.
                        if (TagHomePageActivity.this.isFinishing()) {
                            return;
                        }
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setRefreshing(false);
                            mRefreshLayout.setLoadingMore(false);
                        }
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onRequestDataFailed(int result_code, String hint) {
                        LogUtil.d("zhou", "code:" + result_code + "  msg:" + hint);

                        // For failure code -23 the list is replaced by a single marker item whose
                        // book name is "HAS_NO_DATA"; other failure codes leave the list as it
                        // was.
                        if (result_code == -23) {
                            mDataList.clear();
                            BookItem bookItem = new BookItem();
                            Book book = new Book();
                            book.setName("HAS_NO_DATA");
                            bookItem.setBookInfo(book);
                            mDataList.add(bookItem);
                            mAdapter.notifyDataSetChanged();
                        }


                    }

                });

    }


    /**
     * Records a page view on every call, resets to page 1 and starts loading. Non-producer pages
     * go through getMySub, which loads the header and then the books; producer pages hide the
     * menu, fetch producer info if it is still missing, and fetch the book list.
     */
    public void requestData() {

        StatisticsUtil.onEvent("tag_PV");
        if (mySubscriptionApi == null) {
            mySubscriptionApi = new MySubscriptionApi();
        }
        mPageIndex = 1;
        if (!type.equals(PRODUCE_TYPE)) {
            getMySub();
        } else {
            hideMoreView();
            // Producer info is fetched only until it has been stored once.
            if (cpInfo == null) {
                requestCpInfo();
            }
            requestCpBookList();
        }
    }

    /**
     * 展示没法请求数据的错误/无网等提示视图
     *
     * @param show true为展示
     */
    private void showNotConnectNet(boolean show, String hint) {
        // show true makes the error view visible, puts the hint into the error text and shows it
        // as a toast; false hides the view.
        if (tag_empty == null) {
            return;
        }
        if (show) {
            if (tag_empty.getVisibility() != View.VISIBLE) {
                tag_empty.setVisibility(View.VISIBLE);
            }
            if (errorHint != null) {
                errorHint.setText(this.getString(R.string.base_service_error_hint, hint));
            }
            CommonTools.showToast(this, hint, false);
        } else {
            if (tag_empty.getVisibility() != View.GONE) {
                tag_empty.setVisibility(View.GONE);
            }
        }
    }

    // 标签选择统计
    public void tagCheckPoint(int i) {
        // Maps the flow container id passed as checkId to a tag-selection event; unknown ids
        // record nothing.
        switch (i) {
            case R.id.themeLay:
                StatisticsUtil.onMobEvent("booktag_filter_tag", "ChooseTheme");
                break;
            case R.id.styleLay:
                StatisticsUtil.onMobEvent("booktag_filter_tag", "ChooseStyle");
                break;
            case R.id.plotLay:
                StatisticsUtil.onMobEvent("booktag_filter_tag", "ChoosePlot");
                break;
            case R.id.tasteLay:
                StatisticsUtil.onMobEvent("booktag_filter_tag", "ChooseTaste");
                break;
            case R.id.timeLay:
                StatisticsUtil.onMobEvent("booktag_filter_tag", "ChooseTime");
                break;
            default:
                break;
        }
    }

    /**
     * The three-argument callback does nothing; selection is handled by the four-argument one
     * below.
     */
    @Override
    public void onItemClick(View view, TypeTagChild item, int index) {

    }

    // 切换标签的选中状态
    @Override
    public void onItemClick(View view, TypeTagChild item, int index, int checkId) {
        // Toggles one tag's selection in themeTags and keeps num in step.
        TextView tv = (TextView) view;
        // With 5 tags selected, picking a sixth shows the limit toast and changes nothing, while
        // deselecting is still allowed.
        if (num >= 5 && !tv.isSelected()) {
            showToast("最多选择5个标签进行筛选", false);
            return;
        }
        if (!tv.isSelected()) {
            tv.setSelected(true);
            SkinManager.with(tv).addViewAttrs("background", R.drawable.shape_tat_check3).addViewAttrs("textColor", R.color.color_2e9fff_ffffff).applySkin(true);
            tagCheckPoint(checkId);
            themeTags.add(item);
            num++;
        } else {
            // The page's own tag cannot be deselected on a tag page.
            if (item.getTid().equals(tId)) {
                return;
            }
            tv.setSelected(false);
            SkinManager.with(tv).addViewAttrs("background", R.drawable.shape_tat).applySkin(true);
            tv.setTextColor(Color.parseColor("#707376"));

            // Removal works on a copy and then copies it back into themeTags.
            ArrayList<TypeTagChild> tagsTemp = new ArrayList<TypeTagChild>();
            tagsTemp.addAll(themeTags);
            for (int i = 0; i < themeTags.size(); i++) {
                if (themeTags.get(i).getTid().equals(item.getTid())) {
                    tagsTemp.remove(i);
                }
            }
            themeTags.clear();
            themeTags.addAll(tagsTemp);
            // Decremented once per deselection to match the removed tag.
            num--;
        }
    }

    /**
     * Slides the view in from one full height above its place to its place in 200 ms, then makes
     * it, the title and the background visible.
     */
    public void animationStart(View view) {
        TranslateAnimation gotoTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f);
        gotoTop.setDuration(200);
        view.startAnimation(gotoTop);
        view.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        layout_filter_background.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the view up by its full height in 200 ms; the view and background are set to GONE
     * right after the animation starts.
     */
    public void animationEnd(View view) {
        TranslateAnimation gotoTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f);
        gotoTop.setDuration(200);
        view.startAnimation(gotoTop);
        view.setVisibility(View.GONE);
        layout_filter_background.setVisibility(View.GONE);
        // Resets the header label colours after the panel closes.
        setfilterTextColor(false, 0);
    }

    /**
     * 初始化数据的类型判断
     */
    private void initTypeData() {
        // Tag pages keep subType as read; other types get a non-null list holding "all" when
        // nothing was passed, so the nature filter starts on "all".
        if (type.equals("tag")) return;
        if (subType == null) {
            subType = new ArrayList<>();
        }
        if (subType.size() == 0) {
            subType.add("all");
        }
    }

    //标签不存在
    public void tagNoExits() {
        // Shows the toast, then closes the page after one second.
        showToast("该标签不存在", false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    //标签请求失败
    public void tagError(String msg) {
        // Shows the server message, then closes the page after one second.
        showToast(msg, false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * Sends one shield tag with its id, type and sub-detail. A loading dialog shows while it runs;
     * on success a toast appears and refresh reloads the page, otherwise the server message is
     * shown.
     */
    private void submitTags(ShieldTag shieldTag) {
        if (shieldTag == null) {
            return;
        }
        if (TextUtils.isEmpty(shieldTag.getId())) {
            return;
        }
        if (TextUtils.isEmpty(shieldTag.getType())) {
            return;
        }
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.submitSingleTag(shieldTag.getId(), shieldTag.getType(), shieldTag.getSub_detail()),
                new RequestListner<String>(String.class) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onEnd(ResultMessage result) {
                        super.onEnd(result);
                        if (!result.isSuccess()) {
                            showToast(result.getMessage(), false);
                        } else {
                            showToast(getString(R.string.add_success), true);
                            // refresh re-requests the sub-detail and the book list so the page
                            // reflects the new shield.
                            refresh();
                        }
                        dismissLoadingDialog();


                    }
                });
    }


    public void showMoreView() {
        moreImg.setVisibility(View.VISIBLE);
    }

    public void hideMoreView() {
        moreImg.setVisibility(View.GONE);
    }

    /**
     * Receives CommonEvent posts while registered, from initContentView to onDestroy, and does
     * nothing with them.
     */
    @Subscribe
    public void onEventMainThread(CommonEvent event) {

    }

    /**
     * Shared click handler for the options in one filter group: it clears every option in the
     * group, selects the clicked one and copies its view tag into the field chosen by type.
     * Nothing is requested until the panel's confirm button is pressed.
     */
    public class OnFilterProgressItemClickListener implements View.OnClickListener {

        public TextView itemView;
        public List<TextView> groupViews;
        /**
         * Selects the target field: "progress" writes end_tag, "nature" and "tag" write subType,
         * "size" writes word_count.
         */
        public String type;

        public OnFilterProgressItemClickListener(TextView textView, List<TextView> groupViews, String item) {
            this.type = item;
            this.itemView = textView;
            this.groupViews = groupViews;
        }

        @Override
        public void onClick(View view) {
            // Each option in the group goes back to the unselected background and grey text before
            // the clicked one is styled.
            for (int i = 0; i < groupViews.size(); i++) {
                TextView v = groupViews.get(i);
                v.setSelected(false);
                SkinManager.with(v).addViewAttrs("background", R.drawable.shape_tat).applySkin(true);
                v.setTextColor(Color.parseColor("#707376"));
            }
            changeStyle(itemView);
            String itemTag = "";
            if (type.equals("progress")) {
                itemTag = itemView.getTag() + "";
                end_tag = itemTag;
            }
            if (type.equals("nature")) {
                itemTag = itemView.getTag() + "";
                // The nature and tag-kind groups both replace subType with a single value, so
                // whichever was chosen last is the one sent.
                subType.clear();
                subType.add(itemTag);
            }
            if (type.equals("size")) {
                itemTag = itemView.getTag() + "";
                word_count = itemTag;
            }
            if (type.equals("tag")) {
                itemTag = itemView.getTag() + "";
                subType.clear();
                subType.add(itemTag);
            }
            LogUtil.e("RENJIE", "TYPE=" + type + "  subType=" + subType);
        }
    }

}
