/*
 * Hosts the home screen: a view pager with two child pages, subscriptions at index 0 and
 * recommendations at index 1, under a tab strip titled from mTitleArr in the same order.
 * onCreateView binds the views and builds the pager. Page selections reported through the tab
 * strip update mIndex and swap the shield button's icon. A shield click reads mIndex to open
 * either the subscription box or the subscription mask screen, and the search button opens search.
 * Callers can switch pages through setCurrentRecommendPage and setSubPage.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.SearchActivity;
import com.zalmelin.app.activity.SubscriptionBoxActivity;
import com.zalmelin.app.activity.SubscriptionMaskActivity;
import com.zalmelin.app.adapter.TabFragmentPagerAdapter;
import com.zalmelin.app.view.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * @desc 首页
 */
public class HomeFragment extends BaseFragment {

    @Bind(R.id.viewpager)
    public ViewPager mViewPager;

    @Bind(R.id.tab)
    public PagerSlidingTabStrip mTabScrip;

    @Bind(R.id.shield_ib)
    public ImageButton mSubscribeMaskIb;

    /**
     * Order matters: index 0 is the subscription page and index 1 the recommendation page, which
     * matches mTitleArr, onChangeFragment and onClickSubscribeShield.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private String[] mTitleArr = new String[]{"我的订阅", "推荐"};
    private TabFragmentPagerAdapter mAdapter;
    private MySubscriptionFragment subscripFragment;
    private RecommendFragment recommentFragment;
    /**
     * Index of the page last reported as selected. It starts at 0, the page the pager shows first,
     * so the shield click works before any selection.
     */
    private int mIndex;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        initWidget();
        setupListener(view);
        return view;
    }

    private void initView(View view) {
        ButterKnife.bind(this, view);
        mTabScrip = (PagerSlidingTabStrip) view.findViewById(R.id.tab);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        subscripFragment = MySubscriptionFragment.newInstance();
        recommentFragment = RecommendFragment.newInstance();
        // Cleared before adding so that a second onCreateView on the same instance, after its view
        // was rebuilt, does not leave four pages.
        mFragmentList.clear();
        mFragmentList.add(subscripFragment);
        mFragmentList.add(recommentFragment);
        // The child fragment manager keeps the pages inside this fragment rather than the
        // activity.
        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), mFragmentList, mTitleArr);
        mViewPager.setAdapter(mAdapter);
        mTabScrip.setViewPager(mViewPager);

        // With only two pages, this keeps both page fragments alive while either one is shown.
        mViewPager.setOffscreenPageLimit(2);
        mAdapter.notifyDataSetChanged();
        mTabScrip.notifyDataSetChanged();
    }

    private void initWidget() {
    }

    private void setupListener(View view) {
        // The listener is set on the tab strip after initView has given it the pager.
        mTabScrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onChangeFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onChangeFragment(int index) {
        mIndex = index;
        // An index other than 0 or 1 is still stored in mIndex but leaves the icon unchanged.
        if (index == 0) {//我的订阅
            mSubscribeMaskIb.setImageResource(R.mipmap.subscription_box_blue_big);
        } else if (index == 1) {//推荐
            mSubscribeMaskIb.setImageResource(R.mipmap.shield);
        }
    }

    private void loadData() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @OnClick(R.id.search_ib)
    public void onClickSearch() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.shield_ib)
    public void onClickSubscribeShield() {
        // Uses mIndex instead of the pager's current item, so the target screen follows the last
        // selection reported by the tab strip.
        if (mIndex == 0) {
            jump2SubscriptionBoxPage();
        } else if (mIndex == 1) {
            jump2SubscriptionMaskPage();
        }
    }

    private void jump2SubscriptionMaskPage() {
        Intent intent = new Intent(getActivity(), SubscriptionMaskActivity.class);
        intent.putExtra("KEY_DEFALUT_SUBSCRIBE_SETTING_PAGE", false);
        startActivity(intent);
    }

    private void jump2SubscriptionBoxPage() {
        Intent intent = new Intent(getActivity(), SubscriptionBoxActivity.class);
        startActivity(intent);
    }

    /**
     * 设置开始页面为推荐页面
     */
    public void setCurrentRecommendPage() {
        // mViewPager is null before onCreateView and again after onDestroy's unbind clears it, so
        // a call outside that span does nothing.
        if (null != mViewPager) {
            // Passing false switches pages without the scroll animation.
            mViewPager.setCurrentItem(1, false);
            // A page whose view is not made yet loads when its view is made.
            if (null != recommentFragment && null != recommentFragment.getView()) {
                recommentFragment.loadData();
            }
        }
    }

    /**
     * 设置开始页面为我的订阅页面
     */
    public void setSubPage() {
        if (null != mViewPager) {
            mViewPager.setCurrentItem(0, false);
            if (null != subscripFragment) {
            }
        }
    }
}
