/*
 * Supplies a view pager with a list of fragments and gives the tab strip a title string and an
 * icon resource for each page. All three are looked up by the same position index.
 */
package com.zalmelin.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalmelin.app.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class IconAndTextTabFragmentPagerAdapter extends FragmentPagerAdapter implements
        PagerSlidingTabStrip.IconTextTabProvider {


    private ArrayList<Fragment> mDataList = new ArrayList<Fragment>();
    private String[] mTabArr;
    private int[] mResId;


    public IconAndTextTabFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> dataList, String[] tabArr, int[] resId) {
        super(fm);
        mDataList.clear();
        // The caller's list replaces the field, so later changes to that list change the pager's
        // pages. The clear on the line above only empties the initial empty list.
        this.mDataList = dataList;
        this.mTabArr = tabArr;
        this.mResId = resId;
    }

    @Override
    public Fragment getItem(int position) {
        return mDataList.get(position);

    }

    @Override
    public int getCount() {
        // The page count follows the fragment list only. The title and icon arrays need at least
        // this many entries, or the title, text and icon getters throw for the higher positions.
        return mDataList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabArr[position];
    }

    @Override
    public int getPageIconResId(int position) {
        return mResId[position];
    }

    @Override
    public String getPageText(int position) {
        return mTabArr[position];
    }
}
