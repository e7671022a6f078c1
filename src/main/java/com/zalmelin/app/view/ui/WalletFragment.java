/*
 * Shows the user's coin wallet: a header with balance data and a paged history list, inside a
 * pull-to-refresh layout with load-more. The presenter is created in onCreate and asked for the
 * header and page 1 of history once the views exist. Its results come back through getHeaderView
 * and getUserHistory, which fill the adapter. pageIndex is shared state: refresh, onReloadData and
 * successful payments reset it to 1, and each non-empty page moves it forward. A recharge dialog
 * opened from the adapter reports payment results and triggers a refresh on success.
 */
package com.zalmelin.app.view.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.WalletAdapter;
import com.zalmelin.app.base.BaseLodingFragment;
import com.zalmelin.app.bean.UserCoinBean;
import com.zalmelin.app.bean.WalletBean;
import com.zalmelin.app.interfac.PayResultCallBack;
import com.zalmelin.app.presenter.WalletPresenter;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.StatusBarUtil;
import com.zalmelin.app.view.IWalletView;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WalletFragment extends BaseLodingFragment implements IWalletView{


    /**
     * Next history page to request; it starts at 1 and only grows when a page returns items.
     */
    private int pageIndex = 1;
    private RecyclerView recycler_view;
    private SwipeRefreshLayout swipe_refresh_layout;

    private RelativeLayout layout_desc;
    private RelativeLayout layout_icon_desc;
    private View status_view;
    private WalletDialog walletDialog;
    private WalletAdapter adapter;

    /**
     * Created in onCreate so that it exists before initSuccessView calls it.
     */
    WalletPresenter<WalletFragment> presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new WalletPresenter<>(this);
    }

    /**
     * Backing list for the history rows; getUserHistory clears it on page 1 and appends to it on
     * later pages.
     */
    private List<UserCoinBean> dataList = new ArrayList<>();
    @Override
    protected void initSuccessView(Bundle savedInstanceState) {
        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        layout_desc = (RelativeLayout) findViewById(R.id.layout_desc);
        layout_icon_desc = (RelativeLayout) findViewById(R.id.layout_icon_desc);
        status_view = findViewById(R.id.status_view);
        adapter = new WalletAdapter(this,dataList);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_view.setAdapter(adapter);
        // From KitKat on, the status bar is made translucent, and status_view is sized to the
        // status bar height so the content sits below it. On older versions the spacer is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) status_view.getLayoutParams();
            params.height = CommonTools.getStatusbarHeight(getActivity());
            status_view.setLayoutParams(params);
            status_view.getBackground().mutate().setAlpha(0);
            status_view.setBackgroundColor(Color.parseColor("#eaf5ff"));
        }else{
            status_view.setVisibility(View.GONE);
        }
        // A light status bar gets the skinned light background and otherwise black; if the skin
        // call throws, the spacer falls back to plain black.
        try {
            if (StatusBarUtil.StatusBarLightMode(getActivity()) > 0) {
                SkinManager.with(status_view)
                        .addViewAttrs("background",R.color.color_eaf5ff_1a1a1a)
                        .applySkin(true);
            } else {
                SkinManager.with(status_view)
                        .addViewAttrs("background",R.color.color_000000)
                        .applySkin(true);
            }
        }catch (Exception e){
            status_view.setBackgroundColor(Color.BLACK);
        }
        // Listeners are attached before data is requested. The pay-click listener reads
        // walletDialog only when clicked, so creating the dialog afterwards is fine.
        initListener();
        presenter.getWalletBean();
        presenter.getUserHistory(pageIndex);
        walletDialog = new WalletDialog(getActivity(), new PayResultCallBack() {
            /**支付成功*/
            @Override
            public void paySuccess() {
                showToast(getString(R.string.recharge_success), true);
                // The loading dialog stays up until getUserHistory dismisses it when the refreshed
                // history arrives.
                showLoadingDialog();
                refresh();
            }

            /** 支付失败*/
            @Override
            public void payFailed(String info) {
                showToast(info, false);
            }

            /** 取消充值*/
            @Override
            public void edit() {
                showToast(getString(R.string.recharge_cancel), false);
            }
        });
        // Tapping the help panel hides it again; layout_icon_desc shows it.
        layout_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_desc.setVisibility(View.INVISIBLE);
            }
        });
    }



    private void initListener(){
        adapter.setOnClickPayViewListener(new WalletAdapter.OnClickPayViewListener() {
            @Override
            public void clickPayView() {
                // Without a network the dialog is not opened; only a toast is shown.
                if (!AppUtils.isNetworkAvailable()) {
                    showToast(getResources().getString(R.string.err_network), false);
                    return;
                }
                if (!walletDialog.isShowing()) {
                    walletDialog.dismiss();
                }
                walletDialog.show();
            }
        });
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                // Load-more uses the current pageIndex, which already points past the last page
                // received.
                presenter.getUserHistory(pageIndex);
            }
        });
        //使用说明
        layout_icon_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(),"bearbi_help");
                layout_desc.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishFragment();
            }
        });
    }


    @Override
    public void onReloadData() {
        pageIndex = 1;
        presenter.getWalletBean();
        presenter.getUserHistory(pageIndex);
    }

    @Override
    public void getHeaderView(int type, WalletBean walletBean) {
        if (type == 1) {
            showSuccessView();
            adapter.setHeadViewData(walletBean);
            adapter.notifyDataSetChanged();
        } else {
            showSuccessView();

            if (!AppUtils.isNetworkAvailable()) {
                showToast(getResources().getString(R.string.err_network), false);
            }
        }
    }
    public void refresh() {
        pageIndex = 1;
        presenter.getWalletBean();
        presenter.getUserHistory(pageIndex);
    }
    @Override
    public void getUserHistory(int type, List<UserCoinBean> userCoinBeans) {
        dismissLoadingDialog();
        if (type == 2) {
            swipe_refresh_layout.setRefreshing(false);
            swipe_refresh_layout.setLoadingMore(false);
            return;
        }
        if (pageIndex==1){
            dataList.clear();
        }
        if (userCoinBeans != null && userCoinBeans.size() > 0) {
            pageIndex++;
            dataList.addAll(userCoinBeans);
            if (userCoinBeans.size()<20){
                adapter.setSHowNoMoreData(true);
            } else{
                adapter.setSHowNoMoreData(false);
            }
            adapter.notifyDataSetChanged();
        }else{
            // An empty page after page 1 also tells the refresh layout that no more pages exist;
            // an empty first page only shows the footer.
            if (pageIndex>1){
                swipe_refresh_layout.setHasNoMoreData();
            }
            adapter.setSHowNoMoreData(true);
            adapter.notifyDataSetChanged();
        }
        swipe_refresh_layout.setRefreshing(false);
        swipe_refresh_layout.setLoadingMore(false);
    }




    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    protected int getSuccessLayoutId() {
        return R.layout.activity_zalmelin_account;
    }

    @Override
    protected boolean firstShowLoding() {
        return false;
    }


}
