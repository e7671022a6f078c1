/*
 * Connects a SearchResultFragment to its inflated layout through ButterKnife. bind looks up each
 * view by id under the given source, casts it to the type of the matching public field on the
 * target, and attaches debounced click handlers to the two tab rows. unbind sets those fields back
 * to null. The fragment can use its view fields only after bind has run, and they are null again
 * after unbind.
 */
package com.zalmelin.app.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalmelin.app.R;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

/**
 * The type bound lets the binder assign fields and call methods declared on SearchResultFragment,
 * including on subclasses of it.
 */
public class SearchResultFragment$$ViewBinder<T extends SearchResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error containing the quoted description when the id is absent
    // under source. A layout missing any of these views therefore fails at bind time instead of
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.book_tv, "field 'mBookTv'");
    target.mBookTv = finder.castView(view, R.id.book_tv, "field 'mBookTv'");
    view = finder.findRequiredView(source, R.id.author_tv, "field 'mAuthorTv'");
    target.mAuthorTv = finder.castView(view, R.id.author_tv, "field 'mAuthorTv'");
    view = finder.findRequiredView(source, R.id.book_underline_tv, "field 'mBookUnderlineTv'");
    target.mBookUnderlineTv = finder.castView(view, R.id.book_underline_tv, "field 'mBookUnderlineTv'");
    view = finder.findRequiredView(source, R.id.author_underline_tv, "field 'mAuthorUnderlineTv'");
    target.mAuthorUnderlineTv = finder.castView(view, R.id.author_underline_tv, "field 'mAuthorUnderlineTv'");
    view = finder.findRequiredView(source, R.id.book_rv, "field 'mBookRv'");
    target.mBookRv = finder.castView(view, R.id.book_rv, "field 'mBookRv'");
    view = finder.findRequiredView(source, R.id.author_rv, "field 'mAuthorRv'");
    target.mAuthorRv = finder.castView(view, R.id.author_rv, "field 'mAuthorRv'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout_book, "field 'mRefreshLayoutBook'");
    target.mRefreshLayoutBook = finder.castView(view, R.id.swipe_refresh_layout_book, "field 'mRefreshLayoutBook'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout_author, "field 'mRefershLayoutAuthor'");
    target.mRefershLayoutAuthor = finder.castView(view, R.id.swipe_refresh_layout_author, "field 'mRefershLayoutAuthor'");
    view = finder.findRequiredView(source, R.id.no_data_ll, "field 'mNoDataLl'");
    target.mNoDataLl = finder.castView(view, R.id.no_data_ll, "field 'mNoDataLl'");
    view = finder.findRequiredView(source, R.id.book_ll, "method 'onClickBook'");
    // DebouncingOnClickListener ignores further clicks until the re-enable it posts to the view
    // has run. A quick double tap on the tab row therefore switches tabs only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBook();
      }
    });
    view = finder.findRequiredView(source, R.id.author_ll, "method 'onClickAuthor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAuthor();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay on the views and keep a
    // reference to the target.
    target.mBookTv = null;
    target.mAuthorTv = null;
    target.mBookUnderlineTv = null;
    target.mAuthorUnderlineTv = null;
    target.mBookRv = null;
    target.mAuthorRv = null;
    target.mRefreshLayoutBook = null;
    target.mRefershLayoutAuthor = null;
    target.mNoDataLl = null;
  }
}
