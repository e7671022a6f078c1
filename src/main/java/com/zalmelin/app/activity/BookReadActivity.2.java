package com.zalmelin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.app.booklibrary.block.PaintBlock;
import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.parse.ParseTask;
import com.app.booklibrary.utils.BookUtil;
import com.app.booklibrary.utils.IOUtil;
import com.app.booklibrary.view.BookSeekBar;
import com.app.booklibrary.view.BookViewPager;
import com.app.booklibrary.view.MarkPopWindow;
import com.app.booklibrary.view.PageImageView;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.BookExcerpt;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.view.ReadMorePopupWindow;
import com.zalmelin.app.view.item.BookReleaseItemViewNew;
import com.engine.library.common.tools.CommonTools;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reader screen. Parsed chapter pages are collected in one flat list, mPages, and shown either in
 * a horizontal pager or in a vertical RecyclerView, depending on CURRENT_SCOLL_TYPE. Parse results
 * arrive as messages on the handler below.
 */
@Deprecated
public class BookReadActivity extends BaseActivity implements View.OnClickListener, MarkPopWindow.MarkCallBack, PageImageView.OnTapListener, BookSeekBar.BookSeekBarListener, ViewPager.OnPageChangeListener, PageImageView.onPageNextLitener, PageImageView.CallBack, BookReleaseItemViewNew.StartBookDetailCallBack {

    private OldBook book;
    private String bookId;
    private BookParameter bookParameter;
    private int catalogIndex;
    private List<BookChapter> catalogList;
    float currentPrecent;
    private int expertChapterId;
    private String expertString;
    private boolean isUsePrior;
    private FrameLayout message;
    private ReadMorePopupWindow morePopupWindow;
    private OldMyBook myBook;
    private ParseTask parseTask;
    private LinearLayout progressBar;
    private BookViewPager viewPager;

    /**
     * The scroll mode is compared with equals, so only these two exact strings select a mode. Any
     * other value behaves as horizontal in most branches.
     */
    private String HORIZANTOL_SCOLL = "HORIZANTOL_SCOLL";
    private String VERTICAL_SCOLL = "VERTICAL_SCOLL";
    String CURRENT_SCOLL_TYPE = HORIZANTOL_SCOLL;

    private int currentPageIndex = 0;//当前page在list中的下标
    private boolean isChapterJump = false;
    private List<Integer> chapterIntask = new ArrayList<>();
    private List<Integer> chapterIndexIntask = new ArrayList<>();
    /**
     * Keyed by chapter id. The list is shared with mPages, so each chapter's page count can be
     * read here without rescanning mPages.
     */
    private Map<Integer, List<Page>> chapterPagesInTask = new HashMap<>();
    private List<Page> mPages = new ArrayList<>();

    private List<BookExcerpt> jumpExcerpts = new ArrayList<>();

    private RecyclerView recycler_view;
    private RelativeLayout recy_rl;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this activity, which
     * is the main thread, so every case may touch views directly.
     */
    Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 4:        //刷新图片
                    refreshAllImage();
                    break;
                // Expects an Integer page index in msg.obj. In vertical mode, an offset of 0 puts
                // that page at the top of the list.
                case 5:        //滑动到
                    progressBar.setVisibility(View.GONE);
                    Integer index = (Integer) msg.obj;
                    if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                        LogUtil.e("RENJIE", "------------滑动到" + index);
                        LinearLayoutManager llm = (LinearLayoutManager) recycler_view.getLayoutManager();
                        llm.scrollToPositionWithOffset(index, 0);
                    } else {
                        viewPager.setCurrentItem(index, true);
                    }
                    break;
                case 6:
                    // Repeated show requests are ignored while the bar is already visible.
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        break;
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    parseOtherComplete(true, msg);
                    break;

                case 8:
                    parseOtherComplete(false, msg);
                    break;
                case 10:

                    parseCurrentComplete(msg);
                    break;

                case 1:    //一个章节解析完成

                    // A null result counts as a chapter with no pages, so the parse chain still
                    // advances. Pages are appended in arrival order, so positions in mPages follow
                    // parse order.
                    List<Page> chapters_page = (List<Page>) msg.obj;

                    if (chapters_page == null) {
                        chapters_page = new ArrayList<>();
                    }
                    int index2 = msg.arg1;                                            //下标
                    int getChapterId = getSerializeChapter(index2).getId();            //要加载的章节
                    // These three records are written together: catalog index, chapter id, and
                    // chapter id to pages.
                    chapterIndexIntask.add(index2);
                    chapterIntask.add(getChapterId);
                    chapterPagesInTask.put(getChapterId, chapters_page);
                    mPages.addAll(chapters_page);
                    if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                        if (viewPager != null && viewPager.getAdapter() != null) {
                            viewPager.getAdapter().notifyDataSetChanged();
                        }
                    }
                    // Positioning runs only once the chapter after catalogIndex has arrived, or
                    // once the last catalog chapter has arrived. Until then, the next chapter is
                    // parsed, so the current chapter always has a neighbour loaded before the view
                    // jumps.
                    if (index2 == catalogIndex + 1 || index2 == catalogList.size() - 1) {
                        int resultIndex = -1;

                        BookChapter chapter = getSerializeChapter(catalogIndex);
                        // This is the resume path. It applies when the saved chapter is the
                        // current one and the user did not jump chapters. It finds the page whose
                        // text holds the saved offset.
                        if (myBook != null && chapter != null && myBook.getChapterId() == chapter.getId() && !isChapterJump) {
                            List<Page> pages = mPages;
                            int size = pages.size();
                            for (int i = 0; i < size; i++) {
                                Page page = pages.get(i);
                                if (page.chapter.getId() == chapter.getId()) {
                                    // A saved offset of -1 selects the first page of the chapter
                                    // that is not valid.
                                    if (myBook.getLastReadOffset() == -1 && !page.isValid()) {
                                        resultIndex = i;
                                        break;
                                    }
                                    List<PaintBlock> blocks = page.blocks;
                                    for (PaintBlock block : blocks) {
                                        // Title and author-note blocks are skipped, so the offset
                                        // never matches a heading.
                                        if (block.isAuthorSay || block.isTitle) {
                                            continue;
                                        }
                                        long lastReadOffset = myBook.getLastReadOffset();
                                        // The block range is half-open. An offset equal to
                                        // block.end belongs to the next block.
                                        if (lastReadOffset >= block.start && lastReadOffset < block.end) {
                                            resultIndex = i;
                                            break;
                                        }
                                    }
                                }
                                // This exits the outer loop once the inner loop has found the
                                // page.
                                if (resultIndex != -1) {
                                    break;
                                }
                            }
                        } else {
                            List<Page> pages = mPages;
                            int size = pages.size();
                            for (int i = 0; i < size; i++) {
                                Page page = pages.get(i);
                                if (page != null && page.chapter != null && chapter != null) {
                                    if (page.chapter.getId() == chapter.getId()) {
                                        // The isUsePrior flag is used once and then cleared. It
                                        // targets the chapter's last page. For example, if the
                                        // chapter starts at i = 12 and has 5 pages, resultIndex is
                                        // 12 + 5 - 1 = 16.
                                        if (isUsePrior) {
                                            isUsePrior = false;
                                            List<Page> chapterPages = chapterPagesInTask.get(page.chapter.getId());
                                            if (chapterPages != null) {
                                                resultIndex = i + chapterPages.size() - 1;
                                            }
                                        } else {
                                            resultIndex = i;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        // This is a one-shot skip past page 0 of the first chapter while
                        // escapeCopyRight is set.
                        if (resultIndex == 0 && catalogIndex == 0) {
                            if (escapeCopyRight) {
                                escapeCopyRight = false;
                                resultIndex = 1;
                            }
                        }
                        index2 = resultIndex;

                        // Order of precedence: a progress-bar change first, then a return to a
                        // remembered page, then the found index, then the chapter start.
                        if (isChangeProgress) {
                            LogUtil.d("zhou", "currentPrecent:" + currentPrecent);
                            Page lastPage = null;
                            // currentPrecent is a fraction. The exact values 0 and 1 are handled
                            // as the first and last page.
                            if (currentPrecent == 0) {

                                if (CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)) {
                                    viewPager.setCurrentItem(0, false);
                                } else {
                                    verticalScollToPosition(0);
                                    LogUtil.e("RENJIE", "verticalScollToPosition(index) 4443");
                                }
                                lastPage = mPages.get(0);
                            } else if (currentPrecent == 1) {
                                if (CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)) {
                                    viewPager.setCurrentItem(mPages.size() - 1, false);
                                    lastPage = mPages.get(viewPager.getCurrentItem());
                                } else {
                                    lastPage = mPages.get(mPages.size() - 1);
                                    // In vertical mode, a trailing isNewLast page is not scrolled
                                    // to. The page before it is used instead.
                                    if (lastPage.isNewLast) {
                                        verticalScollToPosition(mPages.size() - 2);
                                        LogUtil.e("RENJIE", "verticalScollToPosition(index) 4457");
                                    } else {
                                        verticalScollToPosition(mPages.size() - 1);
                                        LogUtil.e("RENJIE", "verticalScollToPosition(index) 4460");
                                    }

                                }
                            } else {
                                if (!isChangeButPay) {
                                    // The fraction is passed as a percentage, so 0.37 becomes 37.
                                    // When isChangeButPay is set, the index found above is kept.
                                    index2 = BookUtil.getPageIndex(mPages, (currentPrecent) * 100);
                                }

                                try {

                                    if (CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)) {
                                        viewPager.setCurrentItem(index2, false);
                                    } else {
                                        verticalScollToPosition(index2);
                                        LogUtil.e("RENJIE", "verticalScollToPosition(index) 4474");
                                    }
                                    lastPage = mPages.get(index2);
                                } catch (IndexOutOfBoundsException e) {
                                    lastPage = mPages.get(mPages.size() - 1);
                                    index2 = mPages.size() - 1;


                                    LogUtil.d("zhou", "数组下标越界啦-----------");
                                }
                            }
                            if (lastPage != null) {
                                chapter_name.setText(lastPage.chapter.getName());
                                // The chapter number is zero-padded to two digits. catalogIndex 3
                                // shows "第04章", and catalogIndex 9 shows "第10章".
                                chapter_index.setText((catalogIndex > 8 ? "第" : "第0") + (catalogIndex + 1) + "章");
                            }
                            // Both flags are cleared, so the next chapter arrival does not repeat
                            // the progress jump.
                            isChangeProgress = false;
                            isChangeButPay = false;
                        } else if (progressCurrentPageNum >= 0 && isClickBack) {
                            Page lastPage;
                            if (CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)) {
                                viewPager.setCurrentItem(progressCurrentPageNum, false);
                                lastPage = mPages.get(viewPager.getCurrentItem());
                            } else {
                                verticalScollToPosition(progressCurrentPageNum);
                                LogUtil.e("RENJIE", "verticalScollToPosition(index) 4501");
                                lastPage = mPages.get(progressCurrentPageNum);
                            }

                            chapter_name.setText(lastPage.chapter.getName());
                            chapter_index.setText((catalogIndex > 8 ? "第" : "第0") + (catalogIndex + 1) + "章");

                            // The value -1 marks "no remembered page", so this restore happens
                            // once.
                            progressCurrentPageNum = -1;
                            isClickBack = false;
                        } else if (index2 != -1) {
                            if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                                // In vertical mode, a position saved before a text-size change
                                // takes priority, once.
                                if (textSizeChangeBeforeIndex > -1) {
                                    index2 = textSizeChangeBeforeIndex;
                                    textSizeChangeBeforeIndex = -1;
                                }
                                LogUtil.e("RENJIE", "text index:" + index2);
                                verticalScollToPosition(index2);
                                LogUtil.e("RENJIE", "verticalScollToPosition()2277");
                            } else {
                                viewPager.setCurrentItem(index2, true);
                            }
                        } else {
                            if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                                // A first page marked isNeedCheck is passed over, so reading
                                // starts at page 1.
                                if (mPages.size() > 0 && mPages.get(0).isNeedCheck) {
                                    verticalScollToPosition(1);
                                    LogUtil.e("RENJIE", "verticalScollToPosition(index) 4527");
                                    index2 = 1;
                                } else {
                                    verticalScollToPosition(0);
                                    LogUtil.e("RENJIE", "verticalScollToPosition(index) 4531");
                                    index2 = 0;
                                }
                            } else {
                                if (mPages.size() > 0 && mPages.get(0).isNeedCheck) {
                                    viewPager.setCurrentItem(1, false);
                                    index2 = 1;
                                } else {
                                    viewPager.setCurrentItem(0, false);
                                    index2 = 0;
                                }
                            }
                        }

                        // currentPageIndex is set only after the view has moved. The image refresh
                        // and bar state then use the final index.
                        currentPageIndex = index2;
                        LogUtils.e("BookReadActivity", "currentPageIndex = " + currentPageIndex);
                        refreshAllImage();
                        controlBarStatus(index2);

                        progressBar.setVisibility(View.GONE);
                        if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                            recycler_view.setVisibility(View.VISIBLE);
                            recy_rl.setVisibility(View.VISIBLE);
                        } else {
                            viewPager.setVisibility(View.VISIBLE);
                            viewPager.setEnabled(true);
                        }

                        // This is the excerpt jump. The excerpt's chapter is looked up by id. If
                        // the id is not in catalogList, catalogIndex stays unchanged.
                        if (expertChapterId != -1 && !TextUtils.isEmpty(expertString)) {

                            for (int i = 0; i < catalogList.size(); i++) {
                                if (expertChapterId == catalogList.get(i).getId()) {
                                    catalogIndex = i;
                                    break;
                                }
                            }

                            // The id is cleared before parsing starts, so a later chapter arrival
                            // does not trigger the jump again.
                            expertChapterId = -1;
                            final BookChapter expertChapter = getSerializeChapter(catalogIndex);
                            if (expertChapter != null) {

                                String chapterContent = IOUtil.getFileString(IOUtil.getChapterFile(expertChapter.getFilepath(), IOUtil.charset), IOUtil.charset);

                                // The excerpt is located in the raw chapter file. Its book offset
                                // is the file position plus the start of the first parsed block.
                                // For example, position 250 with a block start of 1000 gives 1250,
                                // and the end is 1250 plus the excerpt length.
                                if (chapterContent.contains(expertString)) {
                                    LogUtils.e("RENJIE", "expertString:" + expertString);
                                    final int erpert = chapterContent.indexOf(expertString);
                                    LogUtils.e("RENJIE", "erpert:" + erpert);

                                    ParseTask.ParseCallBack callback = new ParseTask.ParseCallBack() {
                                        @Override
                                        public void onParseBegin() {
                                        }

                                        @Override
                                        public void onParseComplete(List<Page> pages) {
                                            // The callback is reached from the parse thread
                                            // started below, so view and list work is posted to
                                            // the UI thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getExperts();
                                                    // A chapter with no pages or no blocks gives no
                                                    // offset base, and then no jump is made.
                                                    if (pages.size() > 0 && pages.get(0).blocks.size() > 0) {
                                                        long start = (long) erpert + pages.get(0).blocks.get(0).start;
                                                        BookExcerpt excerpt = new BookExcerpt(expertString, start, start + expertString.length(), bookId, System.currentTimeMillis(), expertChapter.getId());
                                                        // Only the one excerpt being jumped to is kept.
                                                        jumpExcerpts.clear();
                                                        jumpExcerpts.add(excerpt);
                                                        refreshBook(start);
                                                        dismissJumpExpert();
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    parseTask = new ParseTask(bookParameter, expertChapter, catalogIndex, catalogList, callback);
                                    parseTask.parseChapter = false;
                                    handler.sendEmptyMessage(6);
                                    handler.sendEmptyMessage(7);
                                    Thread thread = new Thread(parseTask);
                                    thread.start();
                                }
                            }

                        } else {
                            // Read progress and the chapter visit are recorded only for a chapter
                            // with a nonzero id.
                            BookChapter curChapter = getCurrentChapter();
                            if (curChapter != null && curChapter.getId() != 0) {
                                updateReadSchedule(bookId, curChapter.getId());
                                sendChapterUvRecord(bookId, curChapter.getId());
                                LogUtils.e("执行顺序", "MSG_PARSE_COMPLETE chapteriD = " + curChapter.getId() + " name = " + curChapter.getName());
                            }
                        }
                    } else {
                        //继续解析下一个章节
                        parseBook(book, index2 + 1);
                    }

                    break;
            }
        }
    };
    int turnIndex = 0;
    private TextView chapter_index, chapter_name;
    private Page tempCoryRight = null;
    private Page tempLastPage = null;
    boolean isLastPageOne = false;
    private ImageView imageView = null;
    private Bitmap bitmap = null;
    float lastProgressPercent = 0.0F;
    /**
     * The value -1 means no page is remembered for a return.
     */
    int progressCurrentPageNum = -1;
    private long lastClickTime = 0L;
    private long lastClickTime2 = 0L;
    /**
     * The value -1 means no position was saved before a text-size change.
     */
    private int textSizeChangeBeforeIndex = -1;
    private boolean isChangeTextSize = false;
    boolean isChangeProgress = false;
    boolean isChangeButPay = false;
    boolean isClickBack = false;
    private boolean escapeCopyRight = false;
    boolean isScrollTop = false;
    private Context context = this;
    private Bitmap coverBitmap = null;
    private Bitmap userCoverBitmap = null;
    boolean isShareCompleteEndTag = false;
    private OnShareCompleteListener onShareCompleteListener = new OnShareCompleteListener() {
        @Override
        public void onShareComplete(SHARE_MEDIA media, int i) {
            // The share popup is closed on both success and failure.
            if (morePopupWindow != null && morePopupWindow.isShowing()) {
                morePopupWindow.dismiss();
            }
            // Only result code 200 counts as success.
            if (i == 200) {
                // The reward request and toast run only while the tag is armed. The tag is cleared
                // first, so a repeated callback does nothing.
                if (!isShareCompleteEndTag) {
                    return;
                }
                isShareCompleteEndTag = false;
                requestShareFish(media);
                CommonTools.showToast(context, com.zalmelin.app.R.string.share_success, true);
            } else {
                CommonTools.showToast(context, "分享失败", false);
            }
        }
    };
    private Bitmap sharePic = null;
    private String FirstChapter = "";

    @Override
    public void onItemClick(OldBook book) {
        // A null book is ignored, and this screen stays open.
        if (book == null) {
            return;
        }
        context.startActivity(new Intent(context, BookDetailActivity.class)
                .putExtra("book_id", book.getId())
                .putExtra("book_name", book.getName())
                .putExtra("isSubBook", "isSubBook")
        );
        // This reader is closed once the detail screen is started.
        finish();
    }

}
