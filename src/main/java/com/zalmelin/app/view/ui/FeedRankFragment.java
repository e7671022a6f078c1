/*
 * Builds the ranking screen: a header image and tab strip over a ViewPager holding one or two
 * child ranking lists, chosen by the "tag" argument (both lists, gift only, or fish only).
 * initView measures the header and asks the presenter for page 1. The first usable response
 * creates the children and the pager adapter, and later responses are routed to the child on the
 * current page. Children report scroll, pull offset and refresh or load-more requests back here.
 * One scroll listener shared by both children moves the header up by the accumulated scroll,
 * capped at the image height. Paging keeps page1 for the gift list and page2 for the fish list.
 */
package com.zalmelin.app.view.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.TabFragmentPagerAdapter;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.bean.FeedRankBean;
import com.zalmelin.app.presenter.FeedRankPresenter;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.view.IFeedRankCallBack;
import com.zalmelin.app.view.PagerSlidingTabStrip;
import com.zalmelin.app.widget.viewpager.NoScrollViewPager;
import com.engine.library.common.tools.CommonTools;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class FeedRankFragment extends BaseFragment implements IFeedRankCallBack {
    FeedRankPresenter<FeedRankFragment> presenter;
    private String bookId;
    private PagerSlidingTabStrip mPagerTabStrip;
    private NoScrollViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;
    /**
     * List order is the page order, and refreshFragment indexes it with the pager's current item,
     * so it must match the order of mTitleArr.
     */
    private ArrayList<Fragment> mChildFragmentList = new ArrayList<>();

    private String[] mTitleArr;
    private RelativeLayout rl_back;
    private RelativeLayout rl_tab;
    private RelativeLayout rl_title_bar;

    private GiftRankChildFragment giftRankChildFragment;
    private FeedRankChildFragment feedRankChildFragment;

    private ImageView iv_top_bg;
    //状态栏
    private View status_view;
    private TextView tv_line;
    /**
     * Stays 0 (ALL_RANK) when no arguments bundle is present.
     */
    private int tag;


    /**
     * Shared by both child lists through the one scrollListener, and reset to 0 on every page
     * switch.
     */
    private int totalDy = 0;   //向下滑动总距离
    private int headerHeight = 0;  //图片高度


    /**
     * page1 counts pages for the gift list (stream 1) and page2 for the fish list (stream 2). Both
     * start at 1 to match the first request in initView.
     */
    private int page1 = 1;
    private int page2 = 1;

    /**
     * Set once initChildFragment has built the pages. After that, page-1 responses refresh the
     * current child instead of rebuilding.
     */
    private boolean isInitFragment;

    /**
     * Adds each scroll delta and shifts the image, tab strip and divider up by the total, until
     * the total reaches the image height; from then on they stay pinned. With headerHeight 300,
     * totals of 120 give -120, and a total of 450 gives -300.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            totalDy += dy;
            if (totalDy < headerHeight) {
                ViewHelper.setTranslationY(iv_top_bg, -totalDy);
                ViewHelper.setTranslationY(rl_tab, -totalDy);
                ViewHelper.setTranslationY(tv_line, -totalDy);
            } else {
                ViewHelper.setTranslationY(iv_top_bg, -headerHeight);
                ViewHelper.setTranslationY(rl_tab, -headerHeight);
                ViewHelper.setTranslationY(tv_line, -headerHeight);
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FeedRankPresenter<>(this);
        // Without an arguments bundle, bookId stays null and tag keeps its default of 0.
        if (bundle != null) {
            bookId = bundle.getString("bid");
            tag = bundle.getInt("tag");
        }

        // Title order must match the order children are added in initChildFragment. A tag outside
        // 0 to 2 leaves mTitleArr null.
        switch (tag){
            case FeedRankActivity.ALL_RANK :
                mTitleArr = new String[]{getString(R.string.giftrank), getString(R.string.feedrank)};

                break;
            case FeedRankActivity.FISH_RANK:
                mTitleArr = new String[]{getString(R.string.feedrank)};

                break;
            case FeedRankActivity.REWARD_RANK:
                mTitleArr = new String[]{getString(R.string.giftrank)};

                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedrank;
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        iv_top_bg = (ImageView) findViewById(R.id.iv_top_bg);

        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        mPagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        status_view = findViewById(R.id.status_view);
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        tv_line = (TextView) findViewById(R.id.tv_line);
        rl_tab = (RelativeLayout) findViewById(R.id.rl_tab);

        mViewPager.setNoScroll(true);

        // On KitKat and later the status bar becomes translucent, and status_view is sized to the
        // status bar height and made fully transparent. On older versions status_view is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) status_view.getLayoutParams();
            layoutParams.height = CommonTools.getStatusbarHeight(getActivity());
            status_view.setLayoutParams(layoutParams);
            // mutate() gives this view its own drawable state, so the alpha change does not reach
            // other views sharing the same background.
            status_view.getBackground().mutate().setAlpha(0);
        } else {
            status_view.setVisibility(View.GONE);
        }

        // Measuring with UNSPECIFIED before layout gives the natural heights. headerHeight and the
        // child spacer height in initChildFragment both rely on these measured values.
        iv_top_bg.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));


        rl_tab.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        headerHeight = iv_top_bg.getMeasuredHeight();  //图片测量真实高度
        // Requested only after headerHeight is known. The result arrives in onFeedBeanBack.
        presenter.getFeedRankBean(bookId, 1);
        initListener();

        if (tag == FeedRankActivity.FISH_RANK) {
            SkinManager.with(iv_top_bg).addViewAttrs("src", R.mipmap.bg_fish_top10).applySkin(true);
        }
    }


    /**
     * Acts only when pageNo is 1 and bean is non-null. The first such response builds the child
     * pages, and later ones go to refreshFragment.
     */
    @Override
    public void onFeedBeanBack(int pageNo, FeedRankBean bean) {

        if (pageNo == 1) {
            if (bean == null) return;
            if (!isInitFragment) {
                initChildFragment(bean);
            } else {
                refreshFragment(bean);
            }

        }
    }

    private void initListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAll();
            }
        });

        //全部榜单
        if (tag == FeedRankActivity.ALL_RANK) {
            //头部动画控制
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // On a page switch: change the header image, cancel any touch on the list
                    // being left, scroll the shown list to its top, and zero totalDy and all
                    // header translations. This keeps the header position in step with the new
                    // list's scroll.
                    switch (position) {
                        case 0:
                            //切换打赏榜
                            SkinManager.with(iv_top_bg).addViewAttrs("src", R.mipmap.bg_donate_top10).applySkin(true);
                            feedRankChildFragment.forceStopRecyclerViewScroll();
                            giftRankChildFragment.scrollGiftView(0);
                            totalDy = 0;

                            break;
                        case 1:
                            SkinManager.with(iv_top_bg).addViewAttrs("src", R.mipmap.bg_fish_top10).applySkin(true);
                            giftRankChildFragment.forceStopRecyclerViewScroll();
                            feedRankChildFragment.scrollFeedView(0);
                            totalDy = 0;
                            break;

                    }

                    ViewHelper.setTranslationY(iv_top_bg, 0);
                    ViewHelper.setTranslationY(rl_tab, 0);
                    ViewHelper.setTranslationY(tv_line, 0);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
    }

    /**
     * Spacer height is the measured image height plus the tab height plus 1, where the tab height
     * counts only in ALL_RANK. A 300px image and 40px tabs give 341, or 301 for a single list.
     * Both children are always created, but only the ones for tag become pages. The scroll
     * listener is set before the pages attach so each child's initView registers it.
     */
    private void initChildFragment(FeedRankBean bean) {
        int tab_height = 0;
        if (tag == FeedRankActivity.ALL_RANK) {
            tab_height = rl_tab.getMeasuredHeight();
        }

        giftRankChildFragment = GiftRankChildFragment.newInstance(bean.getReward_fans(), iv_top_bg.getMeasuredHeight() + tab_height + 1);
        feedRankChildFragment = FeedRankChildFragment.newInstance(bean.getFish_fans(), iv_top_bg.getMeasuredHeight() + tab_height + 1);
        giftRankChildFragment.setScrollListener(scrollListener);
        feedRankChildFragment.setScrollListener(scrollListener);
        // An unknown tag adds no pages.
        switch (tag) {

            case FeedRankActivity.ALL_RANK:
                mChildFragmentList.add(giftRankChildFragment);
                mChildFragmentList.add(feedRankChildFragment);
                break;
            case FeedRankActivity.REWARD_RANK:
                mChildFragmentList.add(giftRankChildFragment);
                // Single-list modes hide the tab strip, which is why tab_height stays 0 for them.
                rl_tab.setVisibility(View.GONE);
                SkinManager.with(iv_top_bg).addViewAttrs("src", R.mipmap.bg_donate_top10).applySkin(true);

                break;
            case FeedRankActivity.FISH_RANK:
                mChildFragmentList.add(feedRankChildFragment);
                rl_tab.setVisibility(View.GONE);
                SkinManager.with(iv_top_bg).addViewAttrs("src", R.mipmap.bg_fish_top10).applySkin(true);

                break;

        }


        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), mChildFragmentList, mTitleArr);
        mViewPager.setAdapter(mAdapter);
        // A limit of 1 keeps the other page of a two-tab screen alive, so its scroll position and
        // data survive a switch.
        mViewPager.setOffscreenPageLimit(1);
        mPagerTabStrip.setScrollSmooth(false);
        mPagerTabStrip.setViewPager(mViewPager);
        // Runs last, after the tab strip is bound to the pager with its adapter.
        mViewPager.setCurrentItem(0, true);

        isInitFragment = true;
    }

    /**
     * Sets an absolute translation from a child's pull offset. This replaces whatever the scroll
     * listener last set.
     */
    public void onRefreshViewY(int y) {

        ViewHelper.setTranslationY(iv_top_bg, y);
        ViewHelper.setTranslationY(rl_tab, y);
        ViewHelper.setTranslationY(tv_line, y);
    }

    /**
     * 滑动刷新
     *
     * @param tag
     * @param isRefresh
     */
    public void refreshData(int tag, boolean isRefresh) {

        // Stream 1 drives page1 (gift); any other value drives page2 (fish). A refresh resets the
        // counter to 1, and load-more increments it before the request. For example, the fish list
        // on page 2 asking for more sets page2 to 3 and requests page 3.
        if (isRefresh) {
            if (tag == 1) {
                page1 = 1;
            } else {
                page2 = 1;
            }

        } else {
            if (tag == 1) {
                page1++;
            } else {
                page2++;
            }
        }
        presenter.getFeedRankBean(bookId, tag == 1 ? page1 : page2);

    }

    /**
     * Only the child on the current page is updated. It gets its own entry list plus its stream's
     * page counter, which it uses to decide between replacing and appending.
     */
    private void refreshFragment(FeedRankBean bean) {
        if (bean == null) return;
        if (mViewPager == null) return;
        int current = mViewPager.getCurrentItem();
        Fragment fragment = mChildFragmentList.get(current);
        if (fragment instanceof GiftRankChildFragment) {
            ((GiftRankChildFragment) fragment).refresh(bean.getReward_fans(), page1);
        } else if (fragment instanceof FeedRankChildFragment)
            ((FeedRankChildFragment) fragment).refresh(bean.getFish_fans(), page2);
    }
}
