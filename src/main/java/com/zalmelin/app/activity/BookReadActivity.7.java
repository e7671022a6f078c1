package com.zalmelin.app.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.parse.ParseTask;
import com.zalmelin.app.utils.DisplayUtil;
import com.app.booklibrary.view.BookSeekBar;
import com.app.booklibrary.view.BookViewPager;
import com.app.booklibrary.view.MarkPopWindow;
import com.app.booklibrary.view.PageImageView;
import com.zalmelin.app.R;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.manager.DownloadManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.view.item.BookReleaseItemViewNew;
import com.engine.library.common.tools.CommonTools;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deprecated reader screen. Pages show either in the ViewPager (horizontal) or the RecyclerView
 * (vertical), chosen by comparing CURRENT_SCOLL_TYPE with VERTICAL_SCOLL.
 */
@Deprecated
public class BookReadActivity extends BaseActivity implements View.OnClickListener, MarkPopWindow.MarkCallBack, PageImageView.OnTapListener, BookSeekBar.BookSeekBarListener,
        ViewPager.OnPageChangeListener, PageImageView.onPageNextLitener, PageImageView.CallBack, BookReleaseItemViewNew.StartBookDetailCallBack {

    private ImageView like_last_page, comment_last_page, donate_last_page, share_last_page, vertical_scoll;
    private LinearLayout ll_sub_book;
    private TextView tv_next_chapter_name, tv_next_chapter_id, totle_comment_last_page;
    private Bitmap tempBitmap;
    private Bitmap tempNightBitmap;
    private String bookId;

    private LinearLayout rl_chapter_last_page_bottom;
    private RelativeLayout rl_sub_books;
    private RecyclerView recycler_view;
    /**
     * Set to true whenever the sub-books panel is placed with room to show. It is never reset
     * here.
     */
    boolean isFirstPageScrolled = false;
    /**
     * Pixels left between the bottom of the sub-books panel and the bottom of the screen, as
     * computed in setSubBooksPanel.
     */
    float blankHeight = 0;

    boolean isLastChapter = false;
    boolean isScrollTop = false;
    private LinearLayout progressBar;
    private TextView tv_tip;
    private RelativeLayout recy_rl;
    private ParseTask parseTask;
    private Context context = this;
    private List<OldBook> subBookList;
    private BookParameter bookParameter;
    private BookViewPager viewPager;
    private OldBook book;
    /**
     * Ids of the loaded chapters, in reading order. Position i matches position i of
     * chapterIndexIntask.
     */
    private List<Integer> chapterIntask = new ArrayList<>();
    /**
     * Catalog indices of the loaded chapters, in step with chapterIntask.
     */
    private List<Integer> chapterIndexIntask = new ArrayList<>();
    private List<Page> mPages = new ArrayList<Page>();
    private List<BookChapter> catalogList;
    /**
     * Index into catalogList of the chapter being read.
     */
    private int catalogIndex;
    private boolean isUpdate;

    String CURRENT_SCOLL_TYPE = HORIZANTOL_SCOLL;
    private String VERTICAL_SCOLL = "VERTICAL_SCOLL";

    private void showChapterLastPageBottomBar(Page page) {
        if (page == null || book == null){
            return;
        }

        // The end-of-chapter bar and sub-books panel only appear on a chapter's last page when
        // that page is not pay-walled.
        if (!page.isChapterLastPage || page.isNeedPay) {
            rl_chapter_last_page_bottom.setVisibility(View.GONE);
            rl_sub_books.setVisibility(View.GONE);
            LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.GONE); 2493" );
            return;
        }
        LogUtil.d("zhou", "page.isChapterLastPage");

        // 请求章节网友互动数据
        getBookReviewCnt(bookId);

        rl_chapter_last_page_bottom.setVisibility(View.VISIBLE);
        // setBackground needs API 16. Older devices get a plain colour instead of the bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (bookParameter.isNightMode) {

                // The day and night bitmaps are built once, then reused on every later last page.
                if (tempNightBitmap == null) {
                    tempNightBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg_night));
                }

                if (rl_chapter_last_page_bottom != null && tempNightBitmap != null) {
                    rl_chapter_last_page_bottom.setBackground(new BitmapDrawable(getResources(), tempNightBitmap));
                }

            } else {
                if (tempBitmap == null) {
                    tempBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg));
                }

                if (rl_chapter_last_page_bottom != null && tempBitmap != null) {
                    rl_chapter_last_page_bottom.setBackground(new BitmapDrawable(getResources(), tempBitmap));
                }
            }
        } else {
            rl_chapter_last_page_bottom.setBackgroundColor(getResources().getColor(R.color.book_bg));
        }
        // A percent of 100 means the end of the book. isDone then decides between "finished" and
        // "waiting for more".
        if (page.percent == 100) {
            if (book.isDone()) {
                tv_next_chapter_name.setText(getString(R.string.book_lastpage_end2));
                tv_next_chapter_id.setText(getString(R.string.reader_allend));
            } else {
                tv_next_chapter_id.setText(getString(R.string.book_lastpage_conitue));
                tv_next_chapter_name.setText(getString(R.string.book_lastpage_wait));
            }
        } else {
            rl_sub_books.setVisibility(View.GONE);
            LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.GONE); 2484" );
            String text;
            // chapterIndex is zero-based, so +1 gives the next chapter and another +1 makes it
            // one-based. For example, chapterIndex 7 gives "9" with the single-digit string, and
            // chapterIndex 8 gives "10" with the other.
            if (page.chapterIndex + 2 <= 9) {
                text = getString(R.string.reader_chapterindex1, "" + (page.chapterIndex + 2));
            } else {
                text = getString(R.string.reader_chapterindex, "" + (page.chapterIndex + 2));
            }
            tv_next_chapter_id.setText(getString(R.string.reader_nextchapter) + text);
            // Relies on a percent below 100 meaning that a following entry exists in catalogList.
            tv_next_chapter_name.setText(catalogList.get(page.chapterIndex + 1).getName());
        }
    }

    /**
     * Only acts on the book's final page, and not when that page is pay-walled.
     */
    private void showSubscribeBook(final Page page) {
        if (page.percent != 100 || page.isNeedPay) {
            return;
        }
        // Existing child views mean the sub-books were fetched before, so they are repositioned
        // instead of requested again. An empty result adds no views, so the request repeats next
        // time.
        if (ll_sub_book.getChildCount() > 0) {
            setSubBooksPanel(page);

            return;
        }

        MySubscriptionApi subscriptionApi = new MySubscriptionApi();
        subscriptionApi.requestSubBooks(book.getId(), new BaseAPI.ResponseResultListener<ListResponseResult>() {

            @Override
            public void onRequestDataSuccess(boolean dataFormHttp, ListResponseResult homeData) {
                if (subBookList == null) {
                    subBookList = new ArrayList<OldBook>();
                }

                if (subBookList.size() > 0) {
                    subBookList.clear();
                }

                // Replaces the list with the parser result, which may be null or empty. The panel
                // is still positioned either way. Failure callbacks leave everything unchanged.
                subBookList = JsonArrayParser.parseBook(homeData.getHomeData());
                if (subBookList != null && subBookList.size() > 0) {
                    setBookCellStyle();
                }

                setSubBooksPanel(page);

            }

            @Override
            public void done() {

            }


            @Override
            public void onRequestDataFailed(int errCode, String message) {

            }

        });
    }

    private void setSubBooksPanel(Page page) {
        if (page.percent != 100 || page.isNeedPay) {
            return;
        }

        // On a new-last page, the panel sits at a fixed 70dp from the top.
        if (page.isNewLast) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, (int) DisplayUtil.dpToPx(70), 0, 0);
            rl_sub_books.setLayoutParams(params);
            if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                rl_sub_books.setVisibility(View.VISIBLE);
                LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.VISIBLE) 2551" );
            }

            isFirstPageScrolled = true;
            tv_tip.setVisibility(View.VISIBLE);
        } else {
            if (page.blocks.size() > 0) {
                // Image pages keep the panel's current layout and visibility.
                if(page.isImageView){
                    return;
                }
                float height = page.blocks.get(page.blocks.size() - 1).rect.height();
                // Places the panel three line-heights below the centre of the last text block,
                // plus 20dp. For example, a centre of 1000px with a height of 40px gives 1120px +
                // 20dp.
                int topMargin = (int) page.blocks.get(page.blocks.size() - 1).rect.centerY() + (int) height * 3 + (int) DisplayUtil.dpToPx(20);

                // When an author note is present, its end line becomes the anchor, offset by 60dp.
                if (page.isAuthorSay) {
                    topMargin = page.autthorLineEndY + (int) DisplayUtil.dpToPx(60);
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, topMargin, 0, 0);
                rl_sub_books.setLayoutParams(params);

                // Space left after reserving 120dp for the panel. For example, on a 1920px screen
                // at density 3 with a topMargin of 1200, this gives 1920 - (1200 + 360) = 360px.
                // That is more than 60dp (180px), so the panel is shown.
                blankHeight = DisplayUtil.getScreenHeight() - (topMargin + DisplayUtil.dpToPx(120));
                if (blankHeight > DisplayUtil.dpToPx(60)) {
                    isFirstPageScrolled = true;
                    if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                        rl_sub_books.setVisibility(View.VISIBLE);
                        LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.VISIBLE)2573" );

                    }
                    LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.VISIBLE)2573" );
                    tv_tip.setVisibility(View.VISIBLE);
                }
            } else {
                rl_sub_books.setVisibility(View.GONE);
                LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.GONE); 2581" );
                tv_tip.setVisibility(View.GONE);
            }
        }
    }

    private void setBookCellStyle() {

        if (ll_sub_book == null || subBookList == null) {
            return;
        }

        ll_sub_book.removeAllViews();
        int i = 0;
        for (OldBook tempBook : subBookList) {
            // Incremented before use, so items are numbered from 1.
            i++;
            BookReleaseItemViewNew itemView = new BookReleaseItemViewNew(this, this);
            itemView.initData(tempBook, subBookList, i, bookParameter);

            ll_sub_book.addView(itemView);
        }
    }

    /**
     * Colours and icon alpha for each mode. Night mode dims the four action icons to 30%.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setChapterBottomStyle() {
        if (bookParameter.nightMode) {
            rl_chapter_last_page_bottom.setBackgroundColor(getResources().getColor(R.color.black_101318));

            tv_next_chapter_id.setTextColor(getResources().getColor(R.color.chapter_bottom_text_color_night));
            tv_next_chapter_name.setTextColor(getResources().getColor(R.color.chapter_bottom_text_color_night));

            totle_comment_last_page.setTextColor(getResources().getColor(R.color.book_bg_night2));
            totle_comment_last_page.setBackgroundResource(R.drawable.shape_tv_read_grey_night);

            comment_last_page.setAlpha(0.3f);
            share_last_page.setAlpha(0.3f);
            like_last_page.setAlpha(0.3f);
            donate_last_page.setAlpha(0.3f);
        } else {
            rl_chapter_last_page_bottom.setBackgroundColor(getResources().getColor(R.color.grey_eff2f7));

            tv_next_chapter_id.setTextColor(getResources().getColor(R.color.verify_black));
            tv_next_chapter_name.setTextColor(getResources().getColor(R.color.text_color_black_light2));

            totle_comment_last_page.setTextColor(getResources().getColor(R.color.white));
            totle_comment_last_page.setBackgroundResource(R.drawable.shape_tv_read_grey);

            comment_last_page.setAlpha(1f);
            share_last_page.setAlpha(1f);
            like_last_page.setAlpha(1f);
            donate_last_page.setAlpha(1f);

        }
    }

    /**
     * Loads the neighbouring chapter only when the reader reaches the first or last chapter in
     * chapterIntask. With three chapters loaded and the middle one current, only catalogIndex is
     * updated.
     */
    private void loadOtherChapter(int position) {
        if (mPages == null || mPages.size() < 1) {
            return;
        }
        int chapterId = mPages.get(position).chapter.getId();
        int allChapterSize = chapterIntask.size();

        if (chapterId == chapterIntask.get(0) || chapterId == chapterIntask.get(allChapterSize - 1)) {
            // 加载
            LogUtils.e("执行", "loadOtherChapter" + " chapterId = " + chapterId);
            // Reading progress and the view record are sent only on these edge chapters.
            updateReadSchedule(bookId, chapterId);
            sendChapterUvRecord(bookId, chapterId);

            // 前一章或者后一章
            if (chapterId == chapterIntask.get(0)) {
                // 当前是前一章
                LogUtils.e("BookReadActivity", "加载前一章");
                catalogIndex = chapterIndexIntask.get(0);
                // Catalog index 0 has no earlier chapter to load.
                if (catalogIndex == 0) {
                    return;
                }
                if (!isScrollTop) {
                    if (CURRENT_SCOLL_TYPE.equals(vertical_scoll)) {
                        return;
                    }
                }

                loadChapter(true, catalogIndex - 1);
                LogUtils.e("BookReadActivity", "加载" + (catalogIndex - 1) + "章");
            } else {
                // 当前是后一章
                LogUtils.e("BookReadActivity", "加载后一章");
                catalogIndex = chapterIndexIntask.get(chapterIndexIntask.size() - 1);
                // The last catalog entry has no following chapter, so it is flagged as the last
                // one instead of loading.
                if (catalogIndex == catalogList.size() - 1) {
                    isLastChapter = true;
                    return;
                }
                if (isScrollTop) {
                    if (CURRENT_SCOLL_TYPE.equals(vertical_scoll)) {
                        isLastChapter = true;
                        return;
                    }
                }
                isLastChapter = false;
                loadChapter(false, catalogIndex + 1);
                LogUtils.e("BookReadActivity", "加载" + (catalogIndex + 1) + "章");
            }
        } else if (allChapterSize == 3) {
            LogUtils.e("BookReadActivity", "不加载");
            if (chapterId == chapterIntask.get(1)) {
                LogUtils.e("BookReadActivity", "不加载 + 当前");
                catalogIndex = chapterIndexIntask.get(1);
            }
        }

    }

    /**
     * pre selects message 9 (prepend) over 8 (append). Both carry arg1 = catalog index, arg2 =
     * chapter id and obj = the page list. Out-of-range indices are ignored.
     */
    private void loadChapter(final boolean pre, final int curCatalogIndex) {
        if (curCatalogIndex > catalogList.size() - 1 || curCatalogIndex < 0) {
            return;
        }

        final BookChapter chapter = catalogList.get(curCatalogIndex);
        final int curChapterId = chapter.getId();
        // In horizontal mode, an unpaid paid chapter becomes a single isNeedCheck placeholder page
        // instead of being fetched. In vertical mode it falls through to download or parse.
        if (chapter.getPay() == 1 && chapter.getPaid() == 0 && !CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            // 收费章节
            LogUtils.e("BookReadActivity", "loadChapter 付费" + " sort = " + chapter.getSort());
            Page page = new Page();
            page.isNeedCheck = true;
            page.chapter = chapter;
            page.chapterIndex = curCatalogIndex;

            List<Page> pages = new ArrayList<>();
            pages.add(page);

            if (pre) {
                handler.sendMessage(handler.obtainMessage(9, curCatalogIndex, curChapterId, pages));
            } else {
                handler.sendMessage(handler.obtainMessage(8, curCatalogIndex, curChapterId, pages));
            }

        } else if (chapter.isUpdate()) {
            LogUtils.e("BookReadActivity", "loadChapter isUpdate" + " sort = " + chapter.getSort());

            String parm = "" + curChapterId;
            getReviewExcerpt(parm);
            DownloadManager.getInstance().startDownload(bookId + "_" + parm, chapter, new DownloadManager.DownloadCallBack() {

                @Override
                public void refreshProgress(JSONObject result, int prograss) {
                }

                @Override
                public void downloadComplete(boolean result) {
                    // Stops UI work once the activity is closing. The remaining work is posted to
                    // the UI thread.
                    if (isFinishing()) {
                        return;
                    }
                    BookReadActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LogUtils.e("BookReadActivity", "检查成功loadChapter");
                            parseBookOneChapter(pre, curChapterId, curCatalogIndex);
                        }
                    });
                }

                @Override
                public void downloadFailed(final JSONObject result) {
                    if (isFinishing()) {
                        return;
                    }
                    BookReadActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (result == null) {
                                CommonTools.showToast(BookReadActivity.this, getString(R.string.err_network), false);

                            } else {
                                try {
                                    int status = result.getInt("status");
                                    switch (status) {
                                        // This status becomes a single isDelete page that takes
                                        // the chapter's place. Other statuses are dropped without
                                        // any message.
                                        case -121:
                                            List<Page> pages = new ArrayList<>();
                                            Page page = new Page();
                                            page.chapter = chapter;
                                            page.chapterIndex = curCatalogIndex;
                                            page.isDelete = true;
                                            pages.add(page);

                                            initPageChapter(pages, chapter, curCatalogIndex);
                                            LogUtil.e("RENJIE" , "initPageChapter 2751");
                                            if (pre) {
                                                handler.sendMessage(handler.obtainMessage(9, curCatalogIndex, curChapterId, pages));
                                            } else {
                                                handler.sendMessage(handler.obtainMessage(8, curCatalogIndex, curChapterId, pages));
                                            }
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });
        } else {
            LogUtils.e("BookReadActivity", "loadChapter 已付" + " sort = " + chapter.getSort());
            String parm = curChapterId + "";
            getReviewExcerpt(parm);
            parseBookOneChapter(pre, curChapterId, curCatalogIndex);
        }
    }

    private void loadBuyChapter(final BookChapter chapter) {
        if (chapter == null) {
            return;
        }

        // Sent before the download starts, ahead of any callback.
        handler.sendEmptyMessage(6);
        final int curChapterId = chapter.getId();
        String parm = "" + curChapterId;
        getReviewExcerpt(parm);
        DownloadManager.getInstance().startDownload(bookId + "_" + parm, chapter, new DownloadManager.DownloadCallBack() {

            @Override
            public void refreshProgress(JSONObject result, int prograss) {
            }

            @Override
            public void downloadComplete(boolean result) {
                if (isFinishing()) {
                    return;
                }
                BookReadActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The chapter list is reloaded after purchase, so parseCurrentOneChapter
                        // looks the chapter up again by id.
                        initChapterList();
                        parseCurrentOneChapter(curChapterId, catalogIndex);
                    }
                });
            }

            @Override
            public void downloadFailed(final JSONObject result) {
                if (isFinishing()) {
                    return;
                }
                BookReadActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // On failure, hides the progress bar and shows again whichever reading
                        // view matches the current mode.
                        progressBar.setVisibility(View.GONE);

                        if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                            recycler_view.setVisibility(View.VISIBLE);
                            recy_rl.setVisibility(View.VISIBLE);
                        } else {
                            viewPager.setVisibility(View.VISIBLE);
                        }

                        if (result == null) {
                            CommonTools.showToast(BookReadActivity.this, getString(R.string.err_network), false);
                        }
                    }
                });
            }
        });
    }

    private void parseCurrentOneChapter(int curChapterId, int chapterIndex) {
        BookChapter chapter = catalogList.get(chapterIndex);

        if (chapter == null) {
            return;
        }

        int tempCatalogIndex = chapterIndex;

        // the chapter list may have changed; look the chapter up by id
        if (chapter.getId() != curChapterId) {
            for (int i = 0; i < catalogList.size(); i++) {
                if (curChapterId == catalogList.get(i).getId()) {
                    tempCatalogIndex = i;
                    break;
                }
            }
        }

        final int catalogIndex = tempCatalogIndex;
        final int chapterId = curChapterId;
        final BookChapter catalog = chapter;
        ParseTask.ParseCallBack callBack = new ParseTask.ParseCallBack() {

            @Override
            public void onParseComplete(List<Page> pages) {
                initPageChapter(pages, catalog, catalogIndex);
                LogUtil.e("RENJIE" , "initPageChapter 2873");
                // Message 10 carries arg1 = catalog index, arg2 = chapter id and obj = the parsed
                // pages.
                handler.sendMessage(handler.obtainMessage(10, catalogIndex, chapterId, pages));
            }

            @Override
            public void onParseBegin() {

            }
        };
        // Only one parse task is tracked. The previous one is discarded before being replaced.
        if (parseTask != null) {
            parseTask.discard();
        }
        parseTask = new ParseTask(bookParameter, catalog, catalogIndex, catalogList, callBack);
        parseTask.parseChapter = false;
        // Parsing runs on a new thread. Its result reaches the UI through the handler message
        // above.
        new Thread(parseTask).start();
    }

}
