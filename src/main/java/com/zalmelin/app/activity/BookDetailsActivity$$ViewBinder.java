/*
 * Connects BookDetailsActivity's annotated view fields to the views of its inflated layout, and
 * clears them again. bind looks up each id in source through the Finder, casts the view to the
 * field's declared type and stores it on the target. The shelf container also gets a click handler
 * that calls saveBookToBookshelf. unbind sets every one of those fields back to null. Both methods
 * cover the same set of fields, so a field added to or removed from one must be matched in the
 * other.
 */
package com.zalmelin.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalmelin.app.R;

/**
 * The type parameter lets one binder serve BookDetailsActivity or any subclass. The fields are
 * assigned directly from this class in the same package, so every bound field in the activity must
 * stay non-private.
 */
public class BookDetailsActivity$$ViewBinder<T extends BookDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout that lacks any of these ids makes binding fail
   * at once instead of leaving a null field. The quoted text names the field in that failure
   * message. A single local view variable is reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView converts the found view to the field's declared type, here ProgressBar. A view of
    // an incompatible class under this id makes the cast fail, and the error carries the same
    // field description.
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressbar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.lay, "field 'pullDownView'");
    target.pullDownView = finder.castView(view, R.id.lay, "field 'pullDownView'");
    view = finder.findRequiredView(source, R.id.view_below, "field 'belowLay'");
    target.belowLay = finder.castView(view, R.id.view_below, "field 'belowLay'");
    view = finder.findRequiredView(source, R.id.topbar_bg, "field 'topBarBg'");
    target.topBarBg = finder.castView(view, R.id.topbar_bg, "field 'topBarBg'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'closeImg'");
    target.closeImg = finder.castView(view, R.id.iv_close, "field 'closeImg'");
    view = finder.findRequiredView(source, R.id.iv_more, "field 'moreImg'");
    target.moreImg = finder.castView(view, R.id.iv_more, "field 'moreImg'");
    view = finder.findRequiredView(source, R.id.iv_like, "field 'likeImg'");
    target.likeImg = finder.castView(view, R.id.iv_like, "field 'likeImg'");
    view = finder.findRequiredView(source, R.id.author_icon, "field 'topAutherImg'");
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
    // allChapterView is declared as a plain View, so the found view is stored without a cast.
    // impressionLine, commentLine, bottomLine and layout_book_below follow the same pattern.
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
    view = finder.findRequiredView(source, R.id.tv_readnow, "field 'bottomRead'");
    target.bottomRead = finder.castView(view, R.id.tv_readnow, "field 'bottomRead'");
    // The description names both the field and the method because this one view feeds the
    // ll_toshelf field and also the click binding set up just below.
    view = finder.findRequiredView(source, R.id.ll_inshelf, "field 'll_toshelf' and method 'saveBookToBookshelf'");
    target.ll_toshelf = finder.castView(view, R.id.ll_inshelf, "field 'll_toshelf'");
    // The debouncing listener drops a tap that arrives while an earlier click is still inside its
    // debounce window. This helps rapid repeated taps on the shelf button reach
    // saveBookToBookshelf only once. The listener reaches the activity through the final target
    // parameter.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // Calls the activity's shelf handler. The activity also marks that method with @OnClick
          // for the same ll_inshelf id.
          target.saveBookToBookshelf();
        }
      });
    // iv_ok is stored in the field iv_done. The binding depends on the id in the layout, not on
    // the field name.
    view = finder.findRequiredView(source, R.id.iv_ok, "field 'iv_done'");
    target.iv_done = finder.castView(view, R.id.iv_ok, "field 'iv_done'");
    view = finder.findRequiredView(source, R.id.tv_inshelf, "field 'tv_inshelf'");
    target.tv_inshelf = finder.castView(view, R.id.tv_inshelf, "field 'tv_inshelf'");
    view = finder.findRequiredView(source, R.id.pb_download, "field 'pb_download'");
    target.pb_download = finder.castView(view, R.id.pb_download, "field 'pb_download'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.ll_bottom = finder.castView(view, R.id.ll_bottom, "field 'll_bottom'");
    view = finder.findRequiredView(source, R.id.layout_book_below, "field 'layout_book_below'");
    target.layout_book_below = view;
    // Lookups run in the order listed. If one lookup throws partway through, the fields before it
    // are already set and the fields after it stay null.
    view = finder.findRequiredView(source, R.id.periscope, "field 'periscope'");
    target.periscope = finder.castView(view, R.id.periscope, "field 'periscope'");
  }

  /**
   * unbind only nulls the fields; it leaves the click listener in place on the ll_inshelf view.
   * Any code that reads these fields after this call sees null, so it must check for that.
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
    target.bottomRead = null;
    target.ll_toshelf = null;
    target.iv_done = null;
    target.tv_inshelf = null;
    target.pb_download = null;
    target.ll_bottom = null;
    target.layout_book_below = null;
    target.periscope = null;
  }
}
