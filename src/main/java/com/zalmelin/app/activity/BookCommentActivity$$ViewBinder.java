/*
 * Copies five views from the layout into the activity's public fields by id. It wires the back
 * button and the right title text to the activity's onClickBack and onClickTitleBarRightTv, and
 * unbind nulls the fields. The click listeners are ButterKnife's debouncing listeners, which drop
 * a repeat click that arrives before the previous one has been handled.
 */
package com.zalmelin.app.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalmelin.app.R;
import com.zalmelin.app.view.PagerSlidingTabStrip;

public class BookCommentActivity$$ViewBinder<T extends BookCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitleTv'");
    // The description names both the field and the method, so the error for a missing view points
    // at both bindings.
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "field 'mTitleLeftIb' and method 'onClickBack'");
    target.mTitleLeftIb = finder.castView(view, R.id.titlebar_left_ib, "field 'mTitleLeftIb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar_right_tv, "field 'mTitleBarRightTv' and method 'onClickTitleBarRightTv'");
    target.mTitleBarRightTv = finder.castView(view, R.id.titlebar_right_tv, "field 'mTitleBarRightTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTitleBarRightTv();
      }
    });
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tab, "field 'mPagerTabStrip'");
    target.mPagerTabStrip = finder.castView(view, R.id.tab, "field 'mPagerTabStrip'");
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mTitleTv = null;
    target.mTitleLeftIb = null;
    target.mTitleBarRightTv = null;
    target.mViewPager = null;
    target.mPagerTabStrip = null;
  }
}
