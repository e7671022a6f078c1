/*
 * Shows the books that have automatic chapter purchase turned on and lets the user turn it off per
 * book. initView binds the layout, sets the empty-view text and wires a pull-to-refresh list.
 * initData asks the presenter to init and then fetch. The presenter answers through the IView
 * callbacks: showBookList refills the list, and cancelAutoBuy removes one book by id. A cancel tap
 * from the adapter opens a confirmation dialog, and only its positive button reaches the
 * presenter.
 */
package com.zalmelin.app.activity;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.base.MvpBaseActivity;
import com.zalmelin.app.adapter.AutoBuyAdapter;
import com.zalmelin.app.bean.AutoBuyBookBean;
import com.zalmelin.app.databinding.ActivityAutoBuyBinding;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.mvp.contract.AutoBuyContract;
import com.zalmelin.app.mvp.presenter.AutoBuyPresenter;
import com.zalmelin.app.skinloader.utils.ResourceTransformUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class AutoBuyActivity extends MvpBaseActivity<AutoBuyPresenter> implements View.OnClickListener, OnRefreshLoadmoreListener, AutoBuyAdapter.OnCancelListener, AutoBuyContract.IView {
    /**
     * Id of the book whose cancellation was last confirmed; it is set only inside the dialog's
     * positive handler.
     */
    private String bid;
    /**
     * Handed to the adapter at construction; showBookList clears and refills this same object
     * rather than replacing it, so the reference the adapter received stays current.
     */
    private List<AutoBuyBookBean> list = new ArrayList<>();
    private AutoBuyAdapter adapter;
    private ActivityAutoBuyBinding binding;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auto_buy;
    }

    @Override
    protected void initView() {
        binding= DataBindingUtil.bind(getContentView());
        setEmptyOrErrorLayout(binding.smartRefresh);
        TextView tvEmpty = (TextView) mLoadingAndRetryManager.getEmptyView().findViewById(R.id.tv_no_data);
        tvEmpty.setText(getResources().getString(R.string.other_nothing));
        binding.rlBack.setOnClickListener(this);
        binding.smartRefresh.setOnRefreshLoadmoreListener(this);
        // Only pull-to-refresh is active; onLoadmore has an empty body, so enabling load-more
        // would show a spinner that nothing ends.
        binding.smartRefresh.setEnableLoadmore(false).setEnableRefresh(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ResourceTransformUtils.getDrawable(this, R.drawable.divider));
        binding.recyclerView.addItemDecoration(itemDecoration);
        adapter = new AutoBuyAdapter(this, list, this);
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // init is called before the first getBookList on each start, while onRefresh and onRetry
        // call only getBookList.
        mPresenter.init();
        mPresenter.getBookList();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPresenter.getBookList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {

    }

    @Override
    public void onCancel(final int pos) {
        SimpleDialog cancelDialog = new SimpleDialog(this);
        cancelDialog.setContent("取消后将不会在阅读时\n自动购买付费章节");
        cancelDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is resolved when the user confirms, not when the dialog opens, so
                // it indexes list as it stands at that moment.
                bid = list.get(pos).getBid();
               mPresenter.cancelAutoBuy(bid);
            }
        }).setNegativeButton("再想想", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }


    /**
     * The refresh indicator is stopped on every result. A null or empty result shows the empty
     * view but leaves the earlier entries in list untouched.
     */
    @Override
    public void showBookList(List<AutoBuyBookBean>  beanList) {
        binding.smartRefresh.finishRefresh();
        if(beanList!=null && beanList.size()>0){
            list.clear();
            list.addAll(beanList);
            adapter.notifyDataSetChanged();
            mLoadingAndRetryManager.showContent();
        }else {
            mLoadingAndRetryManager.showEmpty();
        }
    }

    @Override
    public void cancelAutoBuy(String bid) {
        // Presenter callback after a successful cancellation; removal goes through the adapter by
        // book id, not by position.
        adapter.delete(bid);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // After the base retry handling, the list is fetched again, the same request that
        // pull-to-refresh makes.
        mPresenter.getBookList();
    }

}
