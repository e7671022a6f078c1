/*
 * Shows one forum section page: a collapsing header with cover images, title and post count, a
 * featured-post list, and two pager tabs of post fragments ("new" and "fever"). initView reads the
 * fid extra, binds the layout and builds the pager, listeners and featured list, and initData then
 * asks the presenter for the header details and the featured list. Those results come back through
 * setPostTypeData and setChoicnessPost. App bar offset changes toggle the small cover and switch
 * between two tab strips. Scroll callbacks from the fragments slide the create-post button in or
 * out, and pull-to-refresh reloads both presenter requests and every post fragment.
 */
package com.zalmelin.app.activity.community;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.base.MvpBaseActivity;
import com.zalmelin.app.adapter.TabFragmentPagerAdapter;
import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.bean.community.CommunityHeadDetailBean;
import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.databinding.ActivityPostTypeLayoutBinding;
import com.zalmelin.app.datacallback.OnScrollListener;
import com.zalmelin.app.fragment.community.CommunityPostFragment;
import com.zalmelin.app.fragment.community.adapter.PostTypeItemAdapter;
import com.zalmelin.app.mvp.contract.PostTypeContract;
import com.zalmelin.app.mvp.presenter.PostTypePresenter;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.StatusBarUtil;
import com.zalmelin.app.view.explosionfield.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nineoldandroids.view.ViewHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 版块页面
 */
public class PostTypeActivity extends MvpBaseActivity<PostTypePresenter> implements PostTypeContract.IView,
        OnScrollListener {

    /**
     * Titles in the same order as the fragments added in initViewPager, so the pager adapter pairs
     * each title with the fragment at the same index.
     */
    private String[] mTitleArr = new String[]{"最新", "热门"};
    private TabFragmentPagerAdapter mAdapter;
    private ArrayList<Fragment> fragments;
    private ActivityPostTypeLayoutBinding mBinding;
    /**
     * Section id from the intent; when empty, initData loads nothing and the create-post button
     * does nothing. It is parsed with Integer.parseInt, so it must be numeric.
     */
    private String fid;
    private PostTypeItemAdapter mChoicenessAdapter;
    /**
     * Backing list shared with mChoicenessAdapter; setChoicnessPost replaces its contents in place
     * so the adapter keeps the same list reference.
     */
    private List<PostItemBean> mDatas = new ArrayList<>();
    /**
     * Header views are assigned in initChooseness, so setHeadData and setChoicnessPost rely on
     * initView having run first.
     */
    private ImageView mHeadCover, mBackCover;
    private TextView mItemTitle, mItemCount;
    private RelativeLayout mHeadChoiceLayout;
    //新推荐背景图的高度
    private int headBitmapHeight = 0;
    //精选的高度
    private int headRecyclerViewHeight = 0;
    //精选圈子被完全隐藏时的header高度
    private int headWithOutChoiceHeight = Utils.dp2Px(150);
    //精选tab的高
    private int choiceNessHeight = Utils.dp2Px(40);
    //是否显示发帖按钮
    private boolean isShow;
    /**
     * Delay timer for showing the create-post button; it is disposed before each new timer and in
     * onDestroy.
     */
    private Disposable subscribe;
    /**
     * Loaded once, lazily, by initAnim on the first scroll callback.
     */
    private Animation mBottomInAnim, mBottomOutAnim;
    /**
     * Offset where the second tab strip starts to show: the featured layout height minus the title
     * bar height, recomputed on every offset change.
     */
    private int showTab2Height;
    /**
     * True while the first strip (tab) is showing; setTab and setTab2 check it so the pager is
     * rebound only on an actual switch.
     */
    private boolean isTab;
    /**
     * Set by the animation listeners while either button animation runs; setCreatePost ignores new
     * requests meanwhile.
     */
    private boolean isAniming;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_type_layout;
    }

    @Override
    protected void initView() {
        // Read before initViewPager because each fragment receives fid when it is constructed.
        fid = getIntent().getStringExtra("fid");
        mBinding = DataBindingUtil.bind(getContentView());
        StatusBarUtil.transparencyBar(this);
        // The window draws under a transparent status bar so the header image fills the top of the
        // screen.
        setNoFitsSystemWindows();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


        // Order matters: the refresh listener from initListener iterates the fragments list built
        // here, and initChooseness creates the header views that setHeadData fills later.
        initViewPager();
        initListener();
        initChooseness();
    }

    @Override
    protected void initData() {
        // Without a section id, neither presenter init nor the first load runs.
        if (!TextUtils.isEmpty(fid)) {
            mPresenter.init();
            refresh();
        }

        mBinding.titlebarLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Two separate requests; only setChoicnessPost ends the pull-to-refresh spinner.
     */
    public void refresh() {
        mPresenter.getPostTypeData(fid);
        mPresenter.getChoicenessList(fid);
    }

    private void setHeadData(CommunityHeadDetailBean data) {
        // The same avatar goes into the collapsed-bar cover and the header cover.
        Glide.with(this).load(data.getForumAvatar()).into(mBinding.smallerCover);
        Glide.with(this).load(data.getForumAvatar()).into(mHeadCover);
        mBinding.title.setText(data.getForum());
        mItemTitle.setText(data.getForum());
        mItemCount.setText(data.getPostCount() + "篇");
        // On success, a cropped copy goes into newBitmap. Returning false from both callbacks lets
        // Glide still place the full image into mBackCover as usual.
        Glide.with(this).load(data.getForumImg()).asBitmap().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {

                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean
                    isFromMemoryCache, boolean isFirstResource) {
                //裁剪
                buildBitmap(resource);
                return false;
            }
        }).into(mBackCover);
        // The listener captures this data object, so each header result rebinds the help link.
        mBinding.writeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.goWeb(activity,data.getHelpHref());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending show timer so it cannot start an animation after the activity is
        // destroyed.
        if (subscribe != null) {
            subscribe.dispose();
        }
        super.onDestroy();
    }

    private void buildBitmap(Bitmap resource) {
        // Keeps the top 43% of the image at full width; e.g. 1080x800 gives 800*0.43 = 344, so a
        // 1080x344 strip, with the cast truncating any fraction.
        double newHeight = resource.getHeight() * 0.43;
        Bitmap bitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), (int) newHeight);
        mBinding.newBitmap.setImageBitmap(bitmap);
    }

    private void initListener() {

        //下拉刷新
        mBinding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
                // Both fragments are CommunityPostFragment instances, so each one reloads its own
                // list.
                for (Fragment fragment : fragments) {
                    if (fragment instanceof CommunityPostFragment) {
                        ((CommunityPostFragment) fragment).resfesh();
                    }
                }

            }
        });

        mBinding.createPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an id there is no section to post into; a non-numeric id makes parseInt
                // throw.
                if(!TextUtils.isEmpty(fid)){
                    StatisticsUtil.onMobEvent("plate_new");
                    PostBean postBean = new PostBean();
                    postBean.setForumId(Integer.parseInt(fid));
                    JumpUtils.goCreatePost(activity, postBean);
                }
            }
        });

        mBinding.appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Absolute offset from the previous callback, used only for the slide statistics
            // event.
            int offset = 0;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The header image height is measured once and subtracted from the 150dp default.
                // If the view is not measured yet, the height is still 0 and this retries on the
                // next callback.
                if (headBitmapHeight <= 0) {
                    headBitmapHeight = mBinding.newBitmapLayout.getMeasuredHeight();
                    headWithOutChoiceHeight = headWithOutChoiceHeight - headBitmapHeight;
                }
                // Recomputed on every callback because the featured layout changes height when its
                // data arrives.
                headRecyclerViewHeight = mBinding.choicenessLayout.getMeasuredHeight();
                showTab2Height = headRecyclerViewHeight - mBinding.titleLayout.getMeasuredHeight();
                refreshImageOrTab(verticalOffset);
                // The offset is 0 when expanded and negative while collapsing. Example: featured
                // 600, title 100 gives showTab2Height 500; -550 shows tab2, while -300 or -650
                // shows tab.
                if(-showTab2Height >= verticalOffset && verticalOffset >= -headRecyclerViewHeight){
                    setTab2();
                }else{
                    setTab();
                }
                verticalOffset = Math.abs(verticalOffset);
                // The event fires only when the offset grows by more than 100 px since the last
                // callback, e.g. 50 to 200. Scrolling back toward 0 never fires it.
                if(verticalOffset-100 > offset){
                    StatisticsUtil.onMobEvent("plate_slide");
                }
                offset = verticalOffset;
            }
        });
    }

    /**
     * 手动滑动精选layout,隐藏精选的部分tab
     *
     * @param verticalOffset
     */
    private void setTranslationyWithLayout(int verticalOffset) {
        //超过精选完全不显示的位置
        int oldOffset = headRecyclerViewHeight - (headBitmapHeight + choiceNessHeight);
        if (verticalOffset <= -oldOffset) {
            int newOffset = verticalOffset + oldOffset;
            if (-newOffset >= choiceNessHeight) {//隐藏精选圈子
                newOffset = -choiceNessHeight;
            }
            ViewHelper.setTranslationY(mBinding.layoutChoiceness.mainChoicenessLayout, newOffset);
        } else {//显示精选圈子
            ViewHelper.setTranslationY(mBinding.layoutChoiceness.mainChoicenessLayout, 0);
        }
    }


    /**
     * 切换标题栏背景和小封面
     *
     * @param verticalOffset
     */
    private void refreshImageOrTab(int verticalOffset) {
        // A more negative offset than the image height means the header image has scrolled out.
        // E.g. with a height of 300, -350 shows the bar strip and small cover, and -200 hides
        // them. While the height is still 0, any negative offset shows them.
        if (verticalOffset < -headBitmapHeight) {
            mBinding.newBitmapLayout.setVisibility(View.VISIBLE);
            mBinding.smallerCoverLayout.setVisibility(View.VISIBLE);
        } else {
            mBinding.newBitmapLayout.setVisibility(View.GONE);
            mBinding.smallerCoverLayout.setVisibility(View.GONE);
        }
    }

    private void initViewPager() {
        mBinding.refreshLayout.setEnableNestedScroll(true);
        fragments = new ArrayList<>();
        // Both fragments report scroll direction to this activity through onScrollChange; the
        // "new"/"fever" keys and 2 are passed to newInstance as given.
        fragments.add(CommunityPostFragment.newInstance("new", fid, 2).setOnScrollListener(this));
        fragments.add(CommunityPostFragment.newInstance("fever", fid, 2).setOnScrollListener(this));
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, mTitleArr);
        mBinding.viewpager.setAdapter(mAdapter);
        // isTab starts false, so this binds the first strip to the pager initially.
        setTab();
        mBinding.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                StatisticsUtil.onMobEvent("plate_switch");
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * setTab and setTab2 alternate through isTab, so offset callbacks that repeat the same state
     * return at once.
     */
    private void setTab() {
        if(isTab){
            return;
        }
        mBinding.tab.setScrollSmooth(false);
        mBinding.tab.setViewPager(mBinding.viewpager);
        mBinding.tab.notifyDataSetChanged();
        // Only one of the two strips is visible at a time.
        mBinding.tab2Layout.setVisibility(View.GONE);
        mBinding.tab.setVisibility(View.VISIBLE);
        isTab = true;
    }

    private void setTab2() {
        if(!isTab){
            return;
        }
        mBinding.tab2Layout.setVisibility(View.VISIBLE);
        mBinding.tab2.setScrollSmooth(false);
        mBinding.tab2.setViewPager(mBinding.viewpager);
        mBinding.tab2.notifyDataSetChanged();
        mBinding.tab.setVisibility(View.GONE);
        isTab = false;
    }

    /**
     * 精选布局
     */
    private void initChooseness() {
        // Guard so the adapter and header views are created only once.
        if (mChoicenessAdapter != null) {
            return;
        }
        mChoicenessAdapter = new PostTypeItemAdapter(this, mDatas);
        mChoicenessAdapter.setItemType(2);
        mChoicenessAdapter.setType("nice");
        mBinding.choiceness.setLayoutManager(new LinearLayoutManager(this));
        mBinding.choiceness.setAdapter(mChoicenessAdapter);

        // Inflated with the list as parent for layout params but not attached; the adapter adds it
        // as a header above the featured items.
        View headView = LayoutInflater.from(this).inflate(R.layout.item_post_type_head_layout, mBinding.choiceness, false);
        mBackCover = headView.findViewById(R.id.back_cover);
        mHeadCover = headView.findViewById(R.id.cover);
        mItemTitle = headView.findViewById(R.id.item_title);
        mItemCount = headView.findViewById(R.id.item_count);
        mHeadChoiceLayout = headView.findViewById(R.id.item_choiceness_layout);

        mChoicenessAdapter.addHeaderView(headView);
    }

    @Override
    public void setPostTypeData(CommunityHeadDetailBean bean) {
        if (bean != null) {
            setHeadData(bean);
        }
    }

    @Override
    public void setChoicnessPost(List<PostItemBean> data) {
        // Null data keeps the previous list but still updates the header's featured section and
        // ends the refresh.
        if (data != null) {
            mDatas.clear();
            mDatas.addAll(data);
            mChoicenessAdapter.notifyDataSetChanged();
        }

        // The featured part of the header is hidden whenever the list is empty, including when the
        // first response is null.
        if (mDatas.size() == 0) {
            mHeadChoiceLayout.setVisibility(View.GONE);
        } else {

            mHeadChoiceLayout.setVisibility(View.VISIBLE);
        }
        mBinding.refreshLayout.finishRefresh();
    }

    @Override
    public void onScrollChange(boolean upScroll) {
        setCreatePost(upScroll);
    }

    private void setCreatePost(boolean upScroll) {
        // Records the latest requested state even when a running animation blocks the request, so
        // the end-of-animation visibility follows the newest direction.
        isShow = upScroll;
        initAnim();
        if (isAniming) {
            return;
        }
        if (upScroll) {//显示
            // Repeated show requests restart the one-second timer, so only the last one starts the
            // slide-in.
            if (subscribe != null) {
                subscribe.dispose();
            }
            subscribe = Observable.timer(1, TimeUnit.SECONDS)
                    .compose(RxHelper.observableTransformer).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            mBinding.createPost.startAnimation(mBottomInAnim);
                        }
                    });
        } else {//隐藏
            // Hiding is skipped when the button is already not visible, so the out animation is
            // not replayed.
            if (mBinding.createPost.getVisibility() != View.VISIBLE) {
                return;
            }
            mBinding.createPost.startAnimation(mBottomOutAnim);
        }
    }

    private void initAnim() {
        if (mBottomInAnim != null) {
            return;
        }
        mBottomInAnim = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in);
        // Both listeners set the final visibility from isShow and not from which animation ran.
        mBottomInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAniming = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the direction changed during the animation, the button ends visible or gone
                // according to the last request.
                isAniming = false;
                if (isShow) {
                    mBinding.createPost.setVisibility(View.VISIBLE);
                } else {
                    mBinding.createPost.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mBottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out);
        mBottomOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAniming = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAniming = false;
                if (isShow) {
                    mBinding.createPost.setVisibility(View.VISIBLE);
                } else {
                    mBinding.createPost.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
