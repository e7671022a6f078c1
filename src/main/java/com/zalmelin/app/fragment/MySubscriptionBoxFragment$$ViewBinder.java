/*
 * Wires MySubscriptionBoxFragment's views for ButterKnife. bind stores the flow layout, the
 * title-bar button and the empty panel on the fragment, and attaches click listeners to the
 * title-bar button and the empty panel's action button. unbind nulls the three fields.
 */
package com.zalmelin.app.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zalmelin.app.R;
import com.zalmelin.app.view.FlowLayout;

public class MySubscriptionBoxFragment$$ViewBinder<T extends MySubscriptionBoxFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.label_fl, "field 'mFlowLayout'");
        target.mFlowLayout = finder.castView(view, R.id.label_fl, "field 'mFlowLayout'");
        // This view both fills a field and gets a click listener, so the failure description names
        // both.
        view = finder.findRequiredView(source, R.id.titlebar_right_ib, "field 'mTitleRightIb' and method 'onClickTitlebarRightIb'");
        target.mTitleRightIb = finder.castView(view, R.id.titlebar_right_ib, "field 'mTitleRightIb'");
        view.setOnClickListener(new TitlebarRightIbClickListener(this, target));
        view = finder.findRequiredView(source, R.id.no_data_ll, "field 'mNoDataLl'");
        target.mNoDataLl = finder.castView(view, R.id.no_data_ll, "field 'mNoDataLl'");
        // The action button is looked up only to attach its listener and is never stored, so
        // unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.no_data_action_btn, "method 'onClickSubscribeCp'");
        view.setOnClickListener(new SubscribeCpClickListener(this, target));
    }

    @Override public void unbind(T target) {
        target.mFlowLayout = null;
        target.mTitleRightIb = null;
        target.mNoDataLl = null;
    }
}
