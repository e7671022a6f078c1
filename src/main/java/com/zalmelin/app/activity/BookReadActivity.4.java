package com.zalmelin.app.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.app.booklibrary.block.PaintBlock;
import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.parse.ParseTask;
import com.app.booklibrary.preference.BookPreference;
import com.zalmelin.app.utils.DisplayUtil;
import com.app.booklibrary.view.BookSeekBar;
import com.app.booklibrary.view.BookViewPager;
import com.app.booklibrary.view.MarkPopWindow;
import com.app.booklibrary.view.PageImageView;
import com.zalmelin.app.R;
import com.zalmelin.app.data.api.NewBookApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.manager.DownloadManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.BookMarkCatalogPop;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.StringUtil;
import com.zalmelin.app.utils.VercitalReadBottomAndTopUtil;
import com.zalmelin.app.view.item.BookReleaseItemViewNew;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.engine.library.common.tools.CommonTools;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader screen that pages through chapter pages held in mPages, either horizontally through
 * viewPager or vertically through recycler_view. Its top and bottom bars are bitmaps drawn per
 * page, and its comment badge counts the excerpt comments that end on the current page.
 */
@Deprecated
public class BookReadActivity extends BaseActivity implements View.OnClickListener, MarkPopWindow.MarkCallBack, PageImageView.OnTapListener, BookSeekBar.BookSeekBarListener, ViewPager.OnPageChangeListener, PageImageView.onPageNextLitener, PageImageView.CallBack, BookReleaseItemViewNew.StartBookDetailCallBack {
    /**
     * Text size step from 1 to 5, matching 13, 15, 17, 19 and 21 dp in initSettingPanel. It is
     * static, so it is shared by every instance and outlives this activity. The default is 3 (17
     * dp).
     */
    public static int textcount =3;

    /**
     * Out-of-range indexes are ignored, so callers may pass a position before mPages is filled.
     */
    private void controlBarStatus(final int index) {
        if (index < 0 || index >= mPages.size())
            return;
        final Page page = mPages.get(index);
        // Invalid pages hide both bars and the comment badge, unless they are the isNewLast page.
        if (!page.isValid() && !page.isNewLast) {
            top_bar.setVisibility(View.GONE);
            bottom_bar.setVisibility(View.GONE);
            mCommentCountLl.setVisibility(View.GONE);
        } else {
            // The previous bar bitmaps are recycled before the replacements are built, so every
            // page change does not leave two full-width bitmaps alive.
            if (topBarBtimap != null) {
                recycleBitmap(top_bar);
            }
            if (bottomBarBtimap != null) {
                recycleBitmap(bottom_bar);
            }
            vercitalReadBottomAndTopUtil = new VercitalReadBottomAndTopUtil(this, book, mPages, bookParameter, index, catalogList);
            topBarBtimap = vercitalReadBottomAndTopUtil.getTopBarBitmap();
            bottomBarBtimap = vercitalReadBottomAndTopUtil.getBottomBitmapBar();
            if (topBarBtimap != null) {
                top_bar.setImageBitmap(topBarBtimap);
                top_bar.setVisibility(View.VISIBLE);
            }
            if (bottomBarBtimap != null) {
                bottom_bar.setImageBitmap(bottomBarBtimap);
                bottom_bar.setVisibility(View.VISIBLE);
            }

            // 计算页面显示评论数：评论摘录结尾落在本页正文块内的评论
            final HashMap<String, List<Comment>> maps = commentMaps;
            // page.comments is rebuilt from scratch only when comments for this chapter are
            // cached. Otherwise the list from the last call is left unchanged.
            if (maps.containsKey("" + page.chapter.getId())) {
                page.comments.clear();
                List<Comment> allComments = maps.get("" + page.chapter.getId());
                Iterator<Comment> iterator = allComments.iterator();
                while (iterator.hasNext()) {
                    Comment comment = iterator.next();
                    String mark = comment.getMark();
                    String content = page.chapter.getContent();
                    // Comments whose excerpt no longer appears in the chapter text are skipped.
                    if (TextUtils.isEmpty(content) || !content.contains(mark))
                        continue;
                    // A comment belongs to this page when the end offset of any occurrence of its
                    // excerpt falls inside a body block. For example, with content "abcdef" and
                    // mark "cd" at index 2, the end is 4, which counts for a block spanning 3 to
                    // 6.
                    List<Integer> allIndexOf = StringUtil.getAllIndexOf(content, mark);
                    boolean add = false;
                    for (Integer integer : allIndexOf) {
                        // Each comment is added at most once per page, even if its excerpt occurs
                        // several times in the text.
                        if (add)
                            break;
                        int start = integer + mark.length();
                        for (PaintBlock paintBlock : page.blocks) {
                            // Title and author-note blocks never carry comments.
                            if (paintBlock.isTitle || paintBlock.isAuthorSay) {
                                continue;
                            }
                            if (start >= paintBlock.start && start < paintBlock.end) {
                                page.comments.add(comment);
                                add = true;
                                break;
                            }
                        }
                    }
                }
            }
            mCommentCountLl.setVisibility(page.comments.size() > 0 ? View.VISIBLE : View.GONE);
            // Counts above 999 show a fixed capped label instead of the number.
            if (page.comments.size() > 999) {
                mCommentCountTv.setText(getString(R.string.reader_commentscnt_999));
            } else {
                mCommentCountTv.setText(page.comments.size() + getString(R.string.reader_commentscnt));
            }
            // The listener captures this page, so a tap opens the comments of the page the bar was
            // built for.
            mCommentCountLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExcerptComment(page.comments);
                }
            });
        }
    }

    private void controlScollStyle() {
        if(CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)){
            horizantol_marker.setVisibility(View.VISIBLE);
            vertical_marker.setVisibility(View.INVISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the marker's layout space, so the two markers can
            // swap without shifting the row.
            horizantol_marker.setVisibility(View.INVISIBLE);
            vertical_marker.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The ImageView must hold a BitmapDrawable. Any other drawable fails the cast.
     */
    private void recycleBitmap(ImageView imageView) {
        BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
        Bitmap bitmap = bd.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private String HORIZANTOL_SCOLL = "HORIZANTOL_SCOLL";
    private String VERTICAL_SCOLL = "VERTICAL_SCOLL";
    String CURRENT_SCOLL_TYPE = HORIZANTOL_SCOLL;
    private List<Page> mPages = new ArrayList();

    private boolean isLoadComplete = false;
    private ParseTask parseTask;
    private BookViewPager viewPager;

    private TextView like_count, follow_count;
    Bitmap topBarBtimap = null;
    Bitmap bottomBarBtimap = null;
    private ArrayList<Comment> wonderFulComments = new ArrayList<>();

    private HashMap<String, List<Comment>> commentMaps = new HashMap<>();
    private LinearLayout mCommentCountLl;
    private TextView mCommentCountTv;


    private void setScreenBrightness(float brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Negative values are clamped to 0 before they reach the window.
        lp.screenBrightness = brightness <= 0 ? 0 : brightness;
        getWindow().setAttributes(lp);
    }

    private void setBrightnessSeekBar() {
        // System brightness runs from 0 to 255 and is scaled to the seek bar's 0..1 range. For
        // example, 128 becomes about 0.5.
        float current = ((float) AppUtils.getSystemBrightness(BookReadActivity.this)*1.0f/ 255.0f);
        brightnessSeekBar.setProgress(current);
        brightnessSeekBar.setBookSeekBarListener(new BookSeekBar.BookSeekBarListener() {
            @Override
            public void onProgressChanged(BookSeekBar seekBar, float progress) {
                // This writes the system-wide setting, which needs the WRITE_SETTINGS permission.
                // A progress of 0.5 is stored as 127.
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, (int) (progress * 255));
            }

            @Override
            public void onStopTrackingTouch(BookSeekBar seekBar, float progress, boolean fromUserTouch) {
            }
        });
    }

    OldBook newBookData;


    private OldBook book;
    private List<BookChapter> catalogList;
    private int catalogIndex;
    private String bookId;
    private BookParameter bookParameter;
    private ImageView top_bar;
    private ImageView bottom_bar;
    private ImageView like, follow;
    private FrameLayout message;
    private ImageView horizantol_marker, vertical_marker;
    private RecyclerView recycler_view;
    private View guidance;
    private boolean isUpdate;
    private BookSeekBar brightnessSeekBar;
    private ImageView textsize_add;
    private ImageView textsize_sub;
    VercitalReadBottomAndTopUtil vercitalReadBottomAndTopUtil;

    private Context context = this;

    BookMarkCatalogPop bookMarkCatalogPop;


    public void contents(View v) {
               // The catalog popup is created on first use and reused afterwards.
               if(bookMarkCatalogPop==null)
        {
            bookMarkCatalogPop = new BookMarkCatalogPop();
        }
        bookMarkCatalogPop.showPopOfCataList(this,message, catalogList, bookId, catalogIndex, bookParameter);
    }

    NewBookApi bookApi;

    public void comments(View v) {
        // Comments cannot be opened until loading has finished.
        if (!isLoadComplete) {
            showToast(getString(R.string.book_get_info_error), false);
        } else {
            gotoComment();
        }
    }

    private void gotoComment() {
        if (newBookData == null) {
            return;
        }
        Chapter chapter = null;
        Page currentPage = getCurrentPage();
        if (currentPage != null && !currentPage.isCopyRight) {
            BookChapter bookChapter = getCurrentChapter();
            if (bookChapter != null) {
                chapter = new Chapter();
                // Sort and id are passed to Chapter as strings.
                chapter.setSort("" + bookChapter.getSort());
                chapter.setCid("" + bookChapter.getId());
                chapter.setName(bookChapter.getName());
            }
        }
        Intent intent = new Intent(BookReadActivity.this, CommentListActivity.class);
        intent.putExtra("book", newBookData);
        intent.putExtra("hasMoreWonderful", newBookData.hasMoreWonderful);
        intent.putExtra("wonderful", wonderFulComments);
        if (chapter != null) {
            intent.putExtra("chapter", chapter);
        }
        startActivity(intent);
    }

    public void favorite() {
        if (newBookData == null) {
            return;
        }
        final Count count = newBookData.getCount();
        // Both branches call the same endpoint. The current faved flag decides which way the local
        // state flips, and only after the request succeeds.
        if (count.isFaved()) {
            bookApi.favorite(bookId, "", new BaseAPI.ResponseResultListener<ResponseResult>() {
                @Override
                public void onRequestDataSuccess(boolean isCache, ResponseResult result) {
                    count.setFaved(false);
                    count.setFavCnt(count.getFavCnt() - 1);
                    refreshFavimg(newBookData);
                }

                @Override
                public void onRequestDataFailed(int errorno, String msg) {
                    // When errorno is 9999, the server's own message is shown. Any other error
                    // shows a fixed text.
                    if (errorno == 9999) {
                        CommonTools.showToast(BookReadActivity.this, msg, false);
                    } else {
                        CommonTools.showToast(BookReadActivity.this, R.string.unfavorite_failed, false);
                    }
                }

                @Override
                public void done() {

                }
            });
        } else {
            bookApi.favorite(bookId, "", new BaseAPI.ResponseResultListener<ResponseResult>() {
                @Override
                public void onRequestDataSuccess(boolean isCache, ResponseResult result) {
                    count.setFaved(true);
                    count.setFavCnt(count.getFavCnt() + 1);
                    refreshFavimg(newBookData);
                }

                @Override
                public void onRequestDataFailed(int errorno, String msg) {
                    if (errorno == 9999) {
                        CommonTools.showToast(BookReadActivity.this, msg, false);
                    } else {
                        CommonTools.showToast(BookReadActivity.this, R.string.favorite_failed, false);
                    }
                }

                @Override
                public void done() {

                }
            });
        }
    }

    private void setFollowData(OldBook book) {
        if (book == null) {
            return;
        }
        // A zero count shows blanks so the label keeps its width.
        follow_count.setText(book.getCollect_cnt() == 0 ? "  " : AppUtils.convertNum(book.getCollect_cnt()) + "");
        if (book.getCollected() == 1) {
            follow.setImageResource(R.mipmap.icon_flowing_48);
        } else {
            follow.setImageResource(R.mipmap.icon_add_48);
        }
    }

    private void refreshFavimg(OldBook data) {
        Count count = data.getCount();
        boolean isFaved = count.isFaved();
        like_count.setText(count.getFavCnt() == 0 ? "   " : AppUtils.convertNum(count.getFavCnt()) + "");
        if (isFaved) {
            like.setImageResource(R.mipmap.icon_like_r_48);
        } else {
            like.setImageResource(R.mipmap.pink_normal2x);
        }

        // Notifies other screens listening on EventBus that the favorite state changed.
        EventBus.getDefault().post(new CommonEvent("BOOK_DETAIL_REFRESH"));
    }


    private void initGuidance() {
        // The guide overlay keeps showing until it is tapped once. After that the preference hides
        // it for good.
        if (BookPreference.getInstence().showGuidance()) {
            guidance.setVisibility(View.VISIBLE);
            guidance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookPreference.getInstence().setShowGuidance(false);
                    guidance.setVisibility(View.GONE);
                }
            });
        } else {
            guidance.setVisibility(View.GONE);
        }
    }

    private void initSettingPanel() {


        // If textSize matches none of the five sizes, textcount keeps its previous value.
        if (bookParameter.textSize == DisplayUtil.dpToPx(13.0F)) {
            textcount = 1;
        }
        if (bookParameter.textSize == DisplayUtil.dpToPx(15.0F)) {
            textcount = 2;
        }
        if (bookParameter.textSize == DisplayUtil.dpToPx(17.0F)) {
            textcount = 3;
        }
        if (bookParameter.textSize == DisplayUtil.dpToPx(19.0F)) {
            textcount = 4;
        }
        if (bookParameter.textSize == DisplayUtil.dpToPx(21.0F)) {
            textcount =5;
        }
        setIndentButton();
        setBrightnessSeekBar();
        // At either end of the range the matching button is greyed and made unclickable.
        if (textcount == 1) {
            textsize_sub.setImageResource(R.mipmap.icon_bookrack_t_s);
            textsize_sub.setClickable(false);
        }else if (textcount == 5){
            textsize_add.setImageResource(R.mipmap.icon_bookrack_t_b);
            textsize_add.setClickable(false);

        }  else {
            textsize_sub.setImageResource(R.mipmap.icon_bookrack_t_s_on);
            textsize_sub.setClickable(true);
            textsize_add.setImageResource(R.mipmap.icon_bookrack_t_b_on);
            textsize_add.setClickable(true);
        }
    }

    private void parseBook(OldBook book) {
        // Both handler messages are queued before the adapter is set, so they run afterwards on
        // the handler's thread.
        handler.sendEmptyMessage(6);
        handler.sendEmptyMessage(7);
        if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            recycler_view.setAdapter(new ListAdapter(this));
        } else {
            viewPager.setAdapter(new BookAdapter());
            viewPager.setEnabled(false);
        }
        // Parsing starts one chapter before the current one when there is one, so the previous
        // chapter can also be loaded.
        if (catalogIndex > 0)
            parseBook(book, catalogIndex - 1);
        else
            parseBook(book, catalogIndex);
    }


    private void parseBook(OldBook book, final int catalogIndex) {
        if (book == null || catalogList == null)
            return;
        // Out-of-range indexes and null catalog entries do nothing.
        if (catalogIndex < 0 || catalogIndex > (catalogList.size() - 1)) {
            return;
        }
        final BookChapter catalog = catalogList.get(catalogIndex);
        if (catalog == null) {
            return;
        }
        // A deleted chapter is shown as a single placeholder page and is not parsed.
        if (catalog.isDeleted()) {
            List<Page> pages = new ArrayList<>();
            Page page = new Page();
            page.chapter = catalog;
            page.chapterIndex = catalogIndex;
            page.isDelete = true;
            pages.add(page);
            initPageChapter(pages, catalog, catalogIndex);
            LogUtil.e("RENJIE", "initPageChapter 1089");
            handler.sendMessage(handler.obtainMessage(1, catalogIndex, catalogIndex, pages));
        } else if (catalog.getPay() == 1 && catalog.getPaid() == 0) {
            // Unpaid chapters are fetched only when they are the chapter being opened. Any other
            // unpaid chapter gets a single isNeedCheck page instead.
            if (catalogIndex == this.catalogIndex) {
                LogUtils.e("BookReadActivity", "未付费 检查 sort = " + (catalogIndex + 1));
                DownloadManager.getInstance().startDownload(bookId + "_" + catalog.getId(), catalog, new DownloadManager.DownloadCallBack() {

                    @Override
                    public void downloadComplete(boolean result) {
                        // Download callbacks may arrive after the activity has closed, so they
                        // return early in that case.
                        if (BookReadActivity.this.isFinishing()) {
                            return;
                        }
                        LogUtils.e("BookReadActivity", "从新检查成功");
                        BookReadActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ParseTask.ParseCallBack callBack = new ParseTask.ParseCallBack() {
                                    @Override
                                    public void onParseComplete(List<Page> pages) {
                                        initPageChapter(pages, catalog, catalogIndex);
                                        LogUtil.e("RENJIE", "initPageChapter 1120");
                                        handler.sendMessage(handler.obtainMessage(1, catalogIndex, catalogIndex, pages));
                                    }

                                    @Override
                                    public void onParseBegin() {
                                    }
                                };
                                parseTask = new ParseTask(bookParameter, catalog, catalogIndex, catalogList, callBack);
                                parseTask.parseChapter = false;
                                new Thread(parseTask).start();
                            }
                        });

                    }

                    @Override
                    public void downloadFailed(final JSONObject result) {
                        if (BookReadActivity.this.isFinishing()) {
                            return;
                        }
                        BookReadActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the download fails with no result, the reader cannot continue
                                // and closes.
                                if (null == result) {
                                    CommonTools.showToast(BookReadActivity.this, getString(R.string.err_network), false);
                                    finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void refreshProgress(JSONObject result, int progress) {
                    }
                });
            } else {
                LogUtils.e("BookReadActivity", "未付费  非当前章节 检查 sort = " + (catalogIndex + 1));
                Page page = new Page();
                page.isNeedCheck = true;
                page.chapter = catalog;
                page.chapterIndex = catalogIndex;
                List<Page> pages = new ArrayList<>();
                pages.add(page);
                handler.sendMessage(handler.obtainMessage(1, catalogIndex, catalogIndex, pages));
            }
        } else {
            // Chapters flagged as updated are downloaded first and parsed only after the download
            // completes.
            if (catalog.isUpdate()) {
                // 下载更新
                LogUtils.e("BookReadActivity", "loadChapter isUpdate sort = " + catalog.getSort());
                DownloadManager.getInstance().startDownload(bookId + "_" + catalog.getId(), catalog, new DownloadManager.DownloadCallBack() {
                    @Override
                    public void downloadComplete(boolean result) {
                        if (BookReadActivity.this.isFinishing()) {
                            return;
                        }
                        BookReadActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parseBook(catalog, catalogIndex);
                            }
                        });
                    }

                    @Override
                    public void downloadFailed(final JSONObject result) {
                        if (BookReadActivity.this.isFinishing()) {
                            return;
                        }
                        BookReadActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null == result) {
                                    CommonTools.showToast(BookReadActivity.this, getString(R.string.err_network), false);
                                } else {
                                    try {
                                        if (result.getInt("status") == -121) {
                                            List<Page> pages = new ArrayList<Page>();
                                            Page page = new Page();
                                            page.chapter = catalog;
                                            page.chapterIndex = catalogIndex;
                                            page.isDelete = true;
                                            pages.add(page);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void refreshProgress(JSONObject result,
                                                int progress) {
                    }
                });
            } else {
                LogUtils.e("BookReadActivity", "直接走" + (catalogIndex + 1));
                parseBook(catalog, catalogIndex);
            }
        }
    }

    private void parseBook(final BookChapter catalog, final int catalogIndex) {
        // 获取章节评论
        getReviewExcerpt("" + catalog.getId());

        ParseTask.ParseCallBack callBack = new ParseTask.ParseCallBack() {
            @Override
            public void onParseComplete(List<Page> pages) {
                initPageChapter(pages, catalog, catalogIndex);
                LogUtil.e("RENJIE", "initPageChapter 1223");
                handler.sendMessage(handler.obtainMessage(1, catalogIndex, catalogIndex, pages));
            }

            @Override
            public void onParseBegin() {
            }
        };
        parseTask = new ParseTask(bookParameter, catalog, catalogIndex, catalogList, callBack);
        parseTask.parseChapter = false;
        // Parsing runs on its own thread, and results come back through handler message 1 with the
        // chapter index in both arguments.
        new Thread(parseTask).start();
    }

    /**
     * catalogIndex is used directly as a list index, so callers must keep it inside catalogList.
     * isNext selects handler message 9 over 8, and pageNum is passed on unchanged.
     */
    private void parseBookOneChapter(final boolean isNext, final int pageNum, final int catalogIndex) {
        final BookChapter catalog = catalogList.get(catalogIndex);
        if (catalog == null) {
            return;
        }
        if (catalog.isDeleted()) {
            List<Page> pages = new ArrayList<Page>();
            Page page = new Page();
            page.chapter = catalog;
            page.chapterIndex = catalogIndex;
            page.isDelete = true;
            pages.add(page);
            initPageChapter(pages, catalog, catalogIndex);
            LogUtil.e("RENJIE", "initPageChapter 1253");
            if (isNext) {
                handler.sendMessage(handler.obtainMessage(9, catalogIndex, pageNum, pages));
            } else {
                handler.sendMessage(handler.obtainMessage(8, catalogIndex, pageNum, pages));
            }
        } else {
            ParseTask.ParseCallBack callBack = new ParseTask.ParseCallBack() {
                @Override
                public void onParseComplete(List<Page> pages) {
                    initPageChapter(pages, catalog, catalogIndex);
                    LogUtil.e("RENJIE", "initPageChapter 1269");
                    if (isNext) {
                        handler.sendMessage(handler.obtainMessage(9, catalogIndex, pageNum, pages));
                    } else {
                        handler.sendMessage(handler.obtainMessage(8, catalogIndex, pageNum, pages));
                    }
                }

                @Override
                public void onParseBegin() {
                }
            };

            // Any parse still running is discarded before the new one starts, so an earlier
            // chapter's result does not arrive after a later one.
            if (parseTask != null) {
                parseTask.discard();
            }
            parseTask = new ParseTask(bookParameter, catalog, catalogIndex, catalogList, callBack);
            parseTask.parseChapter = false;
            new Thread(parseTask).start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
