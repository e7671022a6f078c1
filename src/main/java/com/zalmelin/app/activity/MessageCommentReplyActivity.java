/*
 * Hosts two CommentReplyFragment tabs in a ViewPager: the first is built with newInstance(true)
 * under the my_receive title, and the second with newInstance(false) under my_give. Both fragments
 * share one MessageApi instance. The PagerSlidingTabStrip is bound to the pager and reports page
 * selection, which is stored in mCurIndex. The title bar's left button closes the screen, and its
 * right button opens SubscriptionBoxActivity.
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
import com.zalmelin.app.data.api.MessageApi;
import com.zalmelin.app.fragment.CommentReplyFragment;
import com.zalmelin.app.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MessageCommentReplyActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Passed to TabFragmentPagerAdapter together with mTitleArr in matching order: index 0 is the
     * received tab and index 1 is the given tab.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    private TabFragmentPagerAdapter mAdapter;
    private String[] mTitleArr;

    private int mCurIndex = 0;// 当前显示的fragment

    // 顶部状态栏布局
    public TextView mTitleTv;
    public ViewPager mViewPager;
    public ImageButton mTitleRightIb;
    public ImageButton mTitleLeftIb;
    public TextView mTitleBarRightTv;
    public PagerSlidingTabStrip mPagerTabStrip;
    /**
     * A single request object, handed to both fragments.
     */
    private MessageApi mDataRequest;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_comment_reply);
        initView();
        initWidget();
        setupListener();
        loadData();
    }

    private void initView() {
        // The title order must match the order in which the fragments are added below.
        mTitleArr = new String[]{getString(R.string.my_receive), getString(R.string.my_give)};

        mDataRequest = new MessageApi();

        findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
        findViewById(R.id.titlebar_right_ib).setVisibility(View.GONE);

        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitleRightIb = (ImageButton) findViewById(R.id.titlebar_right_ib);
        mTitleLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        mTitleBarRightTv = (TextView) findViewById(R.id.titlebar_right_tv);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab);

        mTitleLeftIb.setOnClickListener(this);
        findViewById(R.id.titlebar_right_ib).setOnClickListener(this);

        findViewById(R.id.titlebar_rl).setBackgroundResource(R.color.titlebar_bg_color);

        mPagerTabStrip.setScrollSmooth(false);

        // true selects the received list and false selects the given list.
        CommentReplyFragment myReceiveFragment = CommentReplyFragment.newInstance(true);
        myReceiveFragment.setDataRequest(mDataRequest);

        CommentReplyFragment myGiveFragment = CommentReplyFragment.newInstance(false);
        myGiveFragment.setDataRequest(mDataRequest);

        mFragmentList.add(myReceiveFragment);
        mFragmentList.add(myGiveFragment);

        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleArr);
        mViewPager.setAdapter(mAdapter);

        // The strip is bound only after the pager has its adapter, and both are then refreshed so
        // the two titles appear as tabs.
        mPagerTabStrip.setViewPager(mViewPager);

        mAdapter.notifyDataSetChanged();
        mPagerTabStrip.notifyDataSetChanged();
    }

    private void initWidget() {

    }

    private void setupListener() {
        setPagerChangeListener();
    }

    private void loadData() {
        updateTitleBarData();
    }

    private void updateTitleBarData() {
        // Sets the fixed screen title and the right button's icon.
        mTitleTv.setText(R.string.comment_reply);
        mTitleRightIb.setImageResource(R.mipmap.setting_blue);
    }

    private void setPagerChangeListener() {
        // Page changes are observed through the strip; only onPageSelected is handled.
        mPagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 0 for the received tab and 1 for the given tab.
                mCurIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ib:
                finish();
                break;
            // The right image button opens the subscription box.
            case R.id.titlebar_right_ib:
                jump2SubscriptionBoxPage();
                break;
            default:
                break;
        }
    }


     /**
     * 跳转到订阅盒页面
     */
     private void jump2SubscriptionBoxPage() {
         Intent intent = new Intent(this, SubscriptionBoxActivity.class);
         startActivity(intent);
     }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
