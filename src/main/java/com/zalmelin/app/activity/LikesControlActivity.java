/*
 * Hosts two like lists as swipeable tabs under a shared title bar. The tab titles are built first,
 * because initView hands them to the TabFragmentPagerAdapter together with the two fragments.
 * Titles and fragments are paired by index, so the first title goes with AuthorLikesFragment and
 * the second with BookLikesFragment. The tab strip is bound to the pager, and its page-change
 * listener records the selected tab in mCurIndex. The title bar's right button opens
 * SubscriptionBoxActivity.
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
import com.zalmelin.app.fragment.AuthorLikesFragment;
import com.zalmelin.app.fragment.BookLikesFragment;
import com.zalmelin.app.view.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 赞列表界面
 */
public class LikesControlActivity extends BaseFragmentActivity {
	/**
	 * Position of the selected tab; it is set only by onPageSelected and starts at 0.
	 */
	private int mCurIndex;
	private String[] mTitleArr;
	private ArrayList<Fragment> mFragmentList = new ArrayList<>();
	private MessageApi mDataRequest;
	private TabFragmentPagerAdapter mAdapter;

	public ViewPager mViewPager;
	public PagerSlidingTabStrip mPagerTabStrip;
	public ImageButton mTitleLeftIb;
	public TextView mTitleTv;
	public TextView mTitleBarRightTv;
	public ImageButton mTitleRightIb;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_control_likes);
		// Must exist before initView, which passes this array to the pager adapter.
		mTitleArr = new String[]{
				getString(R.string.like_book_count),
				getString(R.string.like_review_count)};
		initView();
		initWidget();
		setupListener();
		loadData();
	}

	private void initView() {
		mDataRequest = new MessageApi();
		findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
		findViewById(R.id.titlebar_right_ib).setVisibility(View.GONE);
		mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
		mTitleRightIb = (ImageButton) findViewById(R.id.titlebar_right_ib);
		mTitleLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
		mTitleBarRightTv = (TextView) findViewById(R.id.titlebar_right_tv);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mPagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab);
		findViewById(R.id.titlebar_left_ib).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mTitleRightIb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jump2SubscriptionBoxPage();
			}
		});
		findViewById(R.id.titlebar_rl).setBackgroundResource(
				R.color.titlebar_bg_color);
		mPagerTabStrip.setScrollSmooth(false);
		AuthorLikesFragment author = AuthorLikesFragment.newInstance();
		BookLikesFragment book = BookLikesFragment.newInstance();
		// The order of adding sets the tab order and must match the title order in mTitleArr.
		mFragmentList.add(author);
		mFragmentList.add(book);
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleArr);
		mViewPager.setAdapter(mAdapter);
		// Bound after the adapter is set, so the strip can read the pages and their titles.
		mPagerTabStrip.setViewPager(mViewPager);
		mAdapter.notifyDataSetChanged();
		mPagerTabStrip.notifyDataSetChanged();
	}

	private void setupListener() {
		setPagerChangeListener();
	}

	private void loadData() {
		updateTitleBarData();
	}

	private void initWidget() {
	}

	private void updateTitleBarData() {
		mTitleTv.setText(R.string.zan);
		mTitleRightIb.setImageResource(R.mipmap.setting_blue);
	}

	private void setPagerChangeListener() {
		// The listener is registered on the strip rather than on the pager; only onPageSelected
		// does any work.
		mPagerTabStrip
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {

					}

					@Override
					public void onPageScrolled(int position, float positionOffset,
											   int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						mCurIndex = position;
					}
				});
	}

	private void jump2SubscriptionBoxPage() {
		startActivity(new Intent(this, SubscriptionBoxActivity.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
