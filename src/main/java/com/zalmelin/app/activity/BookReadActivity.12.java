package com.zalmelin.app.activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.parse.ParseTask;
import com.app.booklibrary.preference.BookPreference;
import com.app.booklibrary.view.BookSeekBar;
import com.app.booklibrary.view.BookViewPager;
import com.app.booklibrary.view.MarkPopWindow;
import com.app.booklibrary.view.PageImageView;
import com.zalmelin.app.R;
import com.zalmelin.app.bean.FirstChapterBean;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.BookMark;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.manager.DownloadManager;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.view.CreatePicView;
import com.zalmelin.app.view.ReadMorePopupWindow;
import com.zalmelin.app.view.item.BookReleaseItemViewNew;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.socialize.bean.SHARE_MEDIA;
import de.greenrobot.event.Subscribe;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class BookReadActivity extends BaseActivity implements View.OnClickListener, MarkPopWindow.MarkCallBack, PageImageView.OnTapListener, BookSeekBar.BookSeekBarListener,
        ViewPager.OnPageChangeListener, PageImageView.onPageNextLitener, PageImageView.CallBack, BookReleaseItemViewNew.StartBookDetailCallBack {
    private String VERTICAL_SCOLL = "VERTICAL_SCOLL";
    String CURRENT_SCOLL_TYPE = HORIZANTOL_SCOLL;
    private List<BookChapter> catalogList;
    private int catalogIndex;
    private String bookId;
    private ImageView share;
    private ImageView control;
    private BookViewPager viewPager;
    private RecyclerView recycler_view;
    private LinearLayout progressBar;
    private TextView progressBarToast;
    private BookSeekBar bookSeekBar;
    private RelativeLayout book_bottom_progress_panel;
    private LinearLayout book_bottom_setting_panel;
    private View bookPanel;
    private ShareUtils shareUtils;
    private ParseTask parseTask;
    private ReadMorePopupWindow morePopupWindow;
    private TextView tv_tip;
    private RelativeLayout rl_sub_books;
    private LinearLayout rl_chapter_last_page_bottom;
    private BookParameter bookParameter;
    private OldMyBook myBook;
    private OldMyBookDao myBookDao;
    private LinearLayout ll_createpic;

    private ImageView iv_progress;
    private RelativeLayout recy_rl;

    private int currentPageIndex = 0;

    /**
     * These three task caches are always cleared together with mPages before a new parse.
     */
    private List<Integer> chapterIntask = new ArrayList<Integer>();
    private List<Integer> chapterIndexIntask = new ArrayList<Integer>();
    private Map<Integer, List<Page>> chapterPagesInTask = new HashMap<Integer, List<Page>>();

    private List<Page> mPages = new ArrayList<>();

    private Bitmap bitmap = null;
    private OldBook book;
    private BookMark currentPageBookMark;

    private boolean isChangeTextSize = false;
    boolean isChangeProgress = false;
    boolean isChangeButPay = false;
    boolean isClickBack = false;
    int currentPageChapter;
    float currentPrecent;
    private boolean escapeCopyRight = false;

    private Context context = this;

    private Bitmap coverBitmap = null;
    private Bitmap userCoverBitmap = null;
    boolean isShareCompleteEndTag = false;
    private Bitmap sharePic = null;

    private void changeProgressPanel() {
        book_bottom_progress_panel.setVisibility(View.VISIBLE);
        if (bookParameter.nightMode) {
            iv_progress.setImageResource(R.mipmap.icon_bookrack_schedule_night_on);
        } else {
            iv_progress.setImageResource(R.mipmap.icon_bookrack_schedule_on);
        }
        book_bottom_setting_panel.setVisibility(View.GONE);
        control.setImageResource(R.mipmap.control);
        setChapterStyle();
    }

    /**
     * Rebuilds pagination from scratch. Views are detached and every page and task cache is
     * cleared, and the running parse is discarded, before the new parse starts. This keeps stale
     * pages from mixing with the new ones. The offset is saved before re-parsing.
     */
    private void refreshBook(long offset) {
        if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            recycler_view.setAdapter(null);
            recycler_view.setVisibility(View.GONE);
            recy_rl.setVisibility(View.GONE);
        } else {
            viewPager.setAdapter(null);
            viewPager.setVisibility(View.GONE);
        }
        mPages.clear();
        chapterIntask.clear();
        chapterIndexIntask.clear();
        chapterPagesInTask.clear();

        if (parseTask != null) {
            parseTask.discard();
        }
        saveProgress(offset);
        parseBook(book);
    }

    /**
     * Records chapter, offset, time and progress for the current chapter on myBook, then persists
     * it. This does nothing when myBook is null. Any exception is printed and swallowed, so a
     * failed save never interrupts reading.
     */
    private void saveProgress(long offset) {
        try {
            LogUtil.d(getClass(), "myBook:" + myBook);
            if (myBook == null) {
                return;
            }
            LogUtil.d(getClass(), "offset:" + offset);
            int id = getSerializeChapter(catalogIndex).getId();
            LogUtil.d(getClass(), "id:" + id);
            myBook.setChapterId(id);
            myBook.setLastReadOffset(offset);
            myBook.setLastReadTime(System.currentTimeMillis());
            myBook.setChapterIndex(initCatalogIndex(id));
            int length = getSerializeChapter(catalogIndex).getLength();
            if (length != 0) {
                // Chapter progress is a truncated whole percent. For example, offset 1500 in a
                // chapter of length 6000 gives 25. The length check above keeps a zero length from
                // reaching this division.
                int bookProgress = (int) (((float) offset / length) * 100);
                myBook.setProgress(bookProgress);
                LogUtil.d(getClass(), "history chapter progress is: " + bookProgress);
                SharedPreferences preferences = getSharedPreferences("bookPregress", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putInt(bookId, bookProgress);
                edit.commit();
            }
            myBookDao.insertOrUpdate(myBook);
            // The record is reloaded after saving, and the server updates below use the stored
            // chapter id. They are skipped when that id is 0.
            myBook = myBookDao.findBook(bookId);
            LogUtil.d(getClass(), "history chapter id:" + myBook.getChapterId());
            LogUtils.e("执行顺序", "saveProgress chapterId = " + id);
            if (myBook.getChapterId() != 0) {
                updateReadSchedule(bookId, myBook.getChapterId());
                sendChapterUvRecord(bookId, myBook.getChapterId());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshBookMark() {
        getMarks();
        if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            findCurrentPageBookMark(viewPager.getCurrentItem());
        } else {
            findCurrentPageBookMark(getRecycleViewFirstVisibleItem());
        }
        resetPageMarkStatus();
    }

    /**
     * Returns the start offset of the visible page, or −1 when no valid page is known or an
     * exception occurs.
     */
    private long getCurrentPageStart() {
        try {
            int currentPageIndex;
            if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                currentPageIndex = viewPager.getCurrentItem();
            } else {
                currentPageIndex = getRecycleViewFirstVisibleItem();
            }
            // A negative position, such as when the list shows no item, falls back to the last
            // stored page index, or to 0.
            if (currentPageIndex < 0) {
                if (this.currentPageIndex > 0) {
                    currentPageIndex = this.currentPageIndex;
                } else {
                    currentPageIndex = 0;
                }
            }
            if (mPages != null && currentPageIndex < mPages.size()) {
                Page page = mPages.get(currentPageIndex);
                // A page flagged isNewLast reports the start of the page before it, when that page
                // has blocks.
                if (page.isNewLast && currentPageIndex > 0 && mPages.get(currentPageIndex - 1).blocks != null && mPages.get(currentPageIndex - 1).blocks.size() > 0) {
                    return mPages.get(currentPageIndex - 1).blocks.get(0).start;
                }
                if (!page.isValid()) {
                    return -1;
                }
                return page.blocks.get(0).start;
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Uses the same position fallback as getCurrentPageStart. It returns null when the index is
     * past the loaded pages.
     */
    private Page getCurrentPage() {
        int currentPageIndex;

        if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            currentPageIndex = viewPager.getCurrentItem();
        } else {
            currentPageIndex = getRecycleViewFirstVisibleItem();
        }

        if (currentPageIndex < 0) {
            if (this.currentPageIndex > 0) {
                currentPageIndex = this.currentPageIndex;
            } else {
                currentPageIndex = 0;
            }
        }

        if (mPages != null && currentPageIndex < mPages.size()) {
            return mPages.get(currentPageIndex);
        }
        return null;
    }


    private void changeTextSize(float size) {
        isChangeTextSize = true;// 改变字体

        if (rl_sub_books != null) {
            rl_sub_books.setVisibility(View.GONE);
            LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.GONE); 5977");
            tv_tip.setVisibility(View.GONE);
        }
        // The start offset is taken before the size changes, because new pagination moves page
        // boundaries. Re-pagination only happens when the size actually differs.
        long startOffset = getCurrentPageStart();
        if (size != bookParameter.textSize) {
            BookPreference.getInstence().setTextSize(size);
            bookParameter.textSize = size;
            BookParameter.setParaValue(bookParameter);
            refreshBook(startOffset);
        }
    }

    @Override
    public void onProgressChanged(BookSeekBar seekBar, float progress) {
        float precent = Math.abs(progress);
        progressBarToast.setVisibility(View.VISIBLE);
        // Shows the percent to one decimal. For example, 0.12345 becomes 123.45, rounds to 123,
        // and shows "12.3%".
        progressBarToast.setText((float) Math.round(precent * 100 * 10) / 10 + "%");
        isChangeProgress = true;
    }

    @Override
    public void onStopTrackingTouch(BookSeekBar seekBar, float progress, boolean fromUser) {
        progressBarToast.setVisibility(View.GONE);
        getPercentChapter(progress, fromUser);
        // The end-of-book panels are hidden unless the bar was released at the very end.
        if (progress != 1) {
            rl_chapter_last_page_bottom.setVisibility(View.GONE);
            rl_sub_books.setVisibility(View.GONE);
            LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.GONE); 6009");
        }
    }

    private void getPercentChapter(float precent, boolean fromUser) {
        BookChapter chapter;
        if (catalogList == null || catalogList.size() <= 0) {
            return;
        }
        precent = Math.abs(precent);
        bookSeekBar.setProgress(precent);
        // A drag by the user jumps to currentPageChapter instead of the chapter computed from the
        // percent.
        if (fromUser) {
            isClickBack = fromUser;
            chapter = catalogList.get(currentPageChapter);
            // Marks an unpaid pay chapter as the jump target.
            if (chapter != null && chapter.getPay() == 1 && chapter.getPaid() == 0) {
                isChangeButPay = true;
            }
            gotoIndex(currentPageChapter);
            return;
        }
        double a = precent * (catalogList.size() - 1);
        // The chapter index is the integer part of a = percent × (chapters − 1), after rounding a
        // to one decimal. For example, 0.5 with 11 chapters gives 5.0 and index 5. A value like
        // 4.96 formats to "5" first, so it lands on 5, not 4. For percent in 0..1 the index stays
        // within 0..size−1.
        int chapterIndex = Integer.parseInt(String.valueOf(Double.parseDouble(new DecimalFormat(".#").format(a))).split("\\.")[0]);
        currentPrecent = precent;
        // Chapter 0 sets escapeCopyRight, the same as a refresh event with offset 0.
        if (chapterIndex == 0) {
            escapeCopyRight = true;
        }
        chapter = catalogList.get(chapterIndex);
        if (chapter != null && chapter.getPay() == 1 && chapter.getPaid() == 0) {
            isChangeButPay = true;
        }
        gotoIndex(chapterIndex);
    }

    private void gotoIndex(int index) {

        // Jumping to chapter 0 clears the current page bookmark.
        if (index == 0) {

            currentPageBookMark = null;
            resetPageMarkStatus();
        }

        viewPager.setAdapter(null);
        recycler_view.setAdapter(null);

        mPages.clear();
        chapterIntask.clear();
        chapterIndexIntask.clear();
        chapterPagesInTask.clear();

        if (parseTask != null) {
            parseTask.discard();
        }
        this.catalogIndex = index;

        // Queues the target chapter and its neighbours, and addDlUrl decides which of them are
        // added. If none are added, parsing starts at once without a download.
        List<BookChapter> list = new ArrayList<BookChapter>();
        addDlUrl(catalogIndex, list);
        addDlUrl(catalogIndex - 1, list);
        addDlUrl(catalogIndex + 1, list);

        if (list.size() > 0) {
            handler.sendEmptyMessage(6);
            DownloadManager.getInstance().startDownload(bookId, list, false, new DownloadManager.DownloadCallBack() {

                @Override
                public void refreshProgress(JSONObject chapter, int percent) {
                }

                @Override
                public void downloadComplete(boolean isCancelTask) {
                    // Download callbacks can arrive after the screen is closing, so they do
                    // nothing then. View work is posted to the main thread whichever thread the
                    // callback uses.
                    if (isFinishing()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            parseBook(book);
                        }
                    });
                }

                @Override
                public void downloadFailed(JSONObject chapter) {
                    if (isFinishing()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            CommonTools.showToast(context, R.string.app_download_hint3, false);
                            // The panel is shown again after a failed download so the reader can
                            // still navigate.
                            if (bookPanel.getVisibility() != View.VISIBLE) {
                                bookPanel.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
        } else {
            parseBook(book);
        }
    }


    @Subscribe
    public void onEventMainThread(BookReadEvent event) {
        if (event.type == BookReadEvent.TYPE_REFRESH_BOOK) {
            // For this event type the offset field carries a chapter index, not a text offset. The
            // saved offset is then reset so the jump starts at the chapter beginning.
            int offset = (int) event.offset;
            if (offset == 0) {
                escapeCopyRight = true;
            }
            gotoIndex(offset);
            myBook.setLastReadOffset(0);
        } else if (event.type == BookReadEvent.TYPE_REFRESH_BOOKMARK) {
            refreshBookMark();
        } else if (event.type == BookReadEvent.TYPE_REFRESH_EXCERPTS) {
            getExperts();
            refreshAllImage();
        } else if (event.type == BookReadEvent.TYPE_REFRESH_BOOK2) {
            getExperts();
            int chapterId = event.chapterId;
            // The chapter is found by id. If no chapter matches, catalogIndex stays unchanged and
            // the current chapter is refreshed at the event offset.
            for(int i = 0;i < catalogList.size();i++) {
                if(chapterId == catalogList.get(i).getId()){
                    catalogIndex = i;
                    break;
                }
            }
            refreshBook(event.offset);
        }
    }

    /**
     * Event posted to this screen, where type selects the action in onEventMainThread. offset and
     * chapterId are read only by the refresh types.
     */
    public static class BookReadEvent {
        public final static int TYPE_REFRESH_BOOK = 0;
        public final static int TYPE_REFRESH_BOOKMARK = 1;
        public final static int TYPE_REFRESH_EXCERPTS = 2;
        public final static int TYPE_REFRESH_BOOK2 = 4;
        public long offset;
        public int chapterId;
        private int type;

        public BookReadEvent(int type) {
            this.type = type;
        }
    }

    private int getRecycleViewFirstVisibleItem() {
        if (recycler_view.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) recycler_view.getLayoutManager())
                    .findFirstVisibleItemPosition();

        }
        // Layout managers other than LinearLayoutManager report position 0.
        return 0;
    }

    private int getRecycleViewLasttVisibleItem() {
        if (recycler_view.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) recycler_view.getLayoutManager())
                    .findLastVisibleItemPosition();

        }
        return 0;
    }

    /**
     * Type 1 opens the share window, and any other value opens the more window. Once a cover
     * bitmap is cached, later calls skip loading.
     */
    private void initShareInfo(final int type) {
        if (coverBitmap != null) {
            if (type == 1) {
                showShare();
            } else {
                showMore();
            }
            return;
        }
        String cover = book.getCover();
        // A missing or empty cover uses the placeholder image. If the load fails, no window is
        // shown.
        if (cover == null || cover.equals("")) {
            Picasso.with(this).load(R.mipmap.cover_placeholder_1).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    coverBitmap = bitmap;
                    shareUtils = new ShareUtils(context, book);
                    shareUtils.initBookShareInfo();
                    if (type == 1) {
                        showShare();
                    } else {
                        showMore();
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        } else {
            Picasso.with(this).load(cover).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    coverBitmap = bitmap;
                    shareUtils = new ShareUtils(context, book);
                    shareUtils.initBookShareInfo();
                    if (type == 1) {
                        showShare();
                    } else {
                        showMore();
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });

        }
    }


    /**
     * 显示分享弹窗
     */
    public void showShareWindow() {
        initShareInfo(1);
    }

    /**
     * 显示更多弹窗
     */
    public void showMoreWindow() {
        initShareInfo(2);
    }

    /**
     * 显示更多弹窗
     */
    private void showMore() {
        morePopupWindow = new ReadMorePopupWindow(this, bookId, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopupWindow.dismiss();
                clickShare(v);
            }
        });

        morePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The negative y offset lifts the window by the navigation bar height.
        morePopupWindow.showAtLocation(findViewById(R.id.book_read_message), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);
        isShareCompleteEndTag = true;
    }

    public void requestShareFish(SHARE_MEDIA media) {
        new ShareApi().requestAfterShare("book", bookId, media + "", new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String s) {

                AddFishInfo addFishInfo = null;
                try {
                    JSONObject object = new JSONObject(s);
                    String string = object.getString("data");
                    object = new JSONObject(string);
                    String add_fish_info = object.getString("add_fish_info");
                    Gson gson = new Gson();
                    addFishInfo = gson.fromJson(add_fish_info, AddFishInfo.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The toast shows the reward count only when it is positive. Otherwise the plain
                // success text is shown.
                if (addFishInfo != null) {
                    int add_fish = Integer.parseInt(addFishInfo.getAdd_fish());
                    if (add_fish > 0) {
                        CommonTools.showToast(context, "分享成功，小鱼干+" + add_fish, true);
                        return;
                    }
                }
                CommonTools.showToast(context, "分享成功", true);
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int code, String errorMessage) {
                LogUtil.e("RENJIE", "分享失败+" + errorMessage);
            }
        });
    }

    private void sharePic() {
        // A picture already built is shared again without rebuilding it.
        if (sharePic != null && shareUtils != null) {
            shareUtils.toShareBook("sina", sharePic, onShareCompleteListener);
            return;
        }
        ll_createpic = (LinearLayout) findViewById(R.id.ll_createpic);
        // Nothing happens while the picture container is hidden.
        if (ll_createpic.getVisibility() == View.GONE) {
            return;
        }
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getFirstChapter(bookId), new RequestListner<FirstChapterBean>(FirstChapterBean.class) {
            @Override
            public boolean onSuccess(final FirstChapterBean chapterContent) throws Exception {
                dismissLoadingDialog();
                if (chapterContent != null && !TextUtils.isEmpty(chapterContent.getContent())) {
                    // Normalises the chapter text. Carriage returns become newlines, and spaces or
                    // ideographic spaces after a newline are removed repeatedly until none remain.
                    String content = chapterContent.getContent().trim().replaceAll("\r", "\n");
                    while (content.contains("\n ")) {
                        content = content.replace("\n ", "\n");
                    }
                    while (content.contains("\n\u3000")) {
                        content = content.replace("\n\u3000", "\n");
                    }
                    // Each <pic> tag starts on its own line, with no blank line before it, and
                    // adjacent pictures are joined.
                    final String chapterName = content.replaceAll("<pic>", "\n<pic>")
                            .replaceAll("\\n\\n<pic>", "\n<pic>")
                            .replaceAll("</pic>\\n<pic>", "</pic><pic>");
                    // A cached avatar is reused. Otherwise it is fetched with a 3000 ms timeout.
                    if (userCoverBitmap != null) {
                        share(chapterName, chapterContent.getName());
                        return true;
                    }
                    String icon = UserDao.getCurrentUser().getIcon();
                    Ion.with(BookReadActivity.this).load(icon + "_thumb").setTimeout(3000).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Ion calls this on failure too, with a null bitmap, so the share
                            // still goes ahead with whatever arrived.
                            userCoverBitmap = bitmap;
                            share(chapterName, chapterContent.getName());
                        }
                    });

                }
                return true;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                dismissLoadingDialog();
            }
        });
    }

    private void share(String chapterName, String title) {
        final CreatePicView createPicView = new CreatePicView(context, book, coverBitmap, userCoverBitmap, title, chapterName);
        ll_createpic.addView(createPicView);
        // Capture is posted so it runs after the added view has been laid out and has a size.
        createPicView.scrollView.post(new Runnable() {
            @Override
            public void run() {
                sharePic = createPicView.getBitmapByView();
                // The container is hidden and sharing starts only once both the picture and
                // shareUtils exist.
                if (sharePic != null && shareUtils != null) {
                    ll_createpic.setVisibility(View.GONE);
                    shareUtils.toShareBook("sina", sharePic, onShareCompleteListener);
                }


            }
        });
    }

}
