/*
 * Hosts a two-tab pager whose first page is SubscriptionSettingFragment and second is
 * MaskSettingFragment, with a PagerSlidingTabStrip bound to the pager. initContentView runs a
 * fixed sequence: initView builds the fragments, adapter and tab strip; initWidget reads the
 * intent extra; setupListener attaches page analytics; loadData picks the starting tab and fills
 * the title bar. Each tab selection logs an analytics event keyed by the page index. The left
 * title button finishes the screen, and the right one opens SubscriptionBoxActivity.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.TabFragmentPagerAdapter;
import com.zalmelin.app.fragment.MaskSettingFragment;
import com.zalmelin.app.fragment.SubscriptionSettingFragment;
import com.zalmelin.app.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@Deprecated
public class SubscriptionMaskActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Intent extra read by initParams: if it is absent or true the first tab stays selected, and
     * if it is false loadData moves to tab index 1.
     */
    public static final String KEY_DEFALUT_SUBSCRIBE_SETTING_PAGE = "KEY_DEFALUT_SUBSCRIBE_SETTING_PAGE";  // true: default set SubscribeSetting Fragment as show page ,false: show MaskSetting Fragment

    private TabFragmentPagerAdapter mAdapter;

    /**
     * Tab titles, matched to mFragmentList by index: 0 is the subscription title and 1 the mask
     * title.
     */
    private String[] mTitleArr;

    /** viewpager 显示的页面 */
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

    /** 当前页面的下标 */
    private int mCurIndex = 0;

    public TextView mTitleTv;

    public ImageButton mTitleRightIb;

    public ViewPager mViewPager;

    public PagerSlidingTabStrip mPagerTabStrip;

    /**
     * Defaults to true, so a missing intent or a missing extra leaves the subscription tab
     * showing.
     */
    private boolean mDefaultSubscribeSettingPage = true;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_subscription_mask);
        // initParams runs inside initWidget, after initView, and must run before loadData because
        // loadData reads mDefaultSubscribeSettingPage.
        initView();
        initWidget();
        setupListener();
        loadData();
    }

    private void initParams() {
        Intent intent = getIntent();
        if(intent != null){
            mDefaultSubscribeSettingPage = intent.getBooleanExtra(KEY_DEFALUT_SUBSCRIBE_SETTING_PAGE,true);
        }
    }

    private void initView() {
        // The titles must stay in the same order as the fragments added below, because the adapter
        // pairs them by index.
        mTitleArr = new String[]{getString(R.string.subscription_setting), getString(R.string.mask_setting_title)};
        findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
        findViewById(R.id.titlebar_rl).setBackgroundResource(R.color.titlebar_bg_color);
        mTitleTv = (TextView)findViewById(R.id.titlebar_title_tv);
        mTitleRightIb = (ImageButton)findViewById(R.id.titlebar_right_ib);
        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        mPagerTabStrip = (PagerSlidingTabStrip)findViewById(R.id.tab);

        findViewById(R.id.titlebar_left_ib).setOnClickListener(this);
        mTitleRightIb.setOnClickListener(this);
        mPagerTabStrip.setScrollSmooth(false);
        SubscriptionSettingFragment fragment0 = SubscriptionSettingFragment.newInstance();
        MaskSettingFragment fragment1 = MaskSettingFragment.newInstance();
        mFragmentList.add(fragment0);
        mFragmentList.add(fragment1);
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),mFragmentList,mTitleArr);
        mViewPager.setAdapter(mAdapter);
        // The strip is bound only after the pager has its adapter, and both are notified so they
        // reflect the two fragments just added.
        mPagerTabStrip.setViewPager(mViewPager);
        mAdapter.notifyDataSetChanged();
        mPagerTabStrip.notifyDataSetChanged();
    }

    private void initWidget(){
        initParams();
    }

    private void setupListener() {
        setPagerChangeListener();
    }

    private void loadData() {
        if(!mDefaultSubscribeSettingPage){
            // Index 1 is MaskSettingFragment, the second fragment added in initView.
            mViewPager.setCurrentItem(1);
        }

        updateTitleBarData();
    }

    private void updateTitleBarData(){
        mTitleTv.setText(R.string.subscription_and_mask);
        mTitleRightIb.setImageResource(R.mipmap.subscription_box_blue_big);
        // The icon is set, but the button is made INVISIBLE, so onClick's right-button branch runs
        // only if the button is made visible again.
        mTitleRightIb.setVisibility(View.INVISIBLE);
    }
    /**
     * viewpager改变监听器
     *
     */
    private void setPagerChangeListener() {
        // The listener is attached to the tab strip. onPageSelected maps position 0 to the
        // subscription event and any other position (only 1 exists here) to the shields event.
        mPagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){

            }

            @Override
            public void onPageSelected(int position) {
                mCurIndex = position;
                if (mCurIndex == 0) {
                    MobclickAgent.onEvent(SubscriptionMaskActivity.this, "subs_clicktab_subscription");
                } else {
                    MobclickAgent.onEvent(SubscriptionMaskActivity.this, "subs_clicktab_shields");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void onClickBack(){
        finish();
    }

    public void onClickTitleBarRightIb(){
        jump2SubscriptionBoxPage();
    }

    private void jump2SubscriptionBoxPage(){
        Intent intent = new Intent(this,SubscriptionBoxActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Both title buttons were given this listener in initView; any other view id does nothing.
        int id = v.getId();
        if (id == R.id.titlebar_left_ib) {
            onClickBack();

        } else if (id == R.id.titlebar_right_ib) {
            onClickTitleBarRightIb();
        }
    }
}
