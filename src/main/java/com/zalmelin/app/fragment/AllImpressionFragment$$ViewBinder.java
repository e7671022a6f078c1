/*
 * Binds seven views of the fragment's layout to its public fields through ButterKnife's Finder,
 * and routes taps on the send button to sendImpression. bind looks up each view by id as required
 * and then casts it into the target's field. unbind clears the same seven fields, so the fragment
 * stops holding references to the views.
 */
package com.zalmelin.app.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalmelin.app.R;

public class AllImpressionFragment$$ViewBinder<T extends AllImpressionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_impression_list, "field 'flowLayout'");
    target.flowLayout = finder.castView(view, R.id.fl_impression_list, "field 'flowLayout'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.et_impression, "field 'et_impression'");
    target.et_impression = finder.castView(view, R.id.et_impression, "field 'et_impression'");
    view = finder.findRequiredView(source, R.id.tv_notice, "field 'tv_notice'");
    target.tv_notice = finder.castView(view, R.id.tv_notice, "field 'tv_notice'");
    // One lookup serves both the field and the click handler, so the listener is attached before
    // the shared view variable is reused for the next id.
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'sendImpression'");
    target.btn_send = finder.castView(view, R.id.btn_send, "field 'btn_send'");
    // The debouncing listener keeps a burst of rapid taps from each starting its own send.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendImpression();
      }
    });
    view = finder.findRequiredView(source, R.id.no_data_ll, "field 'mNoDataLl'");
    target.mNoDataLl = finder.castView(view, R.id.no_data_ll, "field 'mNoDataLl'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressbar, "field 'progressBar'");
  }

  /**
   * Clears exactly the fields that bind assigned; add a line here whenever bind gains one.
   */
  @Override
  public void unbind(T target) {
    target.flowLayout = null;
    target.scrollView = null;
    target.et_impression = null;
    target.tv_notice = null;
    target.btn_send = null;
    target.mNoDataLl = null;
    target.progressBar = null;
  }
}
