/*
 * Copies views from a BookDetailsActivity layout into the activity's fields, and clears them
 * again. bind looks up every id in the given source through the Finder and assigns each result to
 * the matching field of target, so it needs the layout to be set first. unbind sets the same 40
 * fields back to null. A field added to one method belongs in the other too. The activity reaches
 * this through ButterKnife.bind(this) right after setContentView.
 */
package com.zalmelin.app.write.moudle.write.bookdetail;

import android.view.View;

import butterknife.ButterKnife;

import com.zalmelin.app.R;

// Generated code from Butter Knife. Do not modify!
public class BookDetailsActivity$$ViewBinder<T extends com.zalmelin.app.write.moudle.write.bookdetail.BookDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object whose view tree is searched, here the activity itself. The single local
   * view is reused for every lookup, so each assignment reads it before the next findRequiredView
   * overwrites it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field in that error. A removed or renamed id therefore stops binding here rather than
    // leaving a null field to fail later.
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressBar'");
    // castView casts to the type of the field being assigned, inferred from its generic return. If
    // the layout declares a different widget class for the id, binding stops with an error naming
    // the field.
    target.progressBar = finder.castView(view, R.id.progressbar, "field 'progressBar'");
    // pullDownView is the container the activity drives with pullDown and pullUp, so its layout
    // element has to be the app's PullDownView class.
    view = finder.findRequiredView(source, R.id.lay, "field 'pullDownView'");
    target.pullDownView = finder.castView(view, R.id.lay, "field 'pullDownView'");
    view = finder.findRequiredView(source, R.id.view_below, "field 'belowLay'");
    target.belowLay = finder.castView(view, R.id.view_below, "field 'belowLay'");
    view = finder.findRequiredView(source, R.id.topbar_bg, "field 'topBarBg'");
    target.topBarBg = finder.castView(view, R.id.topbar_bg, "field 'topBarBg'");
    // closeImg, moreImg and likeImg are the top-bar icons whose images the activity swaps between
    // a light set and a dark set.
    view = finder.findRequiredView(source, R.id.iv_close, "field 'closeImg'");
    target.closeImg = finder.castView(view, R.id.iv_close, "field 'closeImg'");
    view = finder.findRequiredView(source, R.id.iv_more, "field 'moreImg'");
    target.moreImg = finder.castView(view, R.id.iv_more, "field 'moreImg'");
    view = finder.findRequiredView(source, R.id.iv_like, "field 'likeImg'");
    target.likeImg = finder.castView(view, R.id.iv_like, "field 'likeImg'");
    view = finder.findRequiredView(source, R.id.author_icon, "field 'topAutherImg'");
    // topAutherImg is declared as a CircleImageView, so the author_icon element must be that class
    // or this cast fails.
    target.topAutherImg = finder.castView(view, R.id.author_icon, "field 'topAutherImg'");
    view = finder.findRequiredView(source, R.id.author_name, "field 'topAutherName'");
    target.topAutherName = finder.castView(view, R.id.author_name, "field 'topAutherName'");
    view = finder.findRequiredView(source, R.id.updatetime_txt, "field 'topUpdatetimeTxt'");
    target.topUpdatetimeTxt = finder.castView(view, R.id.updatetime_txt, "field 'topUpdatetimeTxt'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'topBooktitleTxt'");
    target.topBooktitleTxt = finder.castView(view, R.id.tv_title, "field 'topBooktitleTxt'");
    view = finder.findRequiredView(source, R.id.tag_layout, "field 'topTaglay'");
    target.topTaglay = finder.castView(view, R.id.tag_layout, "field 'topTaglay'");
    view = finder.findRequiredView(source, R.id.book_des, "field 'topDesTxt'");
    target.topDesTxt = finder.castView(view, R.id.book_des, "field 'topDesTxt'");
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'topCoverImg'");
    target.topCoverImg = finder.castView(view, R.id.iv_cover, "field 'topCoverImg'");
    view = finder.findRequiredView(source, R.id.iv_coverColor, "field 'topCoverColor'");
    target.topCoverColor = finder.castView(view, R.id.iv_coverColor, "field 'topCoverColor'");
    view = finder.findRequiredView(source, R.id.top_style, "field 'topStyle'");
    target.topStyle = finder.castView(view, R.id.top_style, "field 'topStyle'");
    view = finder.findRequiredView(source, R.id.top_down, "field 'down'");
    target.down = finder.castView(view, R.id.top_down, "field 'down'");
    view = finder.findRequiredView(source, R.id.layout_type, "field 'typeLay'");
    target.typeLay = finder.castView(view, R.id.layout_type, "field 'typeLay'");
    view = finder.findRequiredView(source, R.id.bookdetail_below_title, "field 'bookTitleTxt'");
    target.bookTitleTxt = finder.castView(view, R.id.bookdetail_below_title, "field 'bookTitleTxt'");
    view = finder.findRequiredView(source, R.id.bookdetail_below_tag, "field 'bookTagTxt'");
    target.bookTagTxt = finder.castView(view, R.id.bookdetail_below_tag, "field 'bookTagTxt'");
    view = finder.findRequiredView(source, R.id.bookdetail_below_headiv, "field 'autherIvImg'");
    target.autherIvImg = finder.castView(view, R.id.bookdetail_below_headiv, "field 'autherIvImg'");
    view = finder.findRequiredView(source, R.id.bookdetail_below_bookinfo, "field 'bookInfoTxt'");
    target.bookInfoTxt = finder.castView(view, R.id.bookdetail_below_bookinfo, "field 'bookInfoTxt'");
    view = finder.findRequiredView(source, R.id.bookdetail_below_booksize, "field 'bookInfoSize'");
    target.bookInfoSize = finder.castView(view, R.id.bookdetail_below_booksize, "field 'bookInfoSize'");
    view = finder.findRequiredView(source, R.id.bookdetail_below_bookhot, "field 'bookInfoHot'");
    target.bookInfoHot = finder.castView(view, R.id.bookdetail_below_bookhot, "field 'bookInfoHot'");
    view = finder.findRequiredView(source, R.id.bookdetail_below_directorylay, "field 'allChapterView'");
    // allChapterView is typed as a plain View, so it is assigned without castView. The same holds
    // for impressionLine, commentLine, bottomLine and layout_book_below.
    target.allChapterView = view;
    view = finder.findRequiredView(source, R.id.bookdetail_below_state, "field 'bookStateTxt'");
    target.bookStateTxt = finder.castView(view, R.id.bookdetail_below_state, "field 'bookStateTxt'");
    view = finder.findRequiredView(source, R.id.bookdetail_below_updateChapter, "field 'bookUpdateChapterTxt'");
    target.bookUpdateChapterTxt = finder.castView(view, R.id.bookdetail_below_updateChapter, "field 'bookUpdateChapterTxt'");
    view = finder.findRequiredView(source, R.id.fl_impression_list, "field 'fl_impression_list'");
    target.fl_impression_list = finder.castView(view, R.id.fl_impression_list, "field 'fl_impression_list'");
    view = finder.findRequiredView(source, R.id.tv_no_impression, "field 'tv_no_impression'");
    target.tv_no_impression = finder.castView(view, R.id.tv_no_impression, "field 'tv_no_impression'");
    view = finder.findRequiredView(source, R.id.to_impression, "field 'impressionBtn'");
    target.impressionBtn = finder.castView(view, R.id.to_impression, "field 'impressionBtn'");
    view = finder.findRequiredView(source, R.id.impression_line, "field 'impressionLine'");
    target.impressionLine = view;
    view = finder.findRequiredView(source, R.id.impression_all, "field 'allImpressionTxt'");
    target.allImpressionTxt = finder.castView(view, R.id.impression_all, "field 'allImpressionTxt'");
    view = finder.findRequiredView(source, R.id.ll_review_list, "field 'll_review_list'");
    target.ll_review_list = finder.castView(view, R.id.ll_review_list, "field 'll_review_list'");
    view = finder.findRequiredView(source, R.id.tv_no_comment, "field 'tv_no_comment'");
    target.tv_no_comment = finder.castView(view, R.id.tv_no_comment, "field 'tv_no_comment'");
    view = finder.findRequiredView(source, R.id.comment_all, "field 'allcommentTxt'");
    target.allcommentTxt = finder.castView(view, R.id.comment_all, "field 'allcommentTxt'");
    view = finder.findRequiredView(source, R.id.comment_line, "field 'commentLine'");
    target.commentLine = view;
    view = finder.findRequiredView(source, R.id.to_comment, "field 'commentBtn'");
    target.commentBtn = finder.castView(view, R.id.to_comment, "field 'commentBtn'");
    view = finder.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    target.bottomLine = view;
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.ll_bottom = finder.castView(view, R.id.ll_bottom, "field 'll_bottom'");
    // layout_book_below must be bound here before onCreate reads its layout params to push it
    // below the top bar.
    view = finder.findRequiredView(source, R.id.layout_book_below, "field 'layout_book_below'");
    target.layout_book_below = view;
  }

  /**
   * Nulls each field assigned in bind, in the same order. After this any use of those fields
   * throws a NullPointerException, so it belongs at teardown.
   */
  @Override public void unbind(T target) {
    target.progressBar = null;
    target.pullDownView = null;
    target.belowLay = null;
    target.topBarBg = null;
    target.closeImg = null;
    target.moreImg = null;
    target.likeImg = null;
    target.topAutherImg = null;
    target.topAutherName = null;
    target.topUpdatetimeTxt = null;
    target.topBooktitleTxt = null;
    target.topTaglay = null;
    target.topDesTxt = null;
    target.topCoverImg = null;
    target.topCoverColor = null;
    target.topStyle = null;
    target.down = null;
    target.typeLay = null;
    target.bookTitleTxt = null;
    target.bookTagTxt = null;
    target.autherIvImg = null;
    target.bookInfoTxt = null;
    target.bookInfoSize = null;
    target.bookInfoHot = null;
    target.allChapterView = null;
    target.bookStateTxt = null;
    target.bookUpdateChapterTxt = null;
    target.fl_impression_list = null;
    target.tv_no_impression = null;
    target.impressionBtn = null;
    target.impressionLine = null;
    target.allImpressionTxt = null;
    target.ll_review_list = null;
    target.tv_no_comment = null;
    target.allcommentTxt = null;
    target.commentLine = null;
    target.commentBtn = null;
    target.bottomLine = null;
    target.ll_bottom = null;
    target.layout_book_below = null;
  }
}
