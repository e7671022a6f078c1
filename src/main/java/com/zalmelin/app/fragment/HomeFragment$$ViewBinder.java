/*
 * Wires a HomeFragment's views and click handlers. bind finds the shield button, tab strip, view
 * pager and search button in the source and stores the first three in the target's fields. It
 * routes clicks on the two buttons to onClickSubscribeShield and onClickSearch through debouncing
 * listeners. unbind clears the three fields but leaves the click listeners on the views.
 */
package com.zalmelin.app.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalmelin.app.R;
import com.zalmelin.app.view.PagerSlidingTabStrip;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so every id bound
    // here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.shield_ib, "field 'mSubscribeMaskIb' and method 'onClickSubscribeShield'");
    target.mSubscribeMaskIb = finder.castView(view, R.id.shield_ib, "field 'mSubscribeMaskIb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSubscribeShield();
      }
    });
    view = finder.findRequiredView(source, R.id.tab, "field 'mTabScrip'");
    target.mTabScrip = finder.castView(view, R.id.tab, "field 'mTabScrip'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.search_ib, "method 'onClickSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSearch();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mSubscribeMaskIb = null;

    target.mTabScrip = null;

    target.mViewPager = null;
  }
}
