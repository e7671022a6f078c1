/*
 * Builds a tabbed ranking screen: each HotWeek passed in the arguments becomes one tab. Each tab
 * is a HotWeekFragment built from that entry's type and title plus the shared dateType, and
 * labelled with the entry's name. The fragments and titles feed a TabFragmentPagerAdapter on a
 * ViewPager, linked to a PagerSlidingTabStrip. The starting tab comes from the "index" argument,
 * and tab selections are logged as analytics events.
 */
package com.zalmelin.app.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.TabFragmentPagerAdapter;
import com.zalmelin.app.data.model.HotWeek;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class HotWeekBaseFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Read from the "hotweek" argument; when it is null or empty, no tabs are built and titles
     * stays null.
     */
    private List<HotWeek> hotWeeks;

    private String[] titles;

    private View view;

    /**
     * Requested starting tab; reset to 0 if it is past the last tab.
     */
    private int index;

    private String dateType;

    private PagerSlidingTabStrip tabStrip;

    private ViewPager viewPager;

    private TabFragmentPagerAdapter mAdapter;

    public static HotWeekBaseFragment newInstance(ArrayList<HotWeek> hotWeeks, int index, String type) {
        Bundle args = new Bundle();
        HotWeekBaseFragment fragment = new HotWeekBaseFragment();
        args.putParcelableArrayList("hotweek", hotWeeks);
        args.putInt("index", index);
        args.putString("dateType", type);
        fragment.setArguments(args);
        return fragment;
    }

     private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment is placed by whoever attaches the returned
        // view.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_hot_week, null);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            hotWeeks = bundle.getParcelableArrayList("hotweek");
            index = bundle.getInt("index");
            dateType = bundle.getString("dateType");
        }
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().applySkin(view, true);
    }

    public void initView() {
        StatisticsUtil.onMobEvent("Rankings");

        // Clearing first keeps repeated initView calls from appending duplicate tabs.
        mFragmentList.clear();
        if (hotWeeks != null && hotWeeks.size() > 0) {
            titles = new String[hotWeeks.size()];
            for (int i = 0; i < hotWeeks.size(); i++) {
                HotWeekFragment hotWeekFragment = HotWeekFragment.newInstance(hotWeeks.get(i).getType(), dateType, hotWeeks.get(i).getTitle());
                titles[i] = hotWeeks.get(i).getName();
                mFragmentList.add(hotWeekFragment);
            }
        }

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tab);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        tabStrip.setIndiacatorSpace(10);
        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), mFragmentList, titles);
        viewPager.setAdapter(mAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        tabStrip.setScrollSmooth(false);
        tabStrip.setTypeface(null, Typeface.BOLD);
        tabStrip.setViewPager(viewPager);

        mAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
        tabStrip.setOnPageChangeListener(this);

        // For example, with 3 tabs and index 5, index becomes 0; with no tabs any index becomes 0.
        if (index >= mFragmentList.size()) {
            index = 0;
        }

        // Selecting index 0 would not change the page, so its event is logged here directly. Any
        // other index is moved to with a smooth scroll.
        if (index == 0) {
            StatisticsUtil.onMobEvent("Rankings_top_click", "Ranking1");
        } else {
            viewPager.setCurrentItem(index, true);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Tab positions 0 to 7 log "Ranking1" to "Ranking8"; position 8 or higher logs nothing.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                StatisticsUtil.onMobEvent("Rankings_top_click", "Ranking1");
                break;
            case 1:
                StatisticsUtil.onMobEvent("Rankings_top_click", "Ranking2");
                break;
            case 2:
                StatisticsUtil.onMobEvent("Rankings_top_click", "Ranking3");
                break;
            case 3:
                StatisticsUtil.onMobEvent("Rankings_top_click", "Ranking4");
                break;
            case 4:
                StatisticsUtil.onMobEvent("Rankings_top_click", "Ranking5");
                break;
            case 5:
                StatisticsUtil.onMobEvent("Rankings_top_click", "Ranking6");
                break;
            case 6:
                StatisticsUtil.onMobEvent("Rankings_top_click", "Ranking7");
                break;
            case 7:
                StatisticsUtil.onMobEvent("Rankings_top_click", "Ranking8");
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
