package com.zalmelin.app.activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import com.app.booklibrary.bitmapfactory.PageBitmapFactory;
import com.app.booklibrary.block.TxtPaintBlock;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.parse.ParseTask;
import com.app.booklibrary.render.Render;
import com.app.booklibrary.utils.IOUtil;
import com.app.booklibrary.view.BookSeekBar;
import com.app.booklibrary.view.BookViewPager;
import com.app.booklibrary.view.MarkPopWindow;
import com.app.booklibrary.view.PageImageView;
import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.bean.ReadTimeBean;
import com.zalmelin.app.data.api.HistoryAPI;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.BookExcerptDao;
import com.zalmelin.app.data.db.BookMarkDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.BookExcerpt;
import com.zalmelin.app.data.model.BookMark;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.dialog.WifiDialog;
import com.zalmelin.app.manager.AnalyseRegisterControl;
import com.zalmelin.app.manager.DownloadManager;
import com.zalmelin.app.manager.SettingManager;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CountDownTimer;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.view.item.BookReleaseItemViewNew;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * 书籍阅读
 */
@Deprecated
public class BookReadActivity extends BaseActivity implements View.OnClickListener,
        MarkPopWindow.MarkCallBack, PageImageView.OnTapListener, BookSeekBar.BookSeekBarListener,
        ViewPager.OnPageChangeListener, PageImageView.onPageNextLitener, PageImageView.CallBack,
        BookReleaseItemViewNew.StartBookDetailCallBack {

    private String VERTICAL_SCOLL = "VERTICAL_SCOLL";
    /**
     * Compared with VERTICAL_SCOLL. Any other value means horizontal paging through the view
     * pager.
     */
    String CURRENT_SCOLL_TYPE = HORIZANTOL_SCOLL;

    private OldBook book;
    private List<Page> mPages = new ArrayList<>();
    private List<BookChapter> catalogList;// 目录
    private BookMarkDao bookMarkDao;// 书签Dao
    private BookExcerptDao excerptDao;
    private OldMyBookDao myBookDao;
    private BookChapterDao serializeChapterDao;
    private MarkPopWindow popWindow;

    private LinearLayout progressBar;
    private ParseTask parseTask;
    private View bookPanel;
    private BookViewPager viewPager;

    private Render render;
    private Paint paint;

    private OldMyBook myBook;
    private List<BookMark> bookMarks = new ArrayList<>();
    private List<BookExcerpt> jumpExcerpts = new ArrayList<>();
    /**
     * -1 or 0 means there is no expert excerpt to jump to.
     */
    private int expertChapterId;
    private String expertString;
    private boolean isUpdate;
    private ArrayList<Integer> mDeleted;
    private ArrayList<BookChapter> mUpdateChapters;

    /**
     * Set in onResume and cleared to 0 in onPause.
     */
    private long startTime;// 阅读开始时间
    /**
     * Accumulated in milliseconds across pauses and converted to minutes only in onDestroy.
     */
    private int readTime;// 阅读时长
    /**
     * -1 means the position is not yet resolved. afterLoadData then works it out from a chapter
     * id.
     */
    private int catalogIndex;// 目录位置

    private String bookId;// 图书ID
    private String action = "";
    private boolean isUsePrior;
    private boolean openAutoBrightness = false;
    private BatteryReceiver batteryReceiver;
    private RecyclerView recycler_view;

    Bitmap topBarBtimap = null;
    Bitmap bottomBarBtimap = null;
    private Bitmap tempBitmap;
    private Bitmap tempNightBitmap;
    private Bitmap bitmap = null;
    private Bitmap userCoverBitmap = null;
    private Bitmap sharePic = null;
    private Context context = this;

    private CountDownTimer readCdt = null;
    /**
     * Seconds counted by the read ticker. It is sent with each read-time report.
     */
    private int hasReadTime = 0;
    /**
     * Empty until the server returns a record id.
     */
    private String rcid = "";

    @Override
    protected void onDestroy() {
        if (parseTask != null) {
            parseTask.discard();
        }
        // The ticker is stopped before the final report, so no periodic report can follow the one
        // sent with isEnd set to 1.
        readTimeCancel();
        commitReadTime(1);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(batteryReceiver);
        getContentResolver().unregisterContentObserver(BrightnessMode);
        addToHistoryForAfter();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddEEEE");
        Date date = new Date();
        String today = simpleDateFormat.format(date);

        AnalyseRegisterControl.readLong(readTime);
        Map<String, String> map = new HashMap<String, String>();
        // The pattern puts eight digits of date first, so substring(8) leaves only the
        // locale-dependent weekday name.
        map.put("weekday", today.substring(8));
        simpleDateFormat = new SimpleDateFormat("HH");
        map.put("time", simpleDateFormat.format(date));
        // readTime is in milliseconds here and is turned into whole minutes, rounded down and at
        // least 1. For example, 150000 ms gives 2 and 30000 ms gives 1. readLong above still
        // receives the raw millisecond value.
        readTime = readTime / 60000;
        if (readTime <= 0) {
            readTime = 1;
        }
        MobclickAgent.onEventValue(this, "read_time", map, readTime);
        try {
            deleteAllTempFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

        ShareUtils.onShareActivityDestory(this);

        if (cdt != null) {
            cdt.cancel();
        }
        if (topBarBtimap != null && !topBarBtimap.isRecycled()) {
            topBarBtimap.recycle();
            topBarBtimap = null;
            LogUtil.d("zhou", "回收顶部条bitmap");
        }
        if (bottomBarBtimap != null && !bottomBarBtimap.isRecycled()) {
            bottomBarBtimap.recycle();
            bottomBarBtimap = null;
            LogUtil.d("zhou", "回收底部条bitmap");
        }
        if (sharePic != null && !sharePic.isRecycled()) {
            sharePic.recycle();
            sharePic = null;
        }
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
        if (tempNightBitmap != null && !tempNightBitmap.isRecycled()) {
            tempNightBitmap.recycle();
            tempNightBitmap = null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (userCoverBitmap != null && !userCoverBitmap.isRecycled()) {
            userCoverBitmap.recycle();
            userCoverBitmap = null;
        }
        System.gc();
    }

    private void deleteAllTempFile() {
        String pathString = IOUtil.getBookPath2(ZalmelinApplication.getInstance());
        if (pathString != null) {
            File file = new File(pathString);
            // listFiles returns null when the directory does not exist. Only files whose names end
            // with "temp" are removed.
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().endsWith("temp")) {
                        files[i].delete();
                    }
                }
            }
        }
    }

    /**
     * 更新书签
     */
    private void updateBook() {
        // Saves the character offset of the current page start as the reading progress.
        if (book != null && mPages != null) {
            long start = getCurrentPageStart();
            saveProgress(start);
        }
    }

    /**
     * 向服务器报告阅读记录
     */
    private void addToHistory() {
        HistoryAPI historyAPI = new HistoryAPI();
        historyAPI.addHistory(bookId, null);
    }

    /**
     * 向服务器报告阅读记录（结束阅读时候调用）
     */
    private void addToHistoryForAfter() {
        HistoryAPI historyAPI = new HistoryAPI();
        historyAPI.addHistoryForAfter(bookId, null);
    }

    /**
     * 加载数据之后
     */
    private void afterLoadData() {
        if (catalogList == null || catalogList.size() == 0) {
            noData();
            return;
        }
        // -1 means no position has been chosen yet. An expert chapter id of -1 or 0 means the
        // reader did not come from an expert excerpt, so the saved chapter of myBook is used
        // instead.
        if (catalogIndex == -1) {
            // 说明用户是通过专家书摘进入阅读的
            if (expertChapterId != -1 && expertChapterId != 0) {
                catalogIndex = initCatalogIndex(expertChapterId);
            } else {
                catalogIndex = initCatalogIndex(myBook.getChapterId());
            }
        }
        final List<BookChapter> dlList = new ArrayList<>();
        // Only the current chapter and its two neighbours are fetched, and only if marked for
        // update. addDlUrl skips indexes outside the list, so the first and last chapters need no
        // special case.
        addDlUrl(catalogIndex, dlList);
        addDlUrl(catalogIndex - 1, dlList);
        addDlUrl(catalogIndex + 1, dlList);
        LogUtil.d(getClass(), "dlList size:" + dlList.size());
        if (dlList.size() > 0) {
            handler.sendEmptyMessage(6);
            handler.sendEmptyMessage(7);
            DownloadManager.getInstance().startDownload(bookId, dlList, false,
                    new DownloadManager.DownloadCallBack() {
                        @Override
                        public void refreshProgress(JSONObject chapter, int pg) {

                        }

                        @Override
                        public void downloadComplete(boolean isNotify) {
                            LogUtil.d(getClass(), "downloadComplete");
                            // Download callbacks are posted to the UI thread and are dropped once
                            // the activity is finishing.
                            if (isFinishing()) {
                                return;
                            }
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    initBook();
                                }
                            });
                        }

                        @Override
                        public void downloadFailed(final JSONObject chapter) {
                            if (isFinishing()) {
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Even on failure the book is opened with whatever is stored
                                    // locally.
                                    initBook();
                                    progressBar.setVisibility(View.GONE);
                                    CommonTools.showToast(context, R.string.app_download_hint3,
                                            false);
                                    if (bookPanel.getVisibility() != View.VISIBLE) {
                                        bookPanel.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    });
        } else {
            initBook();
        }
    }

    /**
     * 显示更新View
     */
    private void showUpdateView() {
        if (isUpdate) {
            final View update = findViewById(R.id.ll_update);
            update.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUpdate();
                }
            });
            findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    update.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 获取当前章节ID
     */
    private int getCurrrentChapterId() {
        BookChapter chapter = getSerializeChapter(catalogIndex);
        if (chapter != null) {
            return chapter.getId();
        }
        // -1 means no chapter exists at the current catalog position.
        return -1;
    }

    /**
     * 开始更新
     */
    private void startUpdate() {
        // The reading position is saved before chapters are replaced, so oldId and the stored
        // progress refer to the pre-update state.
        updateBook();
        final int oldId = getCurrrentChapterId();
        // With nothing to download, updated and deleted chapters are applied to the local tables
        // straight away.
        if (mUpdateChapters != null && mUpdateChapters.size() > 0) {
            // 有待更新章节
            startUpdate(mUpdateChapters, oldId);
        } else {
            findViewById(R.id.ll_update).setVisibility(View.GONE);
            showLoadingDialog(false);
            handler.sendEmptyMessage(6);
            update(oldId);
            delete();
            afterUpdate(oldId);
        }
    }

    private void update(int oldId) {
        if (mUpdateChapters != null && mUpdateChapters.size() > 0) {
            int size = mUpdateChapters.size();
            for (int i = 0; i < size; i++) {
                BookChapter chapter = mUpdateChapters.get(i);
                // If the chapter being read is among the updated ones, its saved progress is reset
                // to 0.
                if (oldId == chapter.getId()) {
                    saveProgress(0);
                }
                chapter.setFilepath("");
                serializeChapterDao.insertOrUpdate(chapter);
                // Bookmarks and excerpts in every updated chapter are marked invalid.
                bookMarkDao.invalidChapterForUpdate(chapter.getId());
                excerptDao.invalidChapterForUpdate(chapter.getId());

            }
        }
    }

    private void delete() {
        if (mDeleted != null && mDeleted.size() > 0) {
            int size = mDeleted.size();
            for (int i = 0; i < size; i++) {
                serializeChapterDao.deleteById(mDeleted.get(i));
            }
        }
        serializeChapterDao.removeLocalDeleteChapter(bookId);
    }

    /**
     * 开始更新
     */
    private void startUpdate(List<BookChapter> list, final int oldId) {
        // With download-on-Wi-Fi-only enabled and no Wi-Fi, only the dialog is shown. Nothing is
        // downloaded, and the update banner stays visible.
        if (SettingManager.isDownloadInWifi(this) && !AppUtils.isWifiActive(this)) {
            WifiDialog dialog = new WifiDialog(this, bookId, action);
            dialog.showRead(false);
            dialog.show();
            return;
        }
        showLoadingDialog(false);
        findViewById(R.id.ll_update).setVisibility(View.GONE);
        DownloadManager.getInstance().startDownload(bookId, list, false,
                new DownloadManager.DownloadCallBack() {
                    @Override
                    public void refreshProgress(JSONObject chapter, int pg) {
                    }

                    @Override
                    public void downloadComplete(boolean isNotify) {
                        LogUtil.d(getClass(), "downloadComplete");
                        // The database changes are made before the isFinishing check, so they are
                        // kept even if the activity is closing.
                        if (mUpdateChapters != null && mUpdateChapters.size() > 0) {
                            int size = mUpdateChapters.size();
                            for (int i = 0; i < size; i++) {
                                BookChapter chapter = mUpdateChapters.get(i);
                                if (oldId == chapter.getId()) {
                                    saveProgress(0);
                                }
                                bookMarkDao.invalidChapterForUpdate(chapter.getId());
                                excerptDao.invalidChapterForUpdate(chapter.getId());
                            }
                        }
                        delete();
                        if (isFinishing()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                afterUpdate(oldId);
                            }
                        });
                    }

                    @Override
                    public void downloadFailed(final JSONObject chapter) {
                        if (isFinishing()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                CommonTools.showToast(context, R.string.app_download_hint3, false);
                                if (bookPanel.getVisibility() != View.VISIBLE) {
                                    bookPanel.setVisibility(View.VISIBLE);
                                }
                                BookReadActivity.this.dismissLoadingDialog();
                                // Shows the update banner again so the update can be retried.
                                showUpdateView();
                            }
                        });
                    }
                });
    }

    /**
     * 初始化位置
     */
    private int initCatalogIndex(int chapterId) {
        LogUtils.d("BookReadActivity", "oldId:" + chapterId);
        int index = 0;
        int size = catalogList.size();
        for (int i = 0; i < size; i++) {
            BookChapter chapter = catalogList.get(i);
            int id = Integer.valueOf(chapter.getId());
            LogUtil.d(getClass(), "tempId:" + id);
            // Keeps the last chapter whose id is below the wanted id, so a deleted or missing
            // chapter falls back to the nearest earlier one. For ids 3, 5, 9: chapterId 7 gives
            // index 1 with isUsePrior true, chapterId 5 gives index 1 with isUsePrior false, and
            // chapterId 1 gives index 0 with isUsePrior left as it was.
            if (id < chapterId) {
                index = i;
                isUsePrior = true;
            } else {
                if (chapterId == id) {
                    index = i;
                    isUsePrior = false;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 更新目录和章节
     */
    private void afterUpdate(int oldId) {
        getMarks();
        getExperts();
        saveChapterTick();
        dismissLoadingDialog();
        initChapterList();
        if (catalogList == null || catalogList.size() == 0) {
            noData();
            return;
        }
        // After a reload, the reader returns to the chapter it was in. If that chapter was
        // deleted, initCatalogIndex picks the nearest earlier one.
        gotoIndex(initCatalogIndex(oldId));
    }

    private void noData() {
        if (AppUtils.isNetworkAvailable()) {
            CommonTools.showToast(this, R.string.book_nodata, false);
        } else {
            CommonTools.showToast(this, R.string.app_download_hint3, false);
        }
        // Finishing is delayed by one second so the toast can be seen first.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * 保存章节小红点
     */
    private void saveChapterTick() {
        // Writes myBook back, which stores the chapter update markers.
        if (myBook != null) {
            myBookDao.update(myBook);
        }
    }

    /**
     * 添加书籍下载地址
     */
    private void addDlUrl(int index, List<BookChapter> dlList) {
        // Accepts only 0 through size - 1, so neighbours of the first or last chapter are ignored.
        if (index >= 0 && index <= catalogList.size() - 1) {
            BookChapter temp = catalogList.get(index);
            if (temp.isUpdate()) {
                dlList.add(temp);
            }
        }
    }

    /**
     * 初始化book后续
     */
    private void initBook() {
        LogUtil.d(getClass(), "afterLoad");
        // createBook runs before parseBook, so marks, excerpts and the shared static paint are set
        // before parsing starts.
        createBook();
        parseBook(book);
        setModeUI();
        initSettingPanel();
        initGuidance();
    }

    private void getMarks() {
        List<BookMark> temp = bookMarkDao.findValidMarkByBookId(myBook);
        // The existing list is cleared and refilled rather than replaced. A null result from the
        // DAO leaves it empty.
        if (bookMarks == null) {
            bookMarks = new ArrayList<>();
        } else {
            bookMarks.clear();
        }
        if (temp != null) {
            bookMarks.addAll(temp);
        }
    }

    /**
     * 创建book
     */
    private void createBook() {
        getExperts();
        getMarks();
        paint = new Paint();
        paint.setAntiAlias(true);
        // This is a static field, so every TxtPaintBlock shares this one anti-aliased paint.
        TxtPaintBlock.txtPaint = paint;
    }

    /**
     * 按目录位置获取章节，越界时返回null
     */
    private BookChapter getSerializeChapter(int serialize_index) {
        // Returns null both for an index outside the list, such as -1, and for a null catalogList,
        // because any exception is caught.
        try {
            return catalogList.get(serialize_index);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Adds the time since onResume to the running total and clears the start mark until the
        // next onResume.
        readTime += System.currentTimeMillis() - startTime;
        startTime = 0;
        if (openAutoBrightness) {
            com.zalmelin.app.utils.DisplayUtil.startAutoBrightness(this);
        }
        updateBook();
        LogUtils.e("readTimeStart", "onPause = " + hasReadTime);
        readTimeCancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("readTimeStart", "onResume = " + hasReadTime);
        readTimeStart();
        getBookReviewCnt(bookId);
        startTime = System.currentTimeMillis();
        if (openAutoBrightness) {
            com.zalmelin.app.utils.DisplayUtil.stopAutoBrightness(this);
        }
    }

    private void readTimeStart() {
        if (UrlAddress.readIntervalTime == 0) {
            return;
        }
        if (readCdt == null) {
            // Integer.MAX_VALUE ms is about 24.8 days, so the timer in effect never finishes.
            // hasReadTime is not reset here, so the count carries on across pause and resume.
            readCdt = new CountDownTimer(Integer.MAX_VALUE, 1000) {

                @Override
                public void onTick(long l) {
                    hasReadTime++;
                    LogUtils.e("readTimeStart", "hasReadTime = " + hasReadTime);
                    commitReadTime(0);
                }

                @Override
                public void onFinish() {
                }
            };
        } else {
            // Cancelling before start ensures only one ticker counts at a time.
            readCdt.cancel();
        }
        readCdt.start();
    }

    private void readTimeCancel() {
        if (readCdt != null) {
            readCdt.cancel();
        }
    }

    private void commitReadTime(int isEnd) {
        if (UrlAddress.readIntervalTime == 0) {
            return;
        }
        // The ticker adds one per second, so with an interval of 30 a report goes out at 30, 60
        // and 90 seconds. A final report (isEnd 1) is always sent. The zero check above also keeps
        // the modulo from dividing by zero.
        if (isEnd == 1 || hasReadTime % UrlAddress.readIntervalTime == 0) {
            IonNetInterface.get().doRequest(
                    PhpRequestPeremUtils.getBookReadTime(rcid, bookId, hasReadTime, isEnd),
                    new RequestListner<ReadTimeBean>(ReadTimeBean.class) {
                        @Override
                        public boolean onSuccess(ReadTimeBean d) throws Exception {
                            if (d != null && !TextUtils.isEmpty(d.getRcid())) {
                                // The record id returned by the server is kept and sent with every
                                // later report for this session. It stays empty until the first
                                // reply carries one.
                                rcid = d.getRcid();
                                LogUtils.e("readTimeStart", "rcid = " + rcid);
                            }
                            return super.onSuccess(d);
                        }
                    });
        }
    }

    @Override
    public void excerpt(BookExcerpt excerpt) {
        popWindow.dismiss();
        excerptDao.insert(excerpt);
        refreshExcerpts();
    }

    @Override
    public void deletExcerpt(BookExcerpt excerpt) {
        popWindow.dismiss();
        excerptDao.deleteById(excerpt.id);
        refreshExcerpts();
    }

    private CountDownTimer cdt = null;

    private void refreshExcerpts() {
        getExperts();
        refreshCurrentImage();
        refreashLastAndNextImage();
    }

    private void dismissJumpExpert() {
        if (cdt == null) {
            // Two seconds after the jump, the expert highlight is cleared and the visible pages
            // are redrawn. A new call restarts the countdown.
            cdt = new CountDownTimer(2000, 1000) {
                @Override
                public void onFinish() {
                    expertChapterId = -1;
                    expertString = "";
                    jumpExcerpts.clear();
                    refreshCurrentImage();
                    refreashLastAndNextImage();
                }

                @Override
                public void onTick(long l) {

                }
            };
        } else {
            cdt.cancel();
        }
        cdt.start();
    }

    @Override
    public void copy(BookExcerpt excerpt) {
        popWindow.dismiss();
        PageImageView currentImageView = getCurrentImage();
        if (currentImageView != null) {
            currentImageView.resetNormal();
        }
        AppUtils.copy(excerpt.text);
        CommonTools.showToast(context, R.string.copied_to_the_clipboard, true);
    }

    private void refreshCurrentImage() {
        // Any value other than VERTICAL_SCOLL is treated as the horizontal pager. Vertical mode
        // uses the first visible list item as the current page.
        if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            int index = viewPager.getCurrentItem();
            PageImageView civ = getCurrentImage();
            if (civ != null) {
                civ.release();
                PageBitmapFactory.with(this).fitRender(render).into(civ).load(index);
            }
        } else {
            int pos = getRecycleViewFirstVisibleItem();
            PageImageView civ = getCurrentImage();
            if (civ != null) {
                civ.release();
                PageBitmapFactory.with(this).fitRender(render).into(civ).load(pos);
            }
        }
    }

    private void refreashLastAndNextImage() {
        // Neighbour pages are only redrawn in pager mode.
        if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            int index = viewPager.getCurrentItem();
            PageImageView lastImageView = getLastImageview();
            if (lastImageView != null) {
                lastImageView.release();
                PageBitmapFactory.with(this).fitRender(render).into(lastImageView).load(index - 1);
            }
            PageImageView nextImageView = getNextImageview();
            if (nextImageView != null) {
                nextImageView.release();
                PageBitmapFactory.with(this).fitRender(render).into(nextImageView).load(index + 1);
            }
        }
    }

    private PageImageView getCurrentImage() {
        PageImageView civ = null;
        if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            int index = viewPager.getCurrentItem();
            Object object = viewPager.findViewFromObject(index);
            if (object != null) {
                View currentPage = (View) object;
                // Page views hold their PageImageView as a tag under R.id.page_image_view. The
                // result is null when the page view is not currently attached.
                if (currentPage.getTag(R.id.page_image_view) != null
                        && (currentPage.getTag(R.id.page_image_view) instanceof PageImageView)) {
                    civ = (PageImageView) currentPage.getTag(R.id.page_image_view);
                }
            }
        } else {
            int pos = getRecycleViewFirstVisibleItem();
            // The position may not have a laid-out view, in which case null is returned.
            View view = recycler_view.getLayoutManager().findViewByPosition(pos);
            if (view != null) {
                View currentPage = view;
                if (currentPage.getTag(R.id.page_image_view) != null
                        && (currentPage.getTag(R.id.page_image_view) instanceof PageImageView)) {
                    civ = (PageImageView) currentPage.getTag(R.id.page_image_view);
                }
            }
        }
        return civ;
    }
}
