/*
 * Hosts one tab page per ranking passed in the intent's list extra, with a sliding tab strip over
 * a ViewPager. initContentView builds the titles and a HotWeekFragment for each entry, hands both
 * to TabFragmentPagerAdapter, binds the strip to the pager and moves to the tab given by the
 * position extra. Page changes reach onPageSelected through the strip, which logs an analytics
 * event for the first six tabs.
 */
package com.zalmelin.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.TabFragmentPagerAdapter;
import com.zalmelin.app.data.model.HotWeek;
import com.zalmelin.app.fragment.HotWeekFragment;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Description： 热度
 */
@Deprecated
public class HotWeekActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

    private TabFragmentPagerAdapter mAdapter;
    /**
     * Empty by default, so a missing or empty list leaves the pager with no pages and no titles.
     */
    private String[] mTitleArr = new String[]{};
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private View status_view;
    private ArrayList<HotWeek> hotWeeks;
    /**
     * The tab to show first, taken from the position extra and defaulting to 0.
     */
    private int index;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hot_week);
        setNoFitsSystemWindows();

        hotWeeks = getIntent().getParcelableArrayListExtra("list");

        if (hotWeeks != null && hotWeeks.size() > 0) {
            // The titles and pages keep the order of hotWeeks, so tab i shows hotWeeks[i].
            mTitleArr = new String[hotWeeks.size()];
            for (int i = 0; i < hotWeeks.size(); i++) {
                mTitleArr[i] = hotWeeks.get(i).getTitle();
                // Each page gets its ranking type, the fixed period "week" and its title.
                mFragmentList.add(HotWeekFragment.newInstance(hotWeeks.get(i).getType(), "week", hotWeeks.get(i).getTitle()));
            }
            LogUtils.e("RENJIE", Arrays.toString(mTitleArr));
        }

        status_view = findViewById(R.id.status_view);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabStrip.setIndiacatorSpace(10);

        // From KitKat on, the status bar is made translucent and status_view is shown; earlier
        // versions hide status_view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (status_view != null) {
                status_view.setVisibility(View.VISIBLE);
            }
        } else {
            if (status_view != null) {
                status_view.setVisibility(View.GONE);
            }
        }

        index = getIntent().getIntExtra("position", 0);


        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleArr);

        viewPager.setAdapter(mAdapter);
        viewPager.setOffscreenPageLimit(0);

        tabStrip.setScrollSmooth(false);
        tabStrip.setViewPager(viewPager);

        mAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
        // The listener is set on the strip rather than on the pager, so page changes reach this
        // activity through the strip.
        tabStrip.setOnPageChangeListener(this);
        viewPager.setCurrentItem(index, true);

        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0 to 5 each log their own event, and any tab past the sixth logs nothing.
        switch (position) {
            case 0:
                MobclickAgent.onEvent(HotWeekActivity.this, "charts_click_fishchart");
                break;
            case 1:
                MobclickAgent.onEvent(HotWeekActivity.this, "charts_click_hotchart");
                break;
            case 2:
                MobclickAgent.onEvent(HotWeekActivity.this, "charts_click_collectchart");
                break;
            case 3:
                MobclickAgent.onEvent(HotWeekActivity.this, "charts_click_pvchart");
                break;
            case 4:
                MobclickAgent.onEvent(HotWeekActivity.this, "charts_click_likechart");
                break;
            case 5:
                MobclickAgent.onEvent(HotWeekActivity.this, "charts_click_countchart");
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
