/*
 * Shows a paged list of reward messages. initView finds the views, builds the adapter over the
 * shared dataList and starts the first load, and the presenter replies through
 * getRewardMessageListData. pageIndex holds the next page to request: refresh and the reset button
 * set it back to 1, and each non-empty successful page raises it by one. Page 1 replaces the list
 * and later pages append to it. After every reply the refresh and load-more indicators are
 * stopped, and checkoutHasData shows either the list or the empty view depending on whether any
 * rows are held.
 */
package com.zalmelin.app.view.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.RewardMessageAdapter;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.bean.RewardMessageBean;
import com.zalmelin.app.presenter.RewardMessagePresenter;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.view.IRewardMessageView;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RewardMessageFragment extends BaseFragment implements IRewardMessageView{

    /**
     * Created in initView; the replies to its requests arrive in getRewardMessageListData.
     */
    private RewardMessagePresenter presenter;

    //打赏消息列表
    public RecyclerView recycleView;
    //刷新组件
    public SwipeRefreshLayout refreshLayout;
    //网络断开,异常提示视图
    public RelativeLayout errorView;
    //无数据提示视图
    public RelativeLayout emptyView;
    private TextView tv_no_data;
    private RewardMessageAdapter adapter;

    /**
     * 1-based number of the next page to request; it only increases after a successful page that
     * has at least one row.
     */
    public int pageIndex = 1;
    private ImageButton backView;
    /**
     * The adapter renders this same list, so it is changed in place and followed by
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
     */
    List<RewardMessageBean> dataList = new ArrayList<>();
    private TextView errorHint;
    private TextView titleView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        presenter = new RewardMessagePresenter(this);
        titleView = (TextView)findViewById(R.id.titlebar_title_tv);
        recycleView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        emptyView =  (RelativeLayout) findViewById(R.id.no_data_rl);
        errorView =  (RelativeLayout) findViewById(R.id.tag_empty);
        backView = (ImageButton) findViewById(R.id.titlebar_left_ib);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        // The hint text lives inside errorView, so errorView has to be looked up first.
        errorHint = (TextView)errorView.findViewById(R.id.hint);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycleView.setLayoutManager(layoutManager);
        // Int extra from the hosting activity's intent, 0 when it is absent, which is passed on to
        // the adapter.
        int tab = getActivity().getIntent().getIntExtra("key-int", 0);
        adapter = new RewardMessageAdapter(getActivity(), dataList, tab, recycleView);
        recycleView.setAdapter(adapter);

        initListener();

        loadData();
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the next reply replace the whole list instead of
                // appending to it; the adapter's point count is also reset to 0.
                pageIndex = 1;
                loadData();
                adapter.setPointCount(0);
            }

            @Override
            public void onLoadMore() {
                // No reset here, because pageIndex already points one page past the last page
                // loaded.
                loadData();
            }
        });
        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same restart as pull-to-refresh.
                pageIndex = 1;
                loadData();
                adapter.setPointCount(0);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        titleView.setText("打赏");
        tv_no_data.setText("您还没有收到打赏(๑• ω •๑)");
    }

    private void loadData() {
        // The dialog is dismissed at the start of getRewardMessageListData.
        showLoadingDialog();
        presenter.getRewardMessage(pageIndex);
    }

    /**
     * Handles a failed reply and a reply with no rows. On page 1 the old rows are cleared so that
     * stale data is not shown. On later pages the loaded rows stay and load-more is marked as
     * having no more data.
     */
    private void requestNoData() {
        if (pageIndex == 1) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        if (this.refreshLayout != null) {
            this.refreshLayout.setHasNoMoreData();
        }
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);

        checkoutHasData();
    }

    /**
     * Makes visibility follow dataList: with rows, the refresh layout and list are shown and
     * emptyView is hidden; with none, the reverse. Each view is changed only when its state
     * differs, and INVISIBLE is used rather than GONE.
     */
    private void checkoutHasData() {
        if (dataList != null && dataList.size() > 0) {
            if (refreshLayout.getVisibility() != View.VISIBLE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            if (recycleView.getVisibility() != View.VISIBLE) {
                recycleView.setVisibility(View.VISIBLE);
            }
            if (emptyView.getVisibility() != View.INVISIBLE) {
                emptyView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (refreshLayout.getVisibility() != View.INVISIBLE) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            if (recycleView.getVisibility() != View.INVISIBLE) {
                recycleView.setVisibility(View.INVISIBLE);
            }
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Example: with pageIndex 1 a reply of code 1 with 20 rows clears the list, adds the 20 rows
     * and sets pageIndex to 2; if the next load-more returns 0 rows, requestNoData keeps the 20
     * rows and marks that there is no more data.
     */
    @Override
    public void getRewardMessageListData(int code, List<RewardMessageBean> listBean) {
        dismissLoadingDialog();
        if (code == 1) {
            // A successful code hides any error view shown by an earlier failure.
            showNotConnectNet(false, "");
            if (listBean == null) {
                requestNoData();
                return;
            }
            if (listBean.size() < 1) {
                requestNoData();
                return;
            }
            if (pageIndex == 1) {
                dataList.clear();
            }
            // Incremented before the rows are added, and only on this non-empty success path.
            pageIndex++;
            dataList.addAll(listBean);
            adapter.notifyDataSetChanged();

        } else {
            // Any code other than 1 is a failure; the error view appears only when no network is
            // available, otherwise only the list or empty state is updated.
            requestNoData();
            if (!AppUtils.isNetworkAvailable()) {
                showNotConnectNet(true, getString(R.string.data_err_connect_service));
            }
        }

        // Reached after a non-empty success or after a failure; the early-return paths stop these
        // indicators inside requestNoData.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);

        checkoutHasData();
    }

    @Override
    protected boolean needToolBar() {
        // The fragment uses the title bar views from its own layout instead of the base toolbar.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_fish_feed;
    }

    /**
     * 显示或者隐藏 无网络 或者 连接服务器异常视图
     */
    private void showNotConnectNet(boolean isShow, String hint) {
        // The hint is formatted into base_service_error_hint. The text is set only when the view
        // goes from hidden to visible, so a second call with a new hint while the view is already
        // shown keeps the old text.
        if (errorView == null) {
            return;
        }
        if (isShow) {
            if (errorView.getVisibility() != View.VISIBLE) {
                errorView.setVisibility(View.VISIBLE);

                if (this.errorHint != null) {
                    this.errorHint.setText(getString(R.string.base_service_error_hint, hint));
                }
            }
        } else {
            if (errorView.getVisibility() != View.GONE) {
                errorView.setVisibility(View.GONE);
            }
        }
    }
}
