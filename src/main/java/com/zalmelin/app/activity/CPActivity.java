/*
 * Shows one item's profile and book list in the MVP style. CPPresenter reads the Intent and loads
 * data, then calls back refreshList, finishRefreshLoadMore and initHeaderView. initView makes the
 * status bar translucent and moves the title bar and content down by the status bar height.
 * Scrolling the collapsing app bar sets the alpha of the title background, name and divider, and
 * switches the icons once they are fully opaque. Pull-to-refresh and load-more are passed to the
 * presenter.
 */
package com.zalmelin.app.activity;

import android.databinding.DataBindingUtil;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.base.MvpBaseActivity;
import com.zalmelin.app.adapter.CPAdapter;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.bean.CpInfoBean;
import com.zalmelin.app.databinding.ActivityCpNewBinding;
import com.zalmelin.app.mvp.contract.CPContract;
import com.zalmelin.app.mvp.presenter.CPPresenter;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.bumptech.glide.Glide;
import com.engine.library.common.tools.CommonTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class CPActivity extends MvpBaseActivity<CPPresenter> implements CPContract.CPView, View.OnClickListener {
    RecyclerView recyclerView;
    public SmartRefreshLayout mRefreshLayout;
    private CPAdapter adapter;
    /**
     * The last alpha applied, used to skip repeated offset events with the same value.
     */
    private float alpha = 0;
    public static final String PRODUCE_TYPE = "PRODUCE_TYPE";
    private ActivityCpNewBinding binding;

    @Override
    protected void initView() {
        setNoFitsSystemWindows();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Content is drawn under the status bar from KitKat on, so the extra top space below
            // is needed there.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Binds the already-set content view from getLayoutId rather than inflating a new one.
        binding = DataBindingUtil.bind(getContentView());

        // Must run before reportPageView, which reads coopid from the presenter.
        mPresenter.getIntentData(getIntent());
        int statusbarHeight = CommonTools.getStatusbarHeight(this);

        ViewGroup.LayoutParams layoutParams = binding.titleBar.getLayoutParams();
        // The title bar grows by the status bar height so its own content sits below the
        // translucent bar.
        layoutParams.height += statusbarHeight;
        binding.titleBar.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams llLayoutParams = (RelativeLayout.LayoutParams) binding.ll.getLayoutParams();
        // The top margin keeps this container clear of the status bar.
        llLayoutParams.setMargins(0, statusbarHeight, 0, 0);
        binding.ll.setLayoutParams(llLayoutParams);

        ClassicsFooter mClassicsFooter = new ClassicsFooter(this);
        binding.refreshLayout.setRefreshFooter(mClassicsFooter);

        // Starts empty; refreshList replaces the data later.
        adapter = new CPAdapter(this, new ArrayList<>(), binding.recyclerView);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);

        initListener();
        // INVISIBLE keeps the share icon's space in the title bar while hiding it.
        binding.share.setVisibility(View.INVISIBLE);

        //打点
        StatisticsUtil.reportPageView("android_coo_" + mPresenter.coopid);
    }

    private void initListener() {
        binding.returnBar.setOnClickListener(this);
        binding.refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mPresenter.loadMoreContent();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mPresenter.refreshData();
            }
        });

        binding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Doubles the scrolled fraction and caps it at 1, so the title is fully opaque
                // halfway through the collapse. For example, an offset of -150 on a 600 px bar
                // gives 0.25*2 = 0.5, and -300 or beyond gives 1.
                float self_alpha = Math.abs(verticalOffset * 1.f / appBarLayout.getMeasuredHeight()) * 2;
                if (self_alpha > 1) self_alpha = 1f;
                if (self_alpha == alpha) return;
                alpha = self_alpha;
                binding.titleBg.setAlpha(alpha);
                binding.name.setAlpha(alpha);
                binding.cut.setAlpha(alpha);
                // Only full opacity switches to the icon pair meant for the opaque bar; any lower
                // value keeps the pair used over the header image.
                if (alpha >= 1) {
                    binding.returnBar.setImageResource(R.mipmap.icon_nav_back_b);
                    binding.share.setImageResource(R.mipmap.icon_nav_share);
                } else {
                    binding.returnBar.setImageResource(R.mipmap.icon_nav_back_s);
                    binding.share.setImageResource(R.mipmap.ico_share_shadow_40);
                }
            }
        });
    }

    @Override
    protected void initData() {
        mPresenter.initData();
    }

    @Override
    public void refreshList(List<BookItem> list) {
        adapter.setData(list);
    }

    @Override
    public void finishRefreshLoadMore() {
        // Both are finished because the presenter uses this one callback after either a refresh or
        // a load-more.
        binding.refreshLayout.finishRefresh();
        binding.refreshLayout.finishLoadmore();
    }

    @Override
    public void initHeaderView(CpInfoBean cpInfoBean) {
        binding.societyName.setText(cpInfoBean.getName());
        binding.name.setText(cpInfoBean.getName());
        // A null description is shown as an empty string.
        binding.societySummary.setText(cpInfoBean.getDescription() == null ? "" : cpInfoBean.getDescription());
        Glide.with(this).load(cpInfoBean.getImg()).centerCrop().error(R.drawable.cp_logo).into(binding.societyIcon);
        // The line count is known only after layout, so it is checked in a posted runnable; more
        // than 3 lines shows the expand icon.
        binding.societyName.post(new Runnable() {
            @Override
            public void run() {
                if (binding.societySummary.getLineCount() > 3) {
                    binding.ivShowall.setVisibility(View.VISIBLE);
                } else {
                    binding.ivShowall.setVisibility(View.GONE);
                }
            }
        });
        binding.ivShowall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the line limit to show the full summary, then hides the expand icon
                // since it is no longer needed.
                binding.societySummary.setMaxLines(Integer.MAX_VALUE);
                binding.ivShowall.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_bar:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout that the base class inflates and that initView binds.
        return R.layout.activity_cp_new;
    }
}
