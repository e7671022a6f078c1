/*
 * Pages a fixed list of fragments, titled by a parallel array of strings.
 */
package com.zalmelin.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The caller's list is copied in, so later changes to it do not alter the pages.
	 */
	private ArrayList<Fragment> mDataList = new ArrayList<>();

	private String[] mTabArr;

	public TabFragmentPagerAdapter(FragmentManager fm,
								   ArrayList<Fragment> list, String[] titleArr) {
		super(fm);
		mDataList.clear();
		mDataList.addAll(list);
		this.mTabArr = titleArr;
	}

	@Override
	public Fragment getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public int getCount() {
		// The page count comes from the titles, so the list needs at least as many fragments as
		// there are titles; null titles mean zero pages.
		return mTabArr != null ? mTabArr.length : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabArr[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are kept, never destroyed
	}
}
