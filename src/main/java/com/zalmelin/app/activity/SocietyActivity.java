/*
 * Shows one society's page: a collapsing header with the group's name, logo, summary and member
 * strip, above a paged list of books. initView binds the layout, lets the presenter read the
 * launching intent, pads the title bar for the status bar and wires both adapters; initData then
 * asks the presenter to load. The presenter answers through initHeaderView, refreshList and
 * hideLoading, while pull-to-refresh and load-more go back to the presenter. The header payload
 * kept in mUgbBean is reused by the share button, which does nothing until a header with a group
 * has arrived.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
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
import com.zalmelin.app.adapter.SocietyAdapter;
import com.zalmelin.app.adapter.SocietyMemberAdapter;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.bean.SocietyBean;
import com.zalmelin.app.databinding.ActivitySocietyBinding;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.mvp.contract.SocietyContract;
import com.zalmelin.app.mvp.presenter.SocietyPresenter;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.share.ShareManager;
import com.zalmelin.app.utils.share.ShareModel;
import com.bumptech.glide.Glide;
import com.engine.library.common.tools.CommonTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class SocietyActivity extends MvpBaseActivity<SocietyPresenter> implements SocietyContract.SocietyView,
        View.OnClickListener {

    /**
     * Public key string; nothing in this class reads it.
     */
    public static final String PRODUCE_TYPE = "PRODUCE_TYPE";
    private SocietyAdapter adapter;
    private SocietyMemberAdapter memberAdapter;
    private ActivitySocietyBinding binding;

    public SmartRefreshLayout mRefreshLayout;
    RecyclerView recyclerView;

    /**
     * Last alpha applied to the title bar widgets, from 0 with the header expanded up to 1; the
     * offset listener compares against it so views are only touched when the value changes.
     */
    private float alpha = 0;
    /**
     * Set on every initHeaderView call, before its null check, so a header without a group clears
     * it again; the share click returns early while it is null.
     */
    private SocietyBean.UgbBean mUgbBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_society;
    }

    @Override
    protected void initView() {

        // With a translucent status bar the content draws underneath it, which is why the title
        // bar and ll are pushed down by the status bar height further on.
        setNoFitsSystemWindows();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
        }

        // The content view already exists, so it is bound rather than inflated.
        binding = DataBindingUtil.bind(getContentView());

        // Must run before the page-view report at the end of initView, which reads
        // mPresenter.societyID.
        mPresenter.getIntentData(getIntent());

        int status = CommonTools.getStatusbarHeight(this);

        ViewGroup.LayoutParams layoutParams = binding.titleBar.getLayoutParams();
        // Grows the title bar by the status bar height, e.g. 48px plus a 24px status bar gives
        // 72px, so its background covers the status bar area.
        layoutParams.height = layoutParams.height + status;
        binding.titleBar.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.ll.getLayoutParams();
        // ll gets the same offset as a top margin; the cast requires ll's parent to be a
        // RelativeLayout.
        params.setMargins(0, status, 0, 0);
        binding.ll.setLayoutParams(params);


        binding.refreshLayout.setRefreshFooter(new ClassicsFooter(this));


        // Both adapters start empty and are filled later by refreshList and initHeaderView.
        adapter = new SocietyAdapter(this, new ArrayList<BookItem>(), binding.recyclerView);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);

        binding.recyclerMember.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        memberAdapter = new SocietyMemberAdapter(this, new ArrayList<>());
        binding.recyclerMember.setAdapter(memberAdapter);

        initListener();

        // The page view is reported as "android_club_" followed by the society id.
        StatisticsUtil.reportPageView("android_club_" + mPresenter.societyID);
    }

    private void initListener() {
        binding.returnBar.setOnClickListener(this);
        binding.share.setOnClickListener(this);
        // Both gestures only delegate to the presenter; the indicators are stopped in hideLoading.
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

                // Alpha grows twice as fast as the collapse and is capped at 1: with a 600px bar,
                // an offset of -150 gives 150/600*2 = 0.5, and -300 or beyond gives 1.
                float a = Math.abs(verticalOffset * 1.0f / appBarLayout.getMeasuredHeight()) * 2;
                if (a > 1.0f) {
                    a = 1.0f;
                }
                if (a != alpha) {
                    alpha = a;
                    binding.titleBg.setAlpha(alpha);
                    binding.name.setAlpha(alpha);
                    binding.cut.setAlpha(alpha);
                    // Only at full opacity are the back and share buttons switched to the other
                    // pair of images; any value below 1 restores the first pair.
                    if (alpha >= 1) {
                        binding.returnBar.setImageResource(R.mipmap.icon_nav_back_b);
                        binding.share.setImageResource(R.mipmap.icon_nav_share);

                    } else {
                        binding.returnBar.setImageResource(R.mipmap.icon_nav_back_s);
                        binding.share.setImageResource(R.mipmap.ico_share_shadow_40);
                    }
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
        // A null list is ignored, so the rows already shown stay.
        if (list != null) {
            adapter.setData(list);
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Stops both the refresh and the load-more indicator, since either request may be the one
        // that just ended.
        binding.refreshLayout.finishRefresh();
        binding.refreshLayout.finishLoadmore();
    }

    @Override
    public void initHeaderView(SocietyBean bean) {

        mUgbBean = bean.getUgb();

        if (mUgbBean == null) {
            return;
        }
        binding.societyName.setText(bean.getUgb().getGroupName());
        binding.name.setText(bean.getUgb().getGroupName());
        binding.societySummary.setText(bean.getUgb().getInfo() == null ? "" : bean.getUgb().getInfo());

        Glide.with(this).load(bean.getUgb().getLogoUrl()).centerCrop().error(R.drawable.society_logo).into(binding.societyIcon);


        // Line count is only known after layout, so the check is posted to run later; more than
        // three lines shows the expand button.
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
            public void onClick(View v) {
                // Lifting the line limit shows the whole summary, after which the expand button is
                // no longer needed.
                binding.societySummary.setMaxLines(Integer.MAX_VALUE);
                binding.ivShowall.setVisibility(View.GONE);
            }
        });

        memberAdapter.setData(bean.getUserList());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_bar:
                finish();
                break;
            case R.id.share:
                if (mUgbBean == null) {
                    return;
                }
                // Share link is the society share address plus the group id, e.g. base +
                // "?groupId=12".
                String shareUrl = UrlAddress.getShareSocietyUrl() + "?groupId=" + mUgbBean.getId();
                // Fills the share model from the header's name, id, logo and info; both
                // setSinaContent texts carry the share link.
                ShareManager.get().setLayout(binding.picLayout).shareWithUrl(this, binding.recyclerView, new ShareModel().setType
                        ("society").setTitle("分享社团-" + mUgbBean.getGroupName() + "-青松书社").setId(mUgbBean.getId()).setImageUrl(mUgbBean
                        .getLogoUrl()).setContent(mUgbBean.getInfo()).setSinaContent("分享" + mUgbBean.getGroupName() + "在@青松书社 的作品，快加入社团一起玩耍吧！" + shareUrl).setSinaContent2(this
                        .getString(R.string.share_content_hint11, mUgbBean.getGroupName(), shareUrl)).setUrl(shareUrl).get(), new OnShareCompleteListener() {
                    @Override
                    public void onShareComplete(SHARE_MEDIA media, int status) {
                        // The loading dialog is dismissed whatever the outcome.
                        dismissLoadingDialog();
                        // Only status 200 counts as success, and only then is the share reported
                        // through requestShareFish with type "group" and the group id.
                        if (status == 200) {
                            ShareManager.requestShareFish(activity, "group", "" + mUgbBean.getId(), media);
                            showToast(getResources().getString(R.string.share_success), true);
                        } else {
                            showToast(getResources().getString(R.string.share_failed), false);
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so ShareManager can complete share flows started from this screen.
        ShareManager.onShareActivityResult(this, requestCode, resultCode, data);
    }
}
