/*
 * Community screen: a horizontal strip of forum entries, a list of featured posts and two tabbed
 * post lists, all under a collapsing app bar with pull-to-refresh. initView binds the inflated
 * layout and builds each section; initData asks the presenter for forums and featured posts, which
 * come back through setForumList and setChoicnessPost. Pull-to-refresh refetches featured posts
 * and tells each tab to reload page one. The fragments list survives view recreation, and goToTop
 * expands the app bar and scrolls each attached tab to its start.
 */
package com.zalmelin.app.fragment.community;

import android.databinding.DataBindingUtil;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.TabFragmentPagerAdapter;
import com.zalmelin.app.bean.community.CommunityHeadBean;
import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.databinding.FragmentCommunityLayoutBinding;
import com.zalmelin.app.fragment.base.MvpBaseFragment;
import com.zalmelin.app.fragment.community.adapter.CommunityHeadAdapter;
import com.zalmelin.app.fragment.community.adapter.PostItemAdapter;
import com.zalmelin.app.mvp.contract.CommunityContract;
import com.zalmelin.app.mvp.presenter.CommunityPresenter;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.view.explosionfield.Utils;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.nineoldandroids.view.ViewHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends MvpBaseFragment<CommunityPresenter>
        implements OnRefreshListener,View.OnClickListener,CommunityContract.IView{

    /**
     * Bound in initView from the view the base class inflated; null before that, which goToTop
     * checks.
     */
    FragmentCommunityLayoutBinding dataBinding;

    private TabFragmentPagerAdapter mAdapter;

    /**
     * Tab titles, matched by index to the two fragments built in initViewPager.
     */
    private String mTitleArr[] = {"最新", "热门"};

    private CommunityHeadAdapter mCommunityHeadAdapter;

    private ArrayList<CommunityHeadBean> mHeadDatas = new ArrayList<>();

    private PostItemAdapter mChoicenessAdapter;

    private List<PostItemBean> mDatas = new ArrayList<>();

    /**
     * Holds the two CommunityPostFragment tabs; goToTop casts every attached entry to that type.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>(2);

    /**
     * Pixel thresholds for setTranslationY: the head strip height decides when the featured bar
     * appears, and the featured bar height caps how far it shifts.
     */
    int headTypeHeight = Utils.dp2Px(78);
    int choiceHeight = Utils.dp2Px(40);
    /**
     * Last absolute app-bar offset seen by the listener in initListener.
     */
    int offset = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community_layout;
    }

    @Override
    public void initView() {
        // Binds to the root view the base class already inflated instead of inflating again.
        dataBinding = DataBindingUtil.bind(getView());

        initHead();

        initViewPager();

        dataBinding.refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        dataBinding.refreshLayout.setEnableNestedScroll(true);
        dataBinding.refreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is used here; further pages load inside each tab fragment.
        dataBinding.refreshLayout.setEnableLoadmore(false);

        initChooseness();

        initListener();

        // The create-post hint shows while its preference flag is true; tapping it, or the write
        // icon, hides it and stores false so it stays hidden.
        if (GuidePreferenceUtils.getGuideData(getActivity(), GuidePreferenceUtils.CREATEPOSTGUIDE)) {
            dataBinding.guide.setVisibility(View.VISIBLE);
            dataBinding.guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataBinding.guide.setVisibility(View.GONE);
                    GuidePreferenceUtils.updateGuideData(getActivity(), GuidePreferenceUtils.CREATEPOSTGUIDE, false);
                }
            });
        }
    }

    @Override
    protected void initData() {
        mPresenter.init();
        mPresenter.getChoicenessPost("0");
    }

    private void initViewPager() {
        // The guard stops the two tabs being added again when the view is rebuilt on the same
        // fragment instance; the adapter and page listener are still recreated each time.
        if (fragments.isEmpty()) {
            fragments.add(CommunityPostFragment.newInstance2("new",1));
            fragments.add(CommunityPostFragment.newInstance2("fever",1));
        }
        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments, mTitleArr);
        dataBinding.viewpager.setAdapter(mAdapter);
        dataBinding.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                StatisticsUtil.onMobEvent("BBS_switch");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        dataBinding.tab.setScrollSmooth(false);
        dataBinding.tab.setViewPager(dataBinding.viewpager);
        dataBinding.tab.notifyDataSetChanged();
    }

    private void initListener(){
        dataBinding.writeIcon.setOnClickListener(this);
        dataBinding.appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int abs = Math.abs(verticalOffset);
                // Logs a slide event only when the collapse distance grows by more than 100 since
                // the previous callback: with offset 20, abs 150 logs (150 - 100 > 20) but abs 110
                // does not. Because offset updates on every callback, slow steady scrolling never
                // logs.
                if(abs-100 > offset){
                    StatisticsUtil.onMobEvent("BBS_slide");
                }
                offset = abs;
            }
        });
    }

    /**
     * Shows the featured bar once the head scrolls past headTypeHeight, then holds it at 0 until
     * the header has scrolled its full height minus choiceHeight, after which it moves up by the
     * extra distance, capped at -choiceHeight. With header 300 and choiceHeight 40, scrolly is
     * 260: top -200 gives 0, top -280 gives -20, top -350 gives -90, clamped to -40.
     */
    private void setTranslationY(int top){

        if(top < -headTypeHeight){
            dataBinding.choicenessLayout.setVisibility(View.VISIBLE);
        }else{
            dataBinding.choicenessLayout.setVisibility(View.GONE);
        }
        int allHeadHeight = dataBinding.collapsingToolbar.getMeasuredHeight();
        int scrolly = (allHeadHeight - choiceHeight);
        if(top <= -scrolly){
            top = top + scrolly;
            if(top <= -choiceHeight) top = -choiceHeight;
        }else{
            top = 0;
        }
        ViewHelper.setTranslationY(dataBinding.choicenessLayout,top);
        Log.d("top", "top-->"+top);
        Log.d("top", "allHeadHeight-->"+allHeadHeight);
        Log.d("top", "scrolly-->"+scrolly);
    }

    private void initChooseness(){
        // Created once so it keeps wrapping mDatas across view rebuilds; only the layout manager
        // and adapter binding are redone.
        if(mChoicenessAdapter == null) {
            mChoicenessAdapter = new PostItemAdapter(getActivity(), mDatas);
            mChoicenessAdapter.setItemType(1);
            mChoicenessAdapter.setType("nice");
        }
        dataBinding.choiceness.setLayoutManager(new LinearLayoutManager(getActivity()));
        dataBinding.choiceness.setAdapter(mChoicenessAdapter);
    }

    private void initHead() {
        dataBinding.recyclerViewHead.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mCommunityHeadAdapter = new CommunityHeadAdapter(getActivity(), mHeadDatas);
        dataBinding.recyclerViewHead.setAdapter(mCommunityHeadAdapter);
        mCommunityHeadAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<CommunityHeadBean>() {
            @Override
            public void onClick(int position, CommunityHeadBean item) {
                StatisticsUtil.onMobEvent("BBS_plate");
                JumpUtils.gotoPostTypeDetail(getActivity(), item.getForumId() + "");
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Refetches featured posts and has each tab reload from page one; the spinner is closed at
        // once, without waiting for either request.
        mPresenter.getChoicenessPost("0");
        for (Fragment fragment:fragments){
            if(fragment instanceof CommunityPostFragment){
                ((CommunityPostFragment) fragment).resfesh();
            }
        }
        dataBinding.refreshLayout.finishRefresh();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.write_icon){
            JumpUtils.goCreatePost(getContext());
            StatisticsUtil.onMobEvent("BBS_new");
            if(dataBinding.guide.getVisibility() != View.GONE){
                dataBinding.guide.setVisibility(View.GONE);
                GuidePreferenceUtils.updateGuideData(getActivity(), GuidePreferenceUtils.CREATEPOSTGUIDE, false);
            }
        }
    }

    @Override
    public void setChoicnessPost(List<PostItemBean> list) {
        // A null list keeps the current items, but visibility is still recomputed, so the section
        // hides whenever it has no items.
        if(list != null){
            mDatas.clear();
            mDatas.addAll(list);
            mChoicenessAdapter.notifyDataSetChanged();
        }
        if(mDatas.size() == 0){
            dataBinding.itemChoicenessLayout.setVisibility(View.GONE);
        }else{
            dataBinding.itemChoicenessLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setForumList(List<CommunityHeadBean> list) {
        // A null list leaves the forum strip unchanged.
        if(list != null){
            mHeadDatas.clear();
            mHeadDatas.addAll(list);
            mCommunityHeadAdapter.notifyDataSetChanged();
        }
    }

    public void goToTop(){
        if(dataBinding!=null){

            // Setting the AppBarLayout behavior's offset to 0 expands the header fully; this
            // applies only when the bar uses that behavior.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) dataBinding.appbar.getLayoutParams();
            CoordinatorLayout.Behavior behavior = params.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
                if (appBarBehavior.getTopAndBottomOffset() != 0) {
                    appBarBehavior.setTopAndBottomOffset(0);
                }
            }

            if(fragments.size()>0){
                for (Fragment fragment:fragments){
                    // isAdded skips tabs the pager has not attached yet.
                    if(fragment.isAdded()){
                        ((CommunityPostFragment) fragment).goToTop();
                    }
                }
            }
        }
    }

}
