/*
 * Shows the user's wallet balance above a paged list of income and withdrawal records, and starts
 * the withdrawal flow from the balance header. initView builds a RecyclerView whose header holds
 * the balance, the cash button and the empty-state view, then asks MyIncomePresenter for the
 * wallet and the first page. The presenter answers through onWalletBack and onIncomeBack.
 * mPageIndex is shared by refresh, load-more and onIncomeBack: a pull refresh resets it to 1, and
 * each page that arrives advances it. A withdrawal tap goes through requestHasAuth, then either to
 * gotoCashFragment, which needs walletBean, or to the identity-check dialog.
 */
package com.zalmelin.app.view.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.AuthIDCardWebInfoActivity;
import com.zalmelin.app.adapter.IncomeAdapter;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.bean.AuthorWalletBean;
import com.zalmelin.app.bean.IncomeBean;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.presenter.MyIncomePresenter;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.view.IMyIncomeCallBack;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IMyIncomeCallBack so the presenter created in onCreate can deliver wallet and list
 * results back to this fragment.
 */
public class MyIncomeFragment extends BaseFragment implements IMyIncomeCallBack {

    private RelativeLayout rl_back;
    private View status_view;
    private RelativeLayout layout_icon_desc;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout tipLay;
    private ImageView tipcancel;
    private View headerView, footerView;
    private IncomeAdapter mAdapter;
    /**
     * Handed to IncomeAdapter once and then changed in place (clear/addAll) before
     * notifyDataSetChanged, so it must not be replaced by a new list.
     */
    private ArrayList<IncomeBean> dataList = new ArrayList<>();
    private MyIncomePresenter<MyIncomeFragment> presenter;
    /**
     * One-based number of the next page to request. It is reset to 1 on pull refresh and
     * incremented after every non-null list reaches onIncomeBack.
     */
    private int mPageIndex = 1;
    private TextView tv_money;
    private TextView tv_cash;
    private LinearLayout layout_empty;//无数据时显示
    /**
     * Stays null until onWalletBack gets code 1 with a bean. The cash button ignores taps while it
     * is null, and gotoCashFragment relies on that because it dereferences it without a check.
     */
    private AuthorWalletBean walletBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is given this fragment as its callback target, and initView uses it to
        // start both requests.
        presenter = new MyIncomePresenter<>(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        status_view = findViewById(R.id.status_view);
        layout_icon_desc = (RelativeLayout) findViewById(R.id.layout_icon_desc);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tipLay = (RelativeLayout) findViewById(R.id.tipLay);
        tipcancel = (ImageView) findViewById(R.id.tipcancel);
        // From KitKat on, the status bar is made translucent and status_view is sized to the
        // status bar height with a fully transparent background, so content starts below the bar.
        // Older versions drop the spacer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) status_view.getLayoutParams();
            localLayoutParams.height = CommonTools.getStatusbarHeight(getActivity());
            status_view.setLayoutParams(localLayoutParams);
            status_view.getBackground().mutate().setAlpha(0);
        } else {
            status_view.setVisibility(View.GONE);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        //头部
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_income_header, recyclerView, false);
        SkinManager.with(headerView).applySkin(true);
        // These views live inside the list header, so they scroll with the records rather than
        // staying fixed.
        tv_money = (TextView) headerView.findViewById(R.id.tv_money);
        tv_cash = (TextView) headerView.findViewById(R.id.tv_cash);
        layout_empty = (LinearLayout) headerView.findViewById(R.id.layout_empty);

        //尾部
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_income_footer, recyclerView, false);
        // This must run after layout_empty is looked up above, because it also changes that view's
        // margins.
        setNightSkinLayoutParams();
        SkinManager.with(footerView).applySkin(true);
        // The header and footer are attached before setAdapter. Then the wallet and page 1
        // (mPageIndex is still 1) are requested independently.
        mAdapter = new IncomeAdapter(getActivity(), dataList);
        mAdapter.addHeaderView(headerView);
        mAdapter.addFooterView(footerView);
        recyclerView.setAdapter(mAdapter);
        presenter.getIncomeWallet();
        refreshData();

        initListener();
    }

    /**
     * 设置夜间mode布局margin
     */
    private void setNightSkinLayoutParams() {
        // On the default skin nothing changes. On any other skin, the footer background and the
        // empty view both get 15dp left and right margins, but only when the footer contains
        // foot_item_bg.
        if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
            View view = footerView.findViewById(R.id.foot_item_bg);
            if (view != null) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                params.rightMargin = (int) DisplayUtil.dpToPx(15f);
                params.leftMargin = params.rightMargin;
                view.setLayoutParams(params);
                RelativeLayout.LayoutParams emptyParams = (RelativeLayout.LayoutParams) layout_empty.getLayoutParams();
                emptyParams.rightMargin = params.rightMargin;
                emptyParams.leftMargin = params.rightMargin;
                layout_empty.setLayoutParams(emptyParams);
            }
        }
    }

    private int headViewHeight = 0;
    private int itemViewHeight = 0;

    /**
     * 计算设置底部高度
     */
    public void needSetFooterHeight() {
        // Waits for the header's next layout pass, then sizes the footer so the list at least
        // fills the screen. The estimated content height is 214dp of header, plus the status bar,
        // plus 44dp, plus 83dp per loaded item. The footer gets the rest of the screen height, but
        // never less than 65dp. For example, if the estimate is 1700px on a 1920px screen, the
        // footer gets 220px, or 65dp if 220px is smaller than that.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so each call to this method resizes the
                // footer only once.
                headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                headViewHeight = (int) DisplayUtil.dpToPx(214);
                itemViewHeight = (int) DisplayUtil.dpToPx(83) * dataList.size();
                int height = headViewHeight
                        + DisplayUtil.getStatusBarHeight(getActivity())
                        + (int) DisplayUtil.dpToPx(44)
                        + itemViewHeight;
                if (height < DisplayUtil.getScreenHeight()) {
                    RecyclerView.LayoutParams footParams = (RecyclerView.LayoutParams) footerView.getLayoutParams();
                    if (DisplayUtil.getScreenHeight() - height < (int) DisplayUtil.dpToPx(65f)) {
                        footParams.height = (int) DisplayUtil.dpToPx(65f);
                    } else {
                        footParams.height = DisplayUtil.getScreenHeight() - height;
                    }
                    footerView.setLayoutParams(footParams);

                } else {
                    RecyclerView.LayoutParams footParams = (RecyclerView.LayoutParams) footerView.getLayoutParams();
                    footParams.height = (int) DisplayUtil.dpToPx(65f);
                    footerView.setLayoutParams(footParams);
                }
            }
        });
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes onIncomeBack clear the old records. The wallet is
                // reloaded too, so the balance stays in step with the list.
                mPageIndex = 1;
                presenter.getIncomeWallet();
                refreshData();
            }

            @Override
            public void onLoadMore() {
                // Load-more reuses mPageIndex, which onIncomeBack has already advanced past the
                // last page received.
                refreshData();
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });

        layout_icon_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(getActivity(), "income_help", "我的收入-查看右上角收入说明");
                clickIllustration();
            }
        });

        tipcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLay.setVisibility(View.GONE);
            }
        });

        // The tip overlay closes either from its cancel icon or from a tap anywhere on it.
        tipLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLay.setVisibility(View.GONE);
            }
        });

        //提现
        tv_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped until the wallet has loaded, and a network check comes before
                // the identity request is sent.
                if(walletBean == null) {
                    return;
                }
                if (!AppUtils.isNetworkAvailable()){
                    showToast(getResources().getString(R.string.err_network), false);
                    return;
                }
                requestHasAuth();
            }
        });

        //明细item
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<IncomeBean>() {
            @Override
            public void onClick(int position, IncomeBean dataBean) {
                StatisticsUtil.onEvent(getActivity(), "income_click_detail", "我的收入-查看明细");
                if (dataBean == null) {
                    return;
                }
                // Type "1" is an income record and opens its detail with the whole bean. Type "2"
                // is a withdrawal and opens the cash detail by its amid, turned into a string. Any
                // other type does nothing.
                switch (dataBean.getType()) {
                    case "1":
                        gotoIncomeDetail(dataBean);
                        break;
                    case "2":
                        gotoCashDetail(""+dataBean.getAmid());
                        break;
                }
            }
        });
    }

    /**
     * 是否完成了实名认证
     */
    public void requestHasAuth() {
        // Asks the server whether the identity check is done. Status 1 goes on to withdrawal, and
        // any other status shows the verification dialog. On failure, an offline device gets only
        // a toast, while other errors also show the dialog.
        new MemberApi().checkHasAuth(new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isSuccess, ResponseResult response) {
                // The response can arrive after the screen has closed, so it is dropped when there
                // is no live activity. The isAdded checks guard getString inside showDialog.
                if (getActivity() == null || getActivity().isFinishing()) return;
                int status = response.getStatus();
                if(status == 1) {
                    gotoCashFragment();
                } else {
                    if (isAdded()) goToAuth();
                }
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                if (!AppUtils.isNetworkAvailable()) {
                    CommonTools.showToast(getActivity(), R.string.err_network, false);
                    return;
                }
                if (isAdded()) goToAuth();
            }

            @Override
            public void done() {
            }
        });
    }

    /**
     * 去实名认证
     */
    public void goToAuth() {
        showDialog();
    }

    public void clickIllustration() {
        tipLay.setVisibility(View.VISIBLE);
    }

    private SimpleDialog builder;
    public void showDialog() {
        // Returns early while a dialog held in builder is showing, so repeated taps don't stack
        // dialogs. Because gotoCashFragment stores its dialog in the same field, a visible
        // withdrawal-time dialog also blocks this one.
        if (builder != null && builder.isShowing()) {
            return;
        }
        String content = getString(R.string.reward_checkidentitytext);
        builder = new SimpleDialog(getActivity())
                .setTitle(getString(R.string.reward_checkidentitytitle))
                .setContent(content)
                .setPositiveButton(getString(R.string.reward_gotocheckidentity), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the ID verification page with action "wallet" and a fade
                        // transition.
                        startActivity(new Intent(getActivity(), AuthIDCardWebInfoActivity.class).putExtra("action","wallet"));
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        builder.show();
    }

    public void gotoCashFragment() {
        // When withdrawal is allowed, CashActivity is started with the wallet under "key-bean" and
        // request code 1, and onActivityResult reads its result. Otherwise a dialog explains that
        // settlement time has not come yet.
        if (walletBean.getCan_withdrawal()) {
            StatisticsUtil.onEvent(getActivity(), "income_withdraw", "我的收入-点击提现");
            Intent intent = new Intent(getActivity(), CashActivity.class);
            intent.putExtra("key-bean", walletBean);
            startActivityForResult(intent, 1);

        } else {
            StatisticsUtil.onEvent(getActivity(), "income_withdraw_outoftime", "我的收入-提示未到结算时间");
            builder = new SimpleDialog(getActivity())
                    .setTitle(getString(R.string.reward_isnotcashtime))
                    .setContent(getString(R.string.reward_cashlimittext))
                    .setPositiveButton(getString(R.string.reward_ihaveknown), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setNegativeButton(getString(R.string.reward_watchillustration), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the tip overlay is shown, so the
                            // overlay is not hidden behind it.
                            builder.dismiss();
                            clickIllustration();
                        }
                    });
            builder.show();
        }
    }

    @Override
    public void onWalletBack(int code, AuthorWalletBean bean) {
        // Only code 1 updates the screen. A null bean returns before the spinners are stopped.
        if (code == 1) {
            if (bean == null) {
                return;
            }
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.setLoadingMore(false);
            this.walletBean = bean;

            // The first two characters, "¥ ", are drawn at 20dp, and the amount text after them at
            // 34dp. The span bounds 0..2 match that prefix exactly.
            String content = "¥ " + AppUtils.convertString2Double(bean.getCurrent_amount());
            Spannable hint = new SpannableString(content);
            hint.setSpan(new AbsoluteSizeSpan((int) com.zalmelin.app.utils.DisplayUtil.dpToPx(20)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            hint.setSpan(new AbsoluteSizeSpan((int) com.zalmelin.app.utils.DisplayUtil.dpToPx(34)), 2, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_money.setText(hint, TextView.BufferType.SPANNABLE);
            // A total of zero stretches the empty view to fill the screen below the header and
            // shows it. Any other total hides it.
            if (Double.parseDouble(bean.getTotal_amount()) == 0) {
                needSetHeadSpaceView();
                if (layout_empty.getVisibility() != View.VISIBLE) {
                    layout_empty.setVisibility(View.VISIBLE);
                }
            } else {
                if (layout_empty.getVisibility() != View.GONE) {
                    layout_empty.setVisibility(View.GONE);
                }
            }
        } else {
            // A failure on a device that is online shows nothing.
            if (!AppUtils.isNetworkAvailable()) {
                showToast(getResources().getString(R.string.err_network), false);
            }
        }
    }

    /**
     * The empty view's height is the screen height minus the same 214dp header, status bar and
     * 44dp bar used in needSetFooterHeight, so the empty state fills the visible area.
     */
    public void needSetHeadSpaceView() {
        int headView = DisplayUtils.dip2px(214) + DisplayUtil.getStatusBarHeight(getActivity()) + (int) DisplayUtil.dpToPx(44);
        RelativeLayout.LayoutParams emptyParams = (RelativeLayout.LayoutParams) layout_empty.getLayoutParams();
        emptyParams.height = DisplayUtil.getScreenHeight() - headView;
        layout_empty.setLayoutParams(emptyParams);
    }

    @Override
    public void onIncomeBack(int code, List<IncomeBean> list) {
        if (list != null) {
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.setLoadingMore(false);
            if (mPageIndex == 1) {
                dataList.clear();
            }
            dataList.addAll(list);
            mAdapter.notifyDataSetChanged();
            //没有更多数据
            if ((list.size() == 0 && mPageIndex != 1) || list.size() == 1) {
                footerView.setVisibility(View.VISIBLE);
                mRefreshLayout.setHasNoMoreData();
                needSetFooterHeight();
            } else {
                footerView.setVisibility(View.GONE);
                mRefreshLayout.setHasMoreData();
            }
            // The index advances even after an empty page, so the next load-more asks for the
            // following page.
            mPageIndex++;

            // The empty view is only ever shown here. Hiding it is left to onWalletBack.
            if (dataList.size() == 0 && (layout_empty.getVisibility() != View.VISIBLE)) {
                layout_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshData() {
        // Offline: shows the full-height empty view when nothing is listed and stops both spinners
        // without changing mPageIndex.
        if (!AppUtils.isNetworkAvailable()) {
            showToast(getResources().getString(R.string.err_network), false);
            if (dataList.isEmpty()) {
                needSetHeadSpaceView();//更换为在head内最大高度
                layout_empty.setVisibility(View.VISIBLE);
            }
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.setLoadingMore(false);
            return;
        }
        // mPageIndex only moves when a response arrives, so a second call made before then
        // requests the same page again.
        presenter.getIncomeBean(mPageIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data replaces walletBean from "key-bean", whatever the request
        // or result code. The balance text in the header is not redrawn here.
        if(data != null ) {
            walletBean = data.getParcelableExtra("key-bean");
        }
    }

    /**
     * 跳转到收入详情
     * @param bean
     */
    private void gotoIncomeDetail(IncomeBean bean) {
        Intent intent = new Intent();
        // The detail screen gets the whole record under "key-bean", while gotoCashDetail passes
        // only the id under "key-id".
        intent.putExtra("key-bean", bean);
        JumpUtils.toActivity(getActivity(), intent, IncomeDetailActivity.class);
    }

    /**
     * 跳转到提现详情
     */
    private void gotoCashDetail(String id) {
        Intent intent = new Intent();
        intent.putExtra("key-id", id);
        JumpUtils.toActivity(getActivity(), intent, CashDetailActivity.class);
    }

    @Override
    protected boolean needToolBar() {
        // No toolbar from the base class, since the layout has its own back control (rl_back) and
        // status bar spacer.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myincome_layout;
    }
}
