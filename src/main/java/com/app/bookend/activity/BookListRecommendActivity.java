/*
 * Shows three book-list tabs, recommended, hottest and newest, each a fragment page in a ViewPager
 * with a tab strip bound to it. initContentView sets the layout and creates the fragment list and
 * title array before initView builds and adds the fragments and wires them together. Fragments
 * pair with titles by index, so both orders must match. The title bar shows a fixed caption, and
 * its left button finishes the activity.
 */
package com.app.bookend.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.bookend.fragment.HotListFragment;
import com.app.bookend.fragment.NewListFragment;
import com.app.bookend.fragment.RecommendListFragment;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.adapter.TabFragmentPagerAdapter;
import com.zalmelin.app.view.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 书单
 */
@SuppressWarnings("deprecation")
public class BookListRecommendActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;
    private PagerSlidingTabStrip mPagerTabStrip;
    private ImageButton titlebar_left_ib;
    private TextView titlebar_title_tv;

    /**
     * Pages in tab order; index i pairs with mTitleArr[i].
     */
    private ArrayList<Fragment> mFragmentList;

    private String[] mTitleArr;
    public static final String NEW = "new";
    public static final String HOT = "hot";
    public static final String RECOMMEND = "recommend";

    private RecommendListFragment recommendFragment;
    private HotListFragment hotFragment;
    private NewListFragment newFragment;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_booklistrecommend);
        mFragmentList = new ArrayList<>();
        // Titles in the same order as the fragments added in initView: recommended, hottest,
        // newest.
        mTitleArr = new String[]{"推荐", "最热", "最新"};
        initView();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        titlebar_left_ib = (ImageButton) findViewById(R.id.titlebar_left_ib);
        titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);
        findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
        mPagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab);
        mPagerTabStrip.setScrollSmooth(false);
        titlebar_title_tv.setText("书单");

        recommendFragment = RecommendListFragment.newInstance();
        hotFragment = HotListFragment.newInstance();
        newFragment = NewListFragment.newInstance();

        // The order of these adds decides tab order and must match mTitleArr.
        mFragmentList.add(recommendFragment);
        mFragmentList.add(hotFragment);
        mFragmentList.add(newFragment);

        mAdapter = new TabFragmentPagerAdapter(
                getSupportFragmentManager(), mFragmentList, mTitleArr);
        mViewPager.setAdapter(mAdapter);
        mPagerTabStrip.setViewPager(mViewPager);

        // Refreshes the adapter and the strip, then opens the first tab, the recommended list.
        mAdapter.notifyDataSetChanged();
        mPagerTabStrip.notifyDataSetChanged();
        mViewPager.setCurrentItem(0);


        // The left title-bar button closes this screen.
        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
