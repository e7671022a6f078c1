/*
 * Shows a call-for-papers screen as two ActiviteStartFragment pages, created with "0" and "1", in
 * a ViewPager bound to a rounded tab strip. initContentView hides two divider views, logs an
 * analytics event, then calls initView, initWidget, setupListener and loadData in that order;
 * initView builds the pages, binds the strip and jumps to the page given by the "index" extra. The
 * page listener logs a tab event and records the selected position.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.TabFragmentPagerAdapter;
import com.zalmelin.app.data.api.MessageApi;
import com.zalmelin.app.fragment.ActiviteStartFragment;
import com.zalmelin.app.view.PagerSlidingTabStripRadius;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Function  征稿启事
 */

public class CallPapersActivity extends BaseFragmentActivity {
    private MessageApi mDataRequest;
    private String[] mTitleArr;
    public TextView mTitleTv;
    public ImageButton mTitleLeftIb;
    public TextView mTitleBarRightTv;
    public ViewPager mViewPager;
    public PagerSlidingTabStripRadius mPagerTabStrip;
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    private TabFragmentPagerAdapter mAdapter;
    /**
     * Written only by the page listener.
     */
    private int mCurIndex;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_call_pagers);
        findViewById(R.id.top_bar_line).setVisibility(View.GONE);
        // Counts each opening of this screen in Umeng analytics.
        MobclickAgent.onEvent(this, "events");
        initView();
        initWidget();
        setupListener();
        loadData();
    }

    private void initView() {
        // The order here must match the fragments added below, since the adapter pairs titles and
        // fragments by index.
        mTitleArr = new String[]{getString(R.string.essay_origin), getString(R.string.essay_tongren)};
        mDataRequest = new MessageApi();
        findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
        findViewById(R.id.titlebar_right_ib).setVisibility(View.GONE);

        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitleLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        mTitleBarRightTv = (TextView) findViewById(R.id.titlebar_right_tv);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPagerTabStrip = (PagerSlidingTabStripRadius) findViewById(R.id.tab);

        mTitleLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.titlebar_rl).setBackgroundResource(R.color.titlebar_bg_color);

        mPagerTabStrip.setScrollSmooth(false);

        // The string passed here is the only thing telling the two pages apart.
        ActiviteStartFragment juliandeyupehuizong = ActiviteStartFragment.newInstance("0");
        ActiviteStartFragment lishiruitaptuijian = ActiviteStartFragment.newInstance("1");

        mFragmentList.add(juliandeyupehuizong);
        mFragmentList.add(lishiruitaptuijian);
        // Takes the fragment list and title array together, so both must have two entries.
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleArr);
        mViewPager.setAdapter(mAdapter);
        mPagerTabStrip.setViewPager(mViewPager);
        // Refreshes both adapter and strip after binding so the tab titles are drawn.
        mAdapter.notifyDataSetChanged();
        mPagerTabStrip.notifyDataSetChanged();
        // Defaults to the first page when the caller gives no "index".
        int order = getIntent().getIntExtra("index", 0);
        mViewPager.setCurrentItem(order);
    }

    private void initWidget() {
    }


    private void setupListener() {
        // Attached after initView has bound the strip to the pager.
        setPagerChangeListener();
    }

    private void loadData() {

        updateTitleBarData();
    }


    private void updateTitleBarData() {
        // The title comes from a string resource, not from the loaded pages.
        mTitleTv.setText(getString(R.string.essay_title));
    }

    private void setPagerChangeListener() {
        mPagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 0 logs one tab event; every other position logs the second.
                if (position == 0) {
                    MobclickAgent.onEvent(CallPapersActivity.this, "eventlist_clicktab_now");
                } else {
                    MobclickAgent.onEvent(CallPapersActivity.this, "eventlist_clicktab_previous");
                }
                mCurIndex = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
