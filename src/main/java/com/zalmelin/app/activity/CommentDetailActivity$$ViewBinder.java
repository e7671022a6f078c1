/*
 * Binds the title bar buttons and title, the author line, avatar, content, like count, comment
 * count and add-one views of a CommentDetailActivity to its public fields. Four of them (the left
 * and right title buttons, the like count and the comment count) also get click listeners that
 * call the matching target method. unbind nulls the fields but leaves the click listeners on the
 * views.
 */
package com.zalmelin.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zalmelin.app.R;

public class CommentDetailActivity$$ViewBinder<T extends com.zalmelin.app.activity.CommentDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "field 'mTitlebarLeftIb' and method 'clickTitlebarLeftIb'");
    target.mTitlebarLeftIb = finder.castView(view, R.id.titlebar_left_ib, "field 'mTitlebarLeftIb'");
    // DebouncingOnClickListener is ButterKnife's click wrapper that suppresses repeated clicks in
    // quick succession. Its doClick forwards to the target's handler and ignores the clicked view.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clickTitlebarLeftIb();
        }
      });
    view = finder.findRequiredView(source, R.id.titlebar_right_ib, "field 'mTitlebarRightIb' and method 'clickTitlebarRightIb'");
    target.mTitlebarRightIb = finder.castView(view, R.id.titlebar_right_ib, "field 'mTitlebarRightIb'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clickTitlebarRightIb();
        }
      });
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    target.mTitlebarTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    view = finder.findRequiredView(source, R.id.author_tv, "field 'mAuthorTv'");
    target.mAuthorTv = finder.castView(view, R.id.author_tv, "field 'mAuthorTv'");
    view = finder.findRequiredView(source, R.id.avater_iv, "field 'mAvaterIv'");
    target.mAvaterIv = finder.castView(view, R.id.avater_iv, "field 'mAvaterIv'");
    view = finder.findRequiredView(source, R.id.comment_tv, "field 'mContentTv'");
    target.mContentTv = finder.castView(view, R.id.comment_tv, "field 'mContentTv'");
    // A tap on the like count goes to clickLikeTv, which sends the like or unlike request. The
    // debouncing helps keep two taps from firing two requests.
    view = finder.findRequiredView(source, R.id.like_tv, "field 'mLikeTv' and method 'clickLikeTv'");
    target.mLikeTv = finder.castView(view, R.id.like_tv, "field 'mLikeTv'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clickLikeTv();
        }
      });
    // The comment-count text is bound to the method clickBookReviewCommentPage, which opens the
    // page listing replies to this review.
    view = finder.findRequiredView(source, R.id.comment_info_tv, "field 'mCommentInfoTv' and method 'clickBookReviewCommentPage'");
    target.mCommentInfoTv = finder.castView(view, R.id.comment_info_tv, "field 'mCommentInfoTv'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clickBookReviewCommentPage();
        }
      });
    // add_one_tv is bound as a field only and gets no click handler.
    view = finder.findRequiredView(source, R.id.add_one_tv, "field 'mAddOneTv'");
    target.mAddOneTv = finder.castView(view, R.id.add_one_tv, "field 'mAddOneTv'");
  }

  @Override public void unbind(T target) {
    target.mTitlebarLeftIb = null;
    target.mTitlebarRightIb = null;
    target.mTitlebarTitleTv = null;
    target.mAuthorTv = null;
    target.mAvaterIv = null;
    target.mContentTv = null;
    target.mLikeTv = null;
    target.mCommentInfoTv = null;
    target.mAddOneTv = null;
  }
}
