/*
 * Shows three list fragments (tags, works, users) in a ViewPager with a tab strip. initContentView
 * builds them in that fixed order, and isShieldTagFragment treats index 0 as the tag page. The
 * title-bar "新增" text button opens AddShieldActivity for a result and is visible only on page 0.
 * An OK result shows a toast and refreshes the tag fragment. Each refresh method calls refresh on
 * its fragment only once that fragment is attached.
 */
package com.zalmelin.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.TabFragmentPagerAdapter;
import com.zalmelin.app.fragment.BookShieldBookFragment;
import com.zalmelin.app.fragment.BookShieldTagFragment;
import com.zalmelin.app.fragment.BookShieldUserFragment;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class BookShieldActivity extends BaseActivity {

    public ViewPager viewPager;
    public View topBarLine;
    public PagerSlidingTabStrip mPagerTabStrip;
    public TextView titleBarRightTv;

    public TabFragmentPagerAdapter mAdapter;
    public ArrayList<Fragment> mFragmentList = new ArrayList<>();
    public BookShieldTagFragment fragment1; //标签
    public BookShieldBookFragment fragment2; //作品
    public BookShieldUserFragment fragment3;//用户
    public String[] mTitleArr;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_book_shield);
        // Tab titles must stay in the same order as the fragments added in
        // initFragmentAdapterList.
        mTitleArr = new String[]{"标签", "作品", "用户"};
        initView();
        initViewData();
        initListener();
        // Page 0 is shown first, so the add button starts visible.
        hideTitleRightTxt(View.VISIBLE);
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        topBarLine = findViewById(R.id.top_bar_line);
        mPagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab);
        titleBarRightTv = (TextView) findViewById(R.id.titlebar_right_tv);
        // Hides both title-bar image buttons; this screen only uses the right text button.
        hideTopBarView();

        initFragment();
        initFragmentAdapterList();
        initAdapter();
    }

    private void initFragment() {
        fragment1 = BookShieldTagFragment.newInstance();
        fragment2 = BookShieldBookFragment.newInstance();
        fragment3 = BookShieldUserFragment.newInstance();
    }

    private void initFragmentAdapterList() {
        // The order sets the page index: 0 tags, 1 works, 2 users.
        mFragmentList.add(fragment1);
        mFragmentList.add(fragment2);
        mFragmentList.add(fragment3);
    }

    private void initAdapter() {
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleArr);
        viewPager.setAdapter(mAdapter);
        // The tab strip is bound after the adapter is set, so it can read the page count and
        // titles.
        mPagerTabStrip.setViewPager(viewPager);
        mAdapter.notifyDataSetChanged();
        mPagerTabStrip.notifyDataSetChanged();
    }

    private void initListener() {
        findViewById(R.id.titlebar_left_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBarRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(BookShieldActivity.this, "myshields_clickadd", "避雷模式-点击新增");
                startAddShieldActivity();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The add button is shown only on the tag page and hidden on the other two.
                hideTitleRightTxt(isShieldTagFragment(position) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void startAddShieldActivity() {
        Intent intent = new Intent(this, AddShieldActivity.class);
        // onActivityResult does not check the request code, so any OK result refreshes the tag
        // list.
        startActivityForResult(intent, 1);
    }

    public void hideTitleRightTxt(int visible) {
        titleBarRightTv.setVisibility(visible);
    }

    private void hideTopBarView() {
        findViewById(R.id.titlebar_right_ib).setVisibility(View.GONE);
        findViewById(R.id.titlebar_right_ib2).setVisibility(View.GONE);
    }

    private void initViewData() {
        titleBarRightTv.setText("新增");
        viewPager.setCurrentItem(0);
        TextView title = (TextView) findViewById(R.id.titlebar_title_tv);
        title.setText("避雷设置");
    }

    public void refreshTagFragment() {
        // Skips the refresh when the fragment is not yet attached to the activity.
        if (fragment1 != null && fragment1.isAdded()) {
            fragment1.refresh();
        }
    }

    public void refreshBookFragment() {
        if (fragment2 != null && fragment2.isAdded()) {
            fragment2.refresh();
        }
    }

    public void refreshUsersFragment() {
        if (fragment3 != null && fragment3.isAdded()) {
            fragment3.refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            showToast("添加成功", true);
            refreshTagFragment();
        }
    }

    @Override
    public boolean isSupportSkinChange() {
        return super.isSupportSkinChange();
    }

    public boolean isShieldTagFragment(int position) {
        // Index 0 matches the first fragment added to mFragmentList.
        return position == 0;
    }
}
