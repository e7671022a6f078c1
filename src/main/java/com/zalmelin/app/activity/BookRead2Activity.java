/*
 * Shows a downloaded book as swipeable pages and handles the reading tools around them: bookmarks,
 * excerpts, text size, indent, night mode, brightness and a progress seek bar. Chapter text is
 * fetched by signed HTTP requests into one file per chapter. PageLoader threads then paginate
 * those files, and the results come back through listeners and the handler. The pager holds a
 * window of neighbouring chapters, whose state lives in chapterIds, catalogIndexes, pagesByChapter
 * and book.pages, and these four must change together. When a swipe settles on the first or last
 * chapter of the window, the next chapter is fetched and swapped in. A settings change clears the
 * window and paginates again from the current offset, while EventBus events from other screens
 * cause jumps or refreshes.
 */
package com.zalmelin.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.app.booklibrary.db.BookDao;
import com.app.booklibrary.db.BookmarkDatabase;
import com.app.booklibrary.db.ChapterRepository;
import com.app.booklibrary.db.ExcerptDatabase;
import com.app.booklibrary.db.ProgressStore;
import com.app.booklibrary.draw.PaintHolder;
import com.app.booklibrary.loader.PageImageLoader;
import com.app.booklibrary.model.Book;
import com.app.booklibrary.model.Bookmark;
import com.app.booklibrary.model.Chapter2;
import com.app.booklibrary.model.ChapterPages;
import com.app.booklibrary.model.Excerpt;
import com.app.booklibrary.model.ReadProgress;
import com.app.booklibrary.model.ReadSettings;
import com.app.booklibrary.prefs.PreferenceStore;
import com.app.booklibrary.render.DefaultPageRenderer;
import com.app.booklibrary.render.PageRenderer;
import com.app.booklibrary.render.layout.PageLayoutImpl;
import com.app.booklibrary.render.layout.PageLayoutProvider;
import com.app.booklibrary.task.PageLoader;
import com.app.booklibrary.transform.CircleTransform;
import com.app.booklibrary.utils.BatteryUtil;
import com.zalmelin.app.utils.DisplayUtil;
import com.app.booklibrary.util.StorageUtil;
import com.app.booklibrary.view.BookSeekBar;
import com.app.booklibrary.view.BookViewPager;
import com.app.booklibrary.view.LoadingDialog;
import com.app.booklibrary.view.PageImageView;
import com.app.booklibrary.view.ReboundView;
import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.BookSync;
import com.zalmelin.app.net.ApiHelper;
import com.zalmelin.app.net.BookApi;
import com.zalmelin.app.pojo.BookDetail;
import com.engine.library.common.tools.CommonTools;
import com.engine.library.common.ui.ToastUtil;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BookRead2Activity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, BookSeekBar.OnSeekListener, PageImageView.OnTapListener, ReboundView.OnReboundListener, LoadingDialog.LoadingDialogListener {



    /**
     * The adapter reads its data from this book's pages list. initBook loads or creates the book,
     * and chapter pages are added to and removed from that list as the window moves.
     */
    Book book;
    String bookId;
    /**
     * Holds the bookmark that findBookmark found on the current page, or null. onRelease deletes
     * it when it is set and creates one when it is null.
     */
    private Bookmark bookmark;
    BookDao bookStore;
    ProgressStore progressStore;
    ReadProgress readProgress;
    private BookmarkDatabase bookmarkStore;
    private ExcerptDatabase noteStore;
    private ChapterRepository chapterRepository;

    /**
     * Chapter catalog taken from the launching intent or from the catalog request. A "catalog
     * index" anywhere in this class is a position in this list.
     */
    List<BookDetail.Catalog> catalogs;
    /**
     * Runs parallel with catalogIndexes: the same position in both lists names the same loaded
     * chapter, in reading order. pagesByChapter holds that chapter's pages under its id.
     */
    List<Integer> chapterIds = new ArrayList<Integer>();
    List<Integer> catalogIndexes = new ArrayList<Integer>();
    /**
     * Catalog index used as the reading position for progress saving, the contents screen and
     * reloads. It changes only at the window edges or on a jump event.
     */
    int chapterIndex;
    boolean catalogPrior;
    /**
     * Pager position chosen after the most recent chapter swap.
     */
    int currentPosition = 0;

    /**
     * The latest page loader; loaders run on plain threads. This reference is what gets cancelled
     * before an adjacent load, on a reload and in onDestroy.
     */
    private PageLoader chapterLoader;
    /**
     * Maps a chapter id to the same list objects that were added to book.pages, so dropping a
     * chapter can pass them straight to removeAll.
     */
    Map<Integer, List<ChapterPages>> pagesByChapter = new HashMap<Integer, List<ChapterPages>>();

    BookViewPager viewPager;

    ProgressBar progressBar;
    private LoadingDialog popupMenu;

    private View bookPanel;
    private View contentView;
    private View indentLayout;
    private ToggleButton nightToggle;
    BookSeekBar seekBar;
    private BookSeekBar brightnessBar;

    private View controlPanel;
    private View bottomPanel;
    private View topPanel;
    private View bottomSettingPanel;
    private TextView textSizeSmall;
    private TextView textSizeNormal;
    private TextView textSizeBig;
    private TextView progressToast;
    private TextView firstLineNoBlank;
    private TextView firstLineBlank;
    ReboundView reboundView;
    private ImageView bookmarkImage;
    private TextView bookmarkLabel;
    private View pageMark;
    private View seekBarLayout;
    private View nighttimeLayout;
    private View textSizeLayout;

    private TextView nighttimeLabel;
    View guidanceView;
    Handler handler = new ReadHandler(this);
    /**
     * Cleared just before the adapter is notified after a chapter swap.
     */
    boolean chapterSwapPending = false;
    /**
     * Looked up on the first swap and reused after that. It shows a frozen image of the pager
     * while the pager rebuilds.
     */
    ImageView cacheImage = null;


    /**
     * Built in applyTheme from the current book and settings. Every PageImageLoader draw uses it,
     * so a drawing change only shows once applyTheme has replaced it.
     */
    private PageRenderer pageRenderer;

    private PageLayoutProvider renderStyle;
    private BatteryReceiver batteryReceiver;

    private Paint paint;
    private View divider1;
    private View divider2;
    private View divider3;
    /**
     * The download task in flight. It is set by whoever starts it, cleared in onPostExecute and
     * cancelled in onDestroy.
     */
    private ChapterDownloadTask loadTask;

    private ImageView shadowImage;
    private View markExcerptButton;
    private View bottomPanelLayout;

    // Marks the pages of one chapter and adds the copyright page before the first chapter and the last page after the last one.
    private void tagChapterPages(List<ChapterPages> chapterPages, int chapterId, int catalogIndex) {
        // A null or empty chapter gets neither extra page, so a chapter that failed to load adds
        // nothing to the pager.
        if (chapterPages != null && chapterPages.size() != 0) {
            if (catalogIndex == 0) {
                ChapterPages copyrightPage = new ChapterPages();
                copyrightPage.chapterId = chapterId;
                copyrightPage.catalogIndex = catalogIndex;
                copyrightPage.isCopyright = true;
                chapterPages.add(0, copyrightPage);
            }
            // Only the final catalog entry gets the closing page. In a one-chapter catalog both
            // are added, so 5 text pages become 7 entries.
            if (catalogIndex == catalogs.size() - 1) {
                ChapterPages lastPage = new ChapterPages();
                lastPage.chapterId = chapterId;
                lastPage.catalogIndex = catalogIndex;
                lastPage.isLastPage = true;
                chapterPages.add(lastPage);
            }
            // The loop runs after the inserts so the added pages are stamped as well. Later code
            // reads chapterId from each page to match bookmarks and to detect the window edges.
            int size = chapterPages.size();
            for (int i = 0; i < size; i++) {
                chapterPages.get(i).chapterId = chapterId;
                chapterPages.get(i).catalogIndex = catalogIndex;
            }
        }
    }

    // Swaps a neighbouring chapter into the pager; a snapshot of the pager hides the swap for a moment.
    @SuppressWarnings("unchecked")
    private void onAdjacentChapterLoaded(boolean prepend, Message message) {
        // Found on first use only; later swaps reuse the same overlay view.
        if (cacheImage == null) {
            cacheImage = (ImageView) findViewById(R.id.iv_cache);
        }
        View pagerView = viewPager;
        pagerView.clearFocus();
        pagerView.setPressed(false);
        // The pager's cache settings are saved, forced on to take the snapshot, and restored in
        // both branches below, so normal drawing is left as it was.
        boolean willNotCacheDrawing = pagerView.willNotCacheDrawing();
        pagerView.setWillNotCacheDrawing(false);
        int cacheBackgroundColor = pagerView.getDrawingCacheBackgroundColor();
        pagerView.setDrawingCacheBackgroundColor(0);
        // A cache built earlier with another background colour is dropped, so buildDrawingCache
        // redraws it with the transparent background just set.
        if (cacheBackgroundColor != 0) {
            pagerView.destroyDrawingCache();
        }
        pagerView.buildDrawingCache(true);
        Bitmap drawingCache = pagerView.getDrawingCache(true);
        Bitmap snapshot;
        if (drawingCache != null) {
            // The cache bitmap is copied because the cache is destroyed on the next line. A null
            // cache leaves the overlay empty.
            snapshot = Bitmap.createBitmap(drawingCache);
            pagerView.destroyDrawingCache();
            pagerView.setWillNotCacheDrawing(willNotCacheDrawing);
            pagerView.setDrawingCacheBackgroundColor(cacheBackgroundColor);
        } else {
            pagerView.destroyDrawingCache();
            pagerView.setWillNotCacheDrawing(willNotCacheDrawing);
            pagerView.setDrawingCacheBackgroundColor(cacheBackgroundColor);
            snapshot = null;
        }
        // The frozen image covers the pager while the adapter rebuilds every page. CacheImageHider
        // runs after 200 ms.
        cacheImage.setImageBitmap(snapshot);
        cacheImage.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new CacheImageHider(this), 200L);
        // arg1 carries the catalog index, arg2 the chapter id and obj the page list. A null list
        // is swapped in as an empty chapter.
        int catalogIndex = message.arg1;
        int chapterId = message.arg2;
        List<ChapterPages> loadedPages = (List<ChapterPages>) message.obj;
        if (loadedPages == null) {
            loadedPages = new ArrayList<ChapterPages>();
        }
        int position = viewPager.getCurrentItem();
        // Prepending always drops the last chapter of the window. That chapter's pages are taken
        // out of book.pages before the new chapter goes in at the front.
        if (prepend) {
            int last = catalogIndexes.size() - 1;
            catalogIndexes.remove(last);
            int removedChapterId = chapterIds.remove(last).intValue();
            List<ChapterPages> removedPages = pagesByChapter.remove(Integer.valueOf(removedChapterId));
            if (removedPages != null) {
                book.pages.removeAll(removedPages);
            }
            catalogIndexes.add(0, Integer.valueOf(catalogIndex));
            chapterIds.add(0, Integer.valueOf(chapterId));
            pagesByChapter.put(chapterId, loadedPages);
            book.addPages(loadedPages, Book.InsertMode.PREPEND);
            chapterSwapPending = false;
            viewPager.getAdapter().notifyDataSetChanged();
            int size = loadedPages.size();
            // After the insert, the chapter that used to be first sits at index 1. With 8 new
            // pages and 10 pages there, the pager moves to 8 + 10 - 1 = 17, the final page of that
            // chapter.
            currentPosition = pagesByChapter.get(chapterIds.get(1)).size() + size - 1;
            // The move has no animation, so the jump stays hidden behind the snapshot.
            viewPager.setCurrentItem(currentPosition, false);
        } else {
            int removedSize;
            // Appending drops the first chapter only once the window holds three. Its page count
            // is kept because every later page index shifts down by that amount.
            if (catalogIndexes.size() == 3) {
                catalogIndexes.remove(0);
                int removedChapterId = chapterIds.remove(0).intValue();
                List<ChapterPages> removedPages = pagesByChapter.remove(Integer.valueOf(removedChapterId));
                removedSize = removedPages.size();
                if (removedPages != null) {
                    book.pages.removeAll(removedPages);
                }
            } else {
                removedSize = 0;
            }
            catalogIndexes.add(Integer.valueOf(catalogIndex));
            chapterIds.add(Integer.valueOf(chapterId));
            pagesByChapter.put(chapterId, loadedPages);
            book.addPages(loadedPages, Book.InsertMode.APPEND);
            chapterSwapPending = false;
            viewPager.getAdapter().notifyDataSetChanged();
            // Keeps the same page on screen. At position 25 with a 12-page first chapter removed,
            // the pager goes to 13; with nothing removed it stays at 25.
            currentPosition = position - removedSize;
            viewPager.setCurrentItem(currentPosition, false);
        }
    }

    /**
     * Builds the request for the catalog entry at chapterIndex from platform, app version, a
     * nonce, device id, book id and the entry's ID, then passes the whole URL to
     * ApiHelper.signUrl. The nonce is the current time in whole seconds, so 1234567 ms gives 1234.
     * chapterIndex must lie inside catalogs.
     */
    private String buildChapterUrl(int chapterIndex) {
        String bookUrl = "http://api.bookapp.example/book/getChapter?system=android&version=" + CommonTools.getVersionValue(ZalmelinApplication.getInstance()) + "&nonce=" + String.valueOf(System.currentTimeMillis() / 1000) + "&deviceId=" + ApiHelper.deviceId + "&id=" + bookId + "&chapt_id=" + catalogs.get(chapterIndex).ID;
        return ApiHelper.signUrl(bookUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_read);

        // The battery receiver updates BatteryUtil.batteryPercent and is unregistered in
        // onDestroy.
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver, batteryFilter);

        contentView = findViewById(R.id.content);
        viewPager = (BookViewPager) findViewById(R.id.view_pager);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        bookPanel = findViewById(R.id.book_panel);
        topPanel = findViewById(R.id.book_top_panel);
        bottomPanel = findViewById(R.id.book_bottom_panel);
        bottomPanelLayout = findViewById(R.id.book_bottom_panel_lay);
        bottomSettingPanel = findViewById(R.id.book_bottom_setting_panel);
        controlPanel = findViewById(R.id.control);

        nightToggle = (ToggleButton) findViewById(R.id.nighttime);
        seekBar = (BookSeekBar) findViewById(R.id.book_seek_bar);
        // The progress seek bar starts hidden.
        seekBar.setVisibility(View.GONE);
        brightnessBar = (BookSeekBar) findViewById(R.id.brightness_seekbar);
        textSizeSmall = (TextView) findViewById(R.id.text_size_small);
        textSizeNormal = (TextView) findViewById(R.id.text_size_normal);
        textSizeBig = (TextView) findViewById(R.id.text_size_big);
        progressToast = (TextView) findViewById(R.id.progressbar_toast);
        firstLineNoBlank = (TextView) findViewById(R.id.first_line_no_blank);
        firstLineBlank = (TextView) findViewById(R.id.first_line_blank);

        reboundView = (ReboundView) findViewById(R.id.rebound_view);

        bookmarkImage = (ImageView) findViewById(R.id.book_mark_img);
        bookmarkLabel = (TextView) findViewById(R.id.book_mark_status_label);
        pageMark = findViewById(R.id.page_mark);
        markExcerptButton = findViewById(R.id.mark_excerpt);
        guidanceView = findViewById(R.id.guidance);

        seekBarLayout = findViewById(R.id.seek_bar_layout);
        nighttimeLayout = findViewById(R.id.nighttime_layout);
        textSizeLayout = findViewById(R.id.text_size_layout);
        indentLayout = findViewById(R.id.indent_layout);
        divider1 = findViewById(R.id.line1);
        divider2 = findViewById(R.id.line2);
        divider3 = findViewById(R.id.line3);
        nighttimeLabel = (TextView) findViewById(R.id.nighttime_label);
        shadowImage = (ImageView) findViewById(R.id.shadow);
        
        // The stored brightness is applied to the window before any book data loads.
        applyBrightness(PreferenceStore.getInstance(this).getBrightness());

        // This adapter exists before the book does; getCount returns 0 until the book and its
        // pages are set.
        viewPager.setAdapter(new PageAdapter());
        viewPager.setOnPageChangeListener(this);
        // One page stays alive on each side of the current one, the same range that
        // refreshVisiblePages redraws.
        viewPager.setOffscreenPageLimit(1);
        bookPanel.setOnClickListener(this);
        nightToggle.setOnClickListener(this);
        textSizeSmall.setOnClickListener(this);
        textSizeNormal.setOnClickListener(this);
        textSizeBig.setOnClickListener(this);
        firstLineBlank.setOnClickListener(this);
        firstLineNoBlank.setOnClickListener(this);
        controlPanel.setOnClickListener(this);
        markExcerptButton.setOnClickListener(this);
        seekBar.setOnSeekListener(this);

        // The popup is attached to the pager, and its listener reports excerpt add, delete and
        // copy back to this activity.
        popupMenu = LoadingDialog.create(this);
        popupMenu.setListener(this);
        popupMenu.attachTo(viewPager);

        reboundView.setOnReboundListener(this);

        noteStore = new ExcerptDatabase(this);
        bookmarkStore = new BookmarkDatabase(this);
        bookStore = new BookDao(this);
        chapterRepository = new ChapterRepository(this);
        progressStore = new ProgressStore(this);

        bookId = getIntent().getStringExtra("key_book_id");

        catalogs = getIntent().getParcelableArrayListExtra("book_catalog");
        chapterIndex = getIntent().getIntExtra("book_catalog_index", 0);
        catalogPrior = getIntent().getBooleanExtra("book_catalog_prior", false);

        // With no catalog passed in, the catalog is requested from the API and its listeners carry
        // the loading on. Otherwise the nearby chapters load at once.
        if (catalogs == null) {
            handler.sendEmptyMessage(6);
            BookApi.getInstance();
            BookApi.getCatalog(bookId, new CatalogResponseListener(this), new CatalogErrorListener(this));
        } else {
            loadNearbyChapters();
        }

        BookSync.getInstance();
        // The saved reading info is requested whichever path was taken above.
        BookSync.fetchReadInfo(bookId, new ReadInfoResponseListener(this), new ReadInfoErrorListener(this));

        // Registered last, so events from other screens reach onEventMainThread only after setup
        // is done. onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    public void back(View view) {
        finish();
    }

    /**
     * Reads book.bookName, so the book must already be built.
     */
    public void comments(View view) {
        Intent intent = new Intent(BookRead2Activity.this, BookCommentActivity.class);
        intent.putExtra("key_book_id", bookId);
        intent.putExtra("key_book_name", book.bookName);
        startActivity(intent);
    }

    /**
     * The contents screen receives the current catalog index.
     */
    public void contents(View view) {
        Intent intent = new Intent(BookRead2Activity.this, BookContents2Activity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("chapter", chapterIndex);
        startActivity(intent);
    }

    /**
     * Sets the window's screenBrightness override and stores the same value, so onCreate and
     * initBook read it back next time.
     */
    private void applyBrightness(float brightness) {
        WindowManager.LayoutParams winParams = this.getWindow().getAttributes();
        winParams.screenBrightness = brightness;
        this.getWindow().setAttributes(winParams);
        PreferenceStore.getInstance(this).setBrightness(brightness);
    }

    /**
     * A fresh adapter makes the pager discard every old page view. Loading starts with the chapter
     * before chapterIndex when one exists: chapterIndex 5 starts at 4, and chapterIndex 0 starts
     * at 0.
     */
    private void resetPager(Book book) {
        viewPager.setAdapter(new PageAdapter());
        handler.sendEmptyMessage(6);
        handler.sendEmptyMessage(7);
        if (chapterIndex > 0) {
            loadChapter(book, chapterIndex - 1);
        } else {
            loadChapter(book, chapterIndex);
        }
    }

    /**
     * Paginates one catalog entry from its cached file on a new thread, and ChapterLoadListener
     * receives the result along with the catalog index. A null book or catalog, an out-of-range
     * index or a null entry returns without loading.
     */
    private void loadChapter(Book book, int catalogIndex) {

        if (book == null || catalogs == null || catalogIndex < 0 || catalogIndex > catalogs.size() - 1) {
            return;
        }

        BookDetail.Catalog catalog = catalogs.get(catalogIndex);
        if (catalog == null) {
            return;
        }
        final int chapterIndex = catalogIndex;
        // Uses the same path scheme as queueChapterDownload and fetchChapter: chapter directory,
        // book id, underscore, catalog ID. While this chapter loads, the main book's path and
        // charset point at its file.
        String chapterPath = StorageUtil.getChapterDir(this) + bookId + "_" + catalog.ID;
        book.charset = "UTF-8";
        book.path = chapterPath;

        ChapterLoadListener chapterListener = new ChapterLoadListener(this, chapterIndex);

        chapterLoader = new PageLoader(book, chapterIndex, catalog.Name, chapterListener);
        chapterLoader.cancelled = false;
        new Thread(chapterLoader).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the page loader, event delivery and battery updates. A pending download is
        // cancelled last, after super.onDestroy.
        if (chapterLoader != null) {
            chapterLoader.cancel();
        }
        EventBus.getDefault().unregister(this);
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Receives true only when every queued file was written.
     */
    interface DownloadCallback {
        void onResult(boolean result);
    }

    /**
     * Downloads chapter files one after another in the background and reports the result on the
     * main thread through its DownloadCallback.
     */
    final class ChapterDownloadTask extends AsyncTask {

        private List<String> urls;
        private List<String> paths;
        private DownloadCallback callback;

        @Override
        protected final Object doInBackground(Object[] params) {
            // Stops at the first failed file, so later files are not tried. An empty list reports
            // true.
            boolean downloaded = true;
            for(int i = 0; i < urls.size(); i++) {
                downloaded = downloadToFile(urls.get(i), paths.get(i));
                if (!downloaded) break;
            }
            return downloaded;
        }

        @Override
        protected final void onPostExecute(Object result) {
            Boolean downloaded = (Boolean) result;
            // Cleared before the callback runs, so the callback can start a new task in loadTask.
            loadTask = null;
            if (callback != null) {
                callback.onResult(downloaded);
            }
        }

        @Override
        protected final void onProgressUpdate(Object[] values) {
        }

        /**
         * Single-chapter form used by fetchChapter. Arguments passed to execute are ignored,
         * because doInBackground reads only these lists.
         */
        public ChapterDownloadTask(String url, String path, DownloadCallback callback) {
            this.urls = new ArrayList<String>();
            this.paths = new ArrayList<String>();
            this.urls.add(url);
            this.paths.add(path);
            this.callback = callback;
        }

        /**
         * urls and paths are paired by position, so both lists must be the same length.
         */
        public ChapterDownloadTask(List<String> urls, List<String> paths, DownloadCallback callback) {
            this.callback = callback;
            this.urls = urls;
            this.paths = paths;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Fetches one chapter by HTTP GET and writes its text to localPath. Only a 200 response
         * whose JSON has status 1 has its content string written as UTF-8 and returns true. Any
         * other status code or JSON status returns false, and so does any exception, which is
         * caught and printed.
         */
        private static boolean downloadToFile(String urlString, String localPath) {
            boolean downloadSuccessful = false;
            try {
                HttpGet request = new HttpGet(new URI(urlString));
                HttpClient client = new DefaultHttpClient();
                HttpParams params = client.getParams();

                // The same limit applies to connecting and to waiting for data.
                final int JNI_Timeout = 10000; // 10 seconds
                params.setIntParameter(org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT, JNI_Timeout);
                params.setIntParameter(org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT, JNI_Timeout);
                params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

                HttpResponse response = client.execute(request);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String contents = EntityUtils.toString(response.getEntity(), "UTF-8");
                    JSONObject jsonObject = new JSONObject(contents);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        String content = jsonObject.getString("content");
                        // Once this file exists, queueChapterDownload and fetchChapter treat the
                        // chapter as downloaded.
                        FileOutputStream outputStream = new FileOutputStream(new File(localPath));
                        OutputStreamWriter osw = new OutputStreamWriter(outputStream, "UTF-8");
                        try {
                            osw.write(content);
                            osw.flush();
                        } finally {
                            osw.close();
                        }
                        downloadSuccessful = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return downloadSuccessful;
        }
    }

    /**
     * Makes sure the current chapter and its two neighbours are on disk before the book is built.
     * With a missing or empty catalog it shows a message and closes the screen.
     */
    final void loadNearbyChapters() {

        if (catalogs == null || catalogs.size() == 0) {
            ToastUtil.show(this, R.string.book_nodata);
            finish();
            return;
        }

        List<String> urls = new ArrayList<String>();
        ArrayList<String> paths = new ArrayList<String>();

        // Queues the current chapter, then the previous, then the next. Indexes outside the
        // catalog and files already present are skipped, so at chapterIndex 0 with nothing cached
        // only two downloads are queued.
        queueChapterDownload(chapterIndex, urls, paths);
        queueChapterDownload(chapterIndex - 1, urls, paths);
        queueChapterDownload(chapterIndex + 1, urls, paths);

        // If anything has to be fetched, InitialDownloadCallback carries on once the task ends.
        // Otherwise initBook runs right away.
        if (urls.size() > 0) {
            handler.sendEmptyMessage(6);
            handler.sendEmptyMessage(7);
            loadTask = new ChapterDownloadTask(urls, paths, new InitialDownloadCallback(this));
            loadTask.execute();
        } else {
            initBook();
        }

    }

    /**
     * Adds a url/path pair only for an index inside catalogs whose file does not exist yet. Both
     * lists grow together, so they stay the same length.
     */
    private void queueChapterDownload(int chapterIndex, List<String> urls, List<String> paths) {
        if (chapterIndex >= 0 && chapterIndex <= catalogs.size() - 1) {
            String chapterUrl = buildChapterUrl(chapterIndex);
            String chaperPath = StorageUtil.getChapterDir(this) + bookId + "_" + catalogs.get(chapterIndex).ID;
            File f = new File(chaperPath);
            if (!f.exists()) {
                urls.add(chapterUrl);
                paths.add(chaperPath);
            }
        }
    }

    final void initBook() {

        // A book missing from the local store is created empty, and BookInfoRunnable runs on its
        // own thread; the steps below do not wait for it.
        book = bookStore.find("" + bookId);
        if (book == null) {
            book = new Book();
            Runnable runnable = new BookInfoRunnable(this);
            Thread t = new Thread(runnable);
            t.start();
        }
        // Must run before anything reads book.chapters, such as getChapter, saveReadProgress and
        // fetchChapter.
        saveChapters();
        book.excerpts = noteStore.query(book.id);
        book.bookmarks = bookmarkStore.query(book.id);

        book.settings = ReadSettings.load(this);
        // Page width is the full screen width. Height is the screen height minus the top and
        // bottom padding from the settings, so 1920 with paddings 60 and 80 gives 1780.
        book.settings.pageWidth = DisplayUtil.getScreenWidth();
        book.settings.pageHeight = (int) (DisplayUtil.getScreenHeight() - book.settings.paddingTop - book.settings.paddingBottom);

        paint = new Paint();
        paint.setAntiAlias(true);
        // The same Paint is also placed in the static PaintHolder.
        PaintHolder.paint = paint;
        // resetPager starts pagination first; applyTheme then builds the renderer and styles the
        // panels from the loaded settings.
        resetPager(book);
        applyTheme();

        // The size buttons are matched by exact float equality with the three preset sizes. Any
        // other size leaves value at 0, and no button is highlighted.
        float currentTextSize = book.settings.textSize;
        int value = 0;
        if (currentTextSize == DisplayUtil.dpToPx(14.0F)) {
            value = R.id.text_size_small;
        }
        if (currentTextSize == DisplayUtil.dpToPx(20.0F)) {
            value = R.id.text_size_big;
        }
        if (currentTextSize == DisplayUtil.dpToPx(17.0F)) {
            value = R.id.text_size_normal;
        }
        updateTextSizeButtons(value);

        updateIndentButtons();

        float windowBrightness = PreferenceStore.getInstance(this).getBrightness();
        // Maps the stored window brightness from the range 0.3 to 1.0 onto the bar's 0 to 1. For
        // example, 0.3 gives 0, 0.65 gives 0.5 and 1.0 gives 1.
        brightnessBar.setPercent((windowBrightness - 0.3f) / 0.7f);
        brightnessBar.setOnSeekListener(new BrightnessChangeListener(this));

        boolean readGuidance = PreferenceStore.getInstance(this).shouldShowGuidance();
        if (readGuidance) {
            guidanceView.setVisibility(View.VISIBLE);
            guidanceView.setOnClickListener(new GuidanceClickListener(this));
        } else {
            guidanceView.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces this book's stored chapter rows with one Chapter2 per catalog entry, in catalog
     * order, so book.chapters shares its indexes with catalogs. Each ID is parsed with
     * Integer.valueOf, which throws NumberFormatException on a non-numeric ID. With no catalog,
     * book.chapters is left as it was.
     */
    private void saveChapters() {
        if (catalogs != null && catalogs.size() > 0) {
            chapterRepository.deleteChapters(bookId);
            List<Chapter2> chapters = new ArrayList<Chapter2>();
            int size = catalogs.size();
            for (int i = 0; i < size; i++) {
                BookDetail.Catalog catalog = catalogs.get(i);
                Chapter2 chapter = new Chapter2();
                chapter.chapterID = Integer.valueOf(catalog.ID);
                chapter.BookID = catalog.BookID;
                chapter.Sort = catalog.Sort;
                chapter.Name = catalog.Name;
                chapter.Status = catalog.Status;
                chapterRepository.insert(chapter);
                chapters.add(chapter);
            }
            book.chapters = chapters;
        }
    }

    private Chapter2 getChapter(int chapterIndex) {
        return book.chapters.get(chapterIndex);
    }

    @Override
    public void onPause() {
        // Saves the start offset of the page on screen as the reading progress.
        super.onPause();
        if (book != null && book.pages != null) {
            long offset = currentOffset();
            saveReadProgress(offset);
        }

        //send read progress event.
        if (book != null) {
            // The progress sent out is the seek bar's current fraction, broadcast with the book id
            // under a fixed action string.
            float readPercent = seekBar.getPercent();
            Log.v("Magic", "percent : " + readPercent);
            Intent intent = new Intent("com.app.booklibrary.update_book_read_progress");
            intent.putExtra("book_id", book.bookId);
            intent.putExtra("book_read_progress", readPercent);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void onExcerptAdd(Excerpt excerpt) {
        popupMenu.dismiss();
        noteStore.insert(excerpt);
        refreshCurrentPage();
    }

    @Override
    public final void onExcerptDelete(Excerpt excerpt) {
        popupMenu.dismiss();
        noteStore.delete(excerpt);
        refreshCurrentPage();
    }

    @Override
    public final void onExcerptCopy(Excerpt excerpt) {
        popupMenu.dismiss();
        // Clears the text selection on the page shown, then puts the excerpt text on the clipboard
        // through the text-only ClipboardManager.setText.
        PageImageView view = getCurrentPageView();
        if (view != null) {
            view.clearSelection();
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService("clipboard");
        clipboard.setText(excerpt.text);
        Toast.makeText(this, R.string.copied_to_the_clipboard, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onTap(MotionEvent motionEvent) {
        // Splits the pager width into quarters. On 1080 px, x below 270 goes back a page, x above
        // 810 goes forward, and anything from 270 to 810 opens the book panel.
        int width = viewPager.getWidth();
        int position = viewPager.getCurrentItem();
        if (motionEvent.getX() < width / 4) {
            // The page never moves below 0 or past the adapter's last position.
            if (position - 1 >= 0) {
                viewPager.setCurrentItem(position - 1, true);
            }
        } else {
            if (motionEvent.getX() > (width / 4) * 3) {
                if (position + 1 < viewPager.getAdapter().getCount()) {
                    viewPager.setCurrentItem(position + 1, true);
                }
            } else {
                if (bookPanel.getVisibility() != View.VISIBLE) {
                    bookPanel.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public final void onPull(boolean bl) {
        if (bl) {
            if (bookmark != null) {
                bookmarkImage.setImageResource(R.mipmap.grey_bookmark);
                bookmarkLabel.setText(R.string.loosen_to_del_bookmark);
            } else {
                bookmarkImage.setImageResource(R.mipmap.pink_bookmark);
                bookmarkLabel.setText(R.string.loosen_to_add_bookmark);
            }
        } else if (bookmark != null) {
            bookmarkImage.setImageResource(R.mipmap.pink_bookmark);
            bookmarkLabel.setText(R.string.drag_down_to_del_bookmark);
        } else {
            bookmarkImage.setImageResource(R.mipmap.grey_bookmark);
            bookmarkLabel.setText(R.string.drag_down_to_add_bookmark);
        }
    }

    @Override
    public final void onRelease() {
        if (bookmark != null) {
            bookmarkStore.delete(bookmark);
            book.bookmarks.remove(bookmark);
            bookmark = null;
        } else {
            int position = viewPager.getCurrentItem();
            ChapterPages pages = book.pages.get(position);
            StringBuilder textBuilder = new StringBuilder();
            for (int i1 = 0; i1 < 3 && i1 < pages.lines.size(); i1++) {
                textBuilder.append(pages.lines.get(i1).text);
            }
            // The percent label is the pager position over all loaded pages, so position 45 of 180
            // gives "25%". This needs a page with lines; pulling is only enabled on text pages.
            bookmark = new Bookmark(pages.pageIndex, pages.lines.get(0).start, textBuilder.toString(), pages.book.id, System.currentTimeMillis(), position * 100 / book.pages.size() + "%", pages.chapterId);
            bookmarkStore.insert(bookmark);
            book.bookmarks.add(bookmark);
        }
        updateBookmarkViews();
    }

    private void findBookmark(int position) {
        bookmark = null;
        ChapterPages pages = book.pages.get(position);
        if (pages.isTextPage()) {
            for (Bookmark current : book.bookmarks) {
                if (pages.chapterId != current.chapterId || current.start < pages.lines.get(0).start || current.start >= pages.lines.get(pages.lines.size() - 1).end) {
                    continue;
                }
                bookmark = current;
                break;
            }
        }
    }

    private void updateBookmarkViews() {
        pageMark.setVisibility(bookmark != null ? View.VISIBLE : View.GONE);
        bookmarkImage.setImageResource(bookmark == null ? R.mipmap.grey_bookmark : R.mipmap.pink_bookmark);
        bookmarkLabel.setText(bookmark == null ? R.string.drag_down_to_add_bookmark : R.string.drag_down_to_del_bookmark);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        reboundView.setPullEnabled(false);
    }

    @Override
    public final void onPageSelected(int position) {
        findBookmark(position);
        updateBookmarkViews();
    }

    /**
     * Loads the catalog entry at index, next to the window. A missing file is downloaded first and
     * AdjacentChapterDownloadCallback continues; an existing file goes straight to
     * loadChapterFile. seekToEnd is true when fetching the chapter before the window.
     * book.chapters and catalogs share indexes, so this path matches the other path builders.
     */
    private void fetchChapter(final boolean seekToEnd, int index) {
        int chapterId = book.chapters.get(index).chapterID;
        String chapterUrl = buildChapterUrl(index);
        String chapterPath = StorageUtil.getChapterDir(this) + bookId + "_" + chapterId;
        File f = new File(chapterPath);

        if (!f.exists()) {
            loadTask = new ChapterDownloadTask(chapterUrl, chapterPath, new AdjacentChapterDownloadCallback(this, seekToEnd, chapterPath, chapterId, index));
            // These arguments are ignored; the task downloads the url and path given to its
            // constructor.
            loadTask.execute(chapterUrl, chapterPath);
        } else {
            loadChapterFile(seekToEnd, chapterPath, chapterId, index);
        }
    }

    /**
     * Paginates into a separate Book that shares only the settings, so the main book's pages and
     * path stay untouched. The result reaches the window through AdjacentChapterLoadListener. Any
     * running loader is cancelled first.
     */
    final void loadChapterFile(boolean seekToEnd, String chapterPath, int chapterId, int catalogIndex) {
        Book book2 = new Book();
        book2.charset = "UTF-8";
        book2.path = chapterPath;
        book2.settings = book.settings;
        AdjacentChapterLoadListener chapterListener = new AdjacentChapterLoadListener(this, chapterId, catalogIndex, seekToEnd);
        if (chapterLoader != null) {
            chapterLoader.cancel();
        }
        BookDetail.Catalog catalog = catalogs.get(catalogIndex);
        if (catalog == null) {
            return;
        }
        chapterLoader = new PageLoader(book2, catalogIndex, catalog.Name, chapterListener);
        chapterLoader.cancelled = false;
        new Thread(chapterLoader).start();

    }

    @Override
    public final void onPageScrollStateChanged(int position) {
        int position2 = viewPager.getCurrentItem();
        if (position == 0) {
            if (book.pages.get(position2).isTextPage()) {
                reboundView.setPullEnabled(true);
            } else {
                reboundView.setPullEnabled(false);
            }
            // Landing on any page of the window's first chapter fetches the catalog entry before
            // it, and any page of the last chapter fetches the one after. chapterIndex moves to
            // that edge chapter. Nothing is fetched at the catalog's own ends or inside a middle
            // chapter. With one chapter in the window, the first-chapter branch wins.
            int chapterId = book.pages.get(position2).chapterId;
            if (chapterId == chapterIds.get(0) || chapterId == chapterIds.get(chapterIds.size() - 1)) {
                if (chapterId == chapterIds.get(0)) {
                    int catalogIndex = catalogIndexes.get(0);
                    chapterIndex = catalogIndex;
                    if (catalogIndex != 0) {
                        fetchChapter(true, catalogIndex - 1);
                    }
                } else {
                    int catalogIndex = catalogIndexes.get(catalogIndexes.size() - 1);
                    chapterIndex = catalogIndex;
                    if (catalogIndex != catalogs.size() - 1) {
                        fetchChapter(false, catalogIndex + 1);
                    }
                }
            }
        }
    }

    private void styleCopyrightPage(boolean bl, View view, Book book) {
        TextView bookNameView = (TextView) view.findViewById(R.id.book_name);
        TextView bookOriginView = (TextView) view.findViewById(R.id.original);
        View divider1 = view.findViewById(R.id.line1);
        TextView authorLabelView = (TextView) view.findViewById(R.id.author_label);
        ViewGroup authorLayoutView = (ViewGroup) view.findViewById(R.id.author_lay);
        View divider2 = view.findViewById(R.id.line2);
        TextView infoView = (TextView) view.findViewById(R.id.info);
        if (bookNameView != null) {
            bookNameView.setText(book.bookName);
            bookOriginView.setText(book.bookOrigin + " " + book.cp);
            // Cleared first because a night-mode toggle restyles the same view, which would
            // otherwise add the authors again.
            authorLayoutView.removeAllViews();
            // Authors and avatars are comma-separated and matched by position. At most two authors
            // are shown, so "A,B,C" yields A and B. An author without a non-empty avatar keeps the
            // layout's image.
            String[] splitAuthors = TextUtils.isEmpty(book.author) ? null : book.author.split(",");
            String[] splitAuthorAvatars = TextUtils.isEmpty(book.authorAvatar) ? null : book.authorAvatar.split(",");
            if (splitAuthors != null) {
                for(int i = 0; i < Math.min(splitAuthors.length, 2); i++) {
                    View v = View.inflate(this, R.layout.copyright_author, null);
                    TextView tv_name = (TextView) v.findViewById(R.id.name);
                    tv_name.setText(splitAuthors[i]);
                    tv_name.setTextColor(getResources().getColor(bl? R.color.text_color_night : R.color.text_color_black));
                    if (splitAuthorAvatars != null && i < splitAuthorAvatars.length && !TextUtils.isEmpty(splitAuthorAvatars[i])) {
                        ImageView authorView = (ImageView)v.findViewById(R.id.author);
                        Picasso.with(this).load(splitAuthorAvatars[i]).transform(new CircleTransform(DisplayUtil.dpToPx(1.0F), bl ? -15263977 : getResources().getColor(R.color.copyright_line))).into(authorView);
                    }
                    authorLayoutView.addView(v);
                }
            }
            if (bl) {
                bookNameView.setTextColor(getResources().getColor(R.color.text_color_night));
                bookOriginView.setTextColor(getResources().getColor(R.color.text_color_night));
                authorLabelView.setTextColor(getResources().getColor(R.color.text_color_night));
                infoView.setTextColor(getResources().getColor(R.color.text_color_night));
                divider1.setBackgroundColor(getResources().getColor(R.color.page_bar_line_night));
                divider2.setBackgroundColor(getResources().getColor(R.color.page_bar_line_night));
            } else {
                bookNameView.setTextColor(getResources().getColor(R.color.main_text_color));
                bookOriginView.setTextColor(getResources().getColor(R.color.main_text_color));
                authorLabelView.setTextColor(getResources().getColor(R.color.text_color_black));
                infoView.setTextColor(getResources().getColor(R.color.text_color_gray));
                divider1.setBackgroundColor(getResources().getColor(R.color.copyright_line));
                divider2.setBackgroundColor(getResources().getColor(R.color.copyright_line));
            }
        }
    }

    /**
     * Colours the closing page for night or day, and does nothing when tv_title1 is missing.
     */
    private static void styleLastPage(boolean bl, View view) {
        TextView tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
        TextView tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
        TextView tv_hint = (TextView) view.findViewById(R.id.tv_cmhint);
        Button btn_comment = (Button) view.findViewById(R.id.btn_comment);
        if (tv_title1 != null) {
            if (bl) {
                tv_title1.setTextColor(Color.parseColor("#929699"));
                tv_title2.setTextColor(Color.parseColor("#929699"));
                tv_hint.setTextColor(Color.parseColor("#929699"));
                btn_comment.setBackgroundResource(R.drawable.shape_big_round_blue);
            } else {
                tv_title1.setTextColor(Color.parseColor("#393c3f"));
                tv_title2.setTextColor(Color.parseColor("#393c3f"));
                tv_hint.setTextColor(Color.parseColor("#707376"));
                btn_comment.setBackgroundResource(R.drawable.shape_big_round_pink);
            }
        }
    }

    /**
     * Redraws the current page and both neighbours with the current renderer, matching the
     * offscreen limit of 1. Positions outside the adapter and views that are not PageImageView are
     * skipped.
     */
    final void refreshVisiblePages() {
        int position = viewPager.getCurrentItem();
        for (int i = -1; i <= 1; i++) {
            int pageIndex = position + i;
            if (pageIndex >= 0) {
                if (pageIndex < viewPager.getAdapter().getCount()) {
                    View pageContainer = viewPager.getPageView(pageIndex);
                    if (pageContainer != null && pageContainer instanceof PageImageView) {
                        PageImageView pageImageView = (PageImageView) pageContainer;
                        pageImageView.reset();
                        PageImageLoader.with(this).setRenderer(pageRenderer).setTarget(pageImageView).draw(pageIndex);
                    }
                }
            }
        }
    }

    /**
     * Returns null when the current position has no registered view or that view is not a
     * PageImageView.
     */
    private PageImageView getCurrentPageView() {
        PageImageView pageImageView = null;
        int position = viewPager.getCurrentItem();
        View pageContainer = viewPager.getPageView(position);
        if (pageContainer != null) {
            if (pageContainer instanceof PageImageView) {
                pageImageView = (PageImageView) pageContainer;
            }
        }
        return pageImageView;
    }

    /**
     * Excerpts are re-read before the redraw, so an added or deleted excerpt shows at once.
     */
    private void refreshCurrentPage() {
        book.excerpts = noteStore.query(book.id);
        int position = viewPager.getCurrentItem();
        PageImageView pageImageView = getCurrentPageView();
        if (pageImageView != null) {
            pageImageView.reset();
            PageImageLoader.with(this).setRenderer(pageRenderer).setTarget(pageImageView).draw(position);
        }
    }

    /**
     * Styles the panels for night or day from book.settings. It then always rebuilds the renderer
     * and layout provider from the book and the full screen size, so it must run after any
     * settings change that affects drawing.
     */
    private void applyTheme() {
        if (book.settings.nightMode) {
            reboundView.setBackgroundColor(book.settings.nightBackground);
            nightToggle.setChecked(true);
            nighttimeLabel.setTextColor(getResources().getColor(R.color.main_color));
            brightnessBar.setBarColor(getResources().getColor(R.color.line_black));
            seekBarLayout.setBackgroundResource(R.mipmap.night_bottom_shadow);
            seekBar.setBarColor(-15132390);
            textSizeLayout.setBackgroundColor(getResources().getColor(R.color.book_panel_bg_night));
            nighttimeLayout.setBackgroundColor(getResources().getColor(R.color.book_panel_bg_night));
            indentLayout.setBackgroundColor(getResources().getColor(R.color.book_panel_bg_night));
            topPanel.setBackgroundResource(R.mipmap.night_topbar);
            bottomPanelLayout.setBackgroundColor(getResources().getColor(R.color.book_panel_bg_night));
            shadowImage.setImageResource(R.mipmap.black_line);
        } else {
            reboundView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookmark_bg));
            nightToggle.setChecked(false);
            nighttimeLabel.setTextColor(getResources().getColor(R.color.main_text_color));
            brightnessBar.setBarColor(getResources().getColor(R.color.book_bg));
            seekBarLayout.setBackgroundResource(R.mipmap.bottom_shadow);
            seekBar.setBarColor(0xffcccccc);
            textSizeLayout.setBackgroundColor(0xffffffff);
            nighttimeLayout.setBackgroundColor(0xffffffff);
            indentLayout.setBackgroundResource(R.mipmap.bottom_radius);
            topPanel.setBackgroundResource(R.mipmap.topbar);
            bottomPanelLayout.setBackgroundResource(R.mipmap.bottombar);
            shadowImage.setImageResource(R.mipmap.line);
        }
        pageRenderer = new DefaultPageRenderer(this, book, DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
        ((DefaultPageRenderer) pageRenderer).drawHeader = false;
        renderStyle = new PageLayoutImpl(book);
        pageRenderer.setLayoutProvider(renderStyle);

        if (book.settings.nightMode) {
            divider1.setBackgroundResource(R.color.line_black);
            divider2.setBackgroundResource(R.color.line_black);
            divider3.setBackgroundResource(R.color.line_black);
        } else {
            divider1.setBackgroundResource(R.color.line);
            divider2.setBackgroundResource(R.color.line);
            divider3.setBackgroundResource(R.color.line);
        }

        // Uses the same exact-equality match against the preset sizes as initBook.
        float currentTextSize = book.settings.textSize;
        int value = 0;
        if (currentTextSize == DisplayUtil.dpToPx(14.0F)) {
            value = R.id.text_size_small;
        }
        if (currentTextSize == DisplayUtil.dpToPx(20.0F)) {
            value = R.id.text_size_big;
        }
        if (currentTextSize == DisplayUtil.dpToPx(17.0F)) {
            value = R.id.text_size_normal;
        }
        updateTextSizeButtons(value);
        updateIndentButtons();
    }

    /**
     * Highlights the button whose id equals value with white text and a selected background, and
     * resets the other two with night or day styling. Any other value, such as 0, changes nothing.
     */
    private void updateTextSizeButtons(int value) {
        if (book.settings.nightMode) {
            if (value == R.id.text_size_big) {
                textSizeBig.setTextColor(0xffffffff);
                textSizeNormal.setTextColor(getResources().getColor(R.color.text_color_night));
                textSizeSmall.setTextColor(getResources().getColor(R.color.text_color_night));
                textSizeBig.setBackgroundResource(R.drawable.button_right_selected);
                textSizeNormal.setBackgroundResource(R.drawable.button_center_normal_night);
                textSizeSmall.setBackgroundResource(R.drawable.night_left_button);
            } else if (value == R.id.text_size_normal) {
                textSizeBig.setTextColor(getResources().getColor(R.color.text_color_night));
                textSizeNormal.setTextColor(0xffffffff);
                textSizeSmall.setTextColor(getResources().getColor(R.color.text_color_night));
                textSizeBig.setBackgroundResource(R.drawable.night_right_button);
                textSizeNormal.setBackgroundColor(getResources().getColor(R.color.main_color));
                textSizeSmall.setBackgroundResource(R.drawable.night_left_button);
            } else if (value == R.id.text_size_small) {
                textSizeBig.setTextColor(getResources().getColor(R.color.text_color_night));
                textSizeNormal.setTextColor(getResources().getColor(R.color.text_color_night));
                textSizeSmall.setTextColor(0xffffffff);
                textSizeBig.setBackgroundResource(R.drawable.night_right_button);
                textSizeNormal.setBackgroundResource(R.drawable.button_center_normal_night);
                textSizeSmall.setBackgroundResource(R.drawable.button_left_selected);
            }
        } else if (value == R.id.text_size_big) {
            textSizeBig.setTextColor(0xffffffff);
            textSizeNormal.setTextColor(getResources().getColor(R.color.main_text_color));
            textSizeSmall.setTextColor(getResources().getColor(R.color.main_text_color));
            textSizeBig.setBackgroundResource(R.drawable.button_right_selected);
            textSizeNormal.setBackgroundResource(R.drawable.button_center_normal);
            textSizeSmall.setBackgroundResource(R.drawable.left_button);
        } else if (value == R.id.text_size_normal) {
            textSizeBig.setTextColor(getResources().getColor(R.color.main_text_color));
            textSizeNormal.setTextColor(0xffffffff);
            textSizeSmall.setTextColor(getResources().getColor(R.color.main_text_color));
            textSizeBig.setBackgroundResource(R.drawable.right_button);
            textSizeNormal.setBackgroundColor(getResources().getColor(R.color.main_color));
            textSizeSmall.setBackgroundResource(R.drawable.left_button);
        } else if (value == R.id.text_size_small) {
            textSizeBig.setTextColor(getResources().getColor(R.color.main_text_color));
            textSizeNormal.setTextColor(getResources().getColor(R.color.main_text_color));
            textSizeSmall.setTextColor(0xffffffff);
            textSizeBig.setBackgroundResource(R.drawable.right_button);
            textSizeNormal.setBackgroundResource(R.drawable.button_center_normal);
            textSizeSmall.setBackgroundResource(R.drawable.button_left_selected);
        }
    }

    /**
     * Highlights the indent or no-indent button according to indentFirstLine, with night or day
     * backgrounds.
     */
    private void updateIndentButtons() {
        if (book.settings.nightMode) {
            if (book.settings.indentFirstLine) {
                firstLineBlank.setTextColor(getResources().getColor(android.R.color.white));
                firstLineNoBlank.setTextColor(getResources().getColor(R.color.text_color_night));
                firstLineNoBlank.setBackgroundResource(R.drawable.night_left_button);
                firstLineBlank.setBackgroundResource(R.drawable.button_right_selected);
            } else {
                firstLineNoBlank.setTextColor(getResources().getColor(android.R.color.white));
                firstLineBlank.setTextColor(getResources().getColor(R.color.text_color_night));
                firstLineNoBlank.setBackgroundResource(R.drawable.button_left_selected);
                firstLineBlank.setBackgroundResource(R.drawable.night_right_button);
            }
        } else {
            if (book.settings.indentFirstLine) {
                firstLineBlank.setTextColor(getResources().getColor(android.R.color.white));
                firstLineNoBlank.setTextColor(getResources().getColor(R.color.main_text_color));
                firstLineNoBlank.setBackgroundResource(R.drawable.left_button);
                firstLineBlank.setBackgroundResource(R.drawable.button_right_selected);
            } else {
                firstLineNoBlank.setTextColor(getResources().getColor(android.R.color.white));
                firstLineBlank.setTextColor(getResources().getColor(R.color.main_text_color));
                firstLineNoBlank.setBackgroundResource(R.drawable.button_left_selected);
                firstLineBlank.setBackgroundResource(R.drawable.right_button);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.mark_excerpt) {
            Intent data = new Intent(this, MarkAndExcerpt2Activity.class);
            data.putParcelableArrayListExtra("catalog_list", (ArrayList) catalogs);
            data.putExtra("book_id", book.id);
            startActivity(data);
        } else if (viewId == R.id.nighttime) {
            // Acts only when the toggle now disagrees with the stored setting, so a repeated event
            // changes nothing.
            if (book.settings.nightMode != nightToggle.isChecked()) {
                boolean nightMode = nightToggle.isChecked();
                book.settings.nightMode = nightMode;
                ReadSettings.save(this, book.settings);
                applyTheme();
                int position = viewPager.getCurrentItem();
                if (position == 0 || position == 1) {
                    ChapterPages chapterPages = book.pages.get(0);
                    if (chapterPages.isCopyright) {
                        View page = viewPager.getPageView(0);
                        if (page != null && page instanceof View) {
                            View copyrightView = (View) page;
                            styleCopyrightPage(book.settings.nightMode, copyrightView, book);
                        }
                    }
                } else if (position == book.pages.size() - 1 || position == book.pages.size() - 2) {
                    ChapterPages chapterPages = book.pages.get(position);
                    View childAt1 = viewPager.getChildAt(1);
                    if (!chapterPages.isLastPage && position == book.pages.size() - 2) {
                        chapterPages = book.pages.get(position + 1);
                    }
                    if (chapterPages.isLastPage && childAt1 != null && childAt1 instanceof View) {
                        View lastPageView = (View) childAt1;
                        styleLastPage(book.settings.nightMode, lastPageView);
                    }
                }
                PreferenceStore.getInstance(this).setNightMode(nightMode);
                refreshVisiblePages();
            }
        } else if (viewId == R.id.text_size_small) {
            // Each preset pairs a line spacing with a text size: 28 dp with 14 sp, 34 with 17, 40
            // with 20. Nothing happens before pages exist. The spacing is set before
            // changeTextSize decides whether to reload.
            if (!book.pages.isEmpty()) {
                book.settings.lineSpacing = DisplayUtil.dpToPx(28.0F);
                int id = view.getId();
                updateTextSizeButtons(id);
                changeTextSize(DisplayUtil.spToPx(14.0F));
            }
        } else if (viewId == R.id.text_size_normal) {
            if (!book.pages.isEmpty()) {
                book.settings.lineSpacing = DisplayUtil.dpToPx(34.0F);
                int id = view.getId();
                updateTextSizeButtons(id);
                changeTextSize(DisplayUtil.spToPx(17.0F));
            }
        } else if (viewId == R.id.text_size_big) {
            if (!book.pages.isEmpty()) {
                book.settings.lineSpacing = DisplayUtil.dpToPx(40.0F);
                int id = view.getId();
                updateTextSizeButtons(id);
                changeTextSize(DisplayUtil.spToPx(20.0F));
            }
        } else if (viewId == R.id.first_line_blank) {
            if (!book.settings.indentFirstLine && !book.pages.isEmpty()) {
                book.settings.indentFirstLine = true;
                PreferenceStore.getInstance(this).setFirstLineIndent(true);
                long offset = currentOffset();
                if (offset != -1L) {
                    reloadAtOffset(offset);
                }
                updateIndentButtons();
            }
        } else if (viewId == R.id.first_line_no_blank) {
            if (book.settings.indentFirstLine && !book.pages.isEmpty()) {
                book.settings.indentFirstLine = false;
                PreferenceStore.getInstance(this).setFirstLineIndent(false);
                long offset = currentOffset();
                if (offset != -1L) {
                    reloadAtOffset(offset);
                }
                updateIndentButtons();
            }
        } else if (viewId == R.id.book_panel) {
            // Tapping the overlay panel hides it and puts the main bottom panel back in place of
            // the settings panel.
            if (bookPanel.getVisibility() == View.VISIBLE) {
                bookPanel.setVisibility(View.GONE);
            }
            bottomPanel.setVisibility(View.VISIBLE);
            bottomSettingPanel.setVisibility(View.GONE);
        } else if (viewId == R.id.control) {
            // The control button swaps the main bottom panel for the settings panel.
            bottomPanel.setVisibility(View.GONE);
            bottomSettingPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted through EventBus to this activity. Type 0 jumps to a chapter whose catalog index is
     * carried in offset, 1 reloads bookmarks, 2 reloads excerpts, and 4 jumps to chapterId at a
     * text offset; other types are ignored.
     */
    public static final class BookReadEvent {
        public int chapterId;
        public long offset;
        private int type;

        public BookReadEvent(int type) {
            this.type = type;
        }
    }

    /**
     * Discards every loaded chapter and paginates again from scratch, after recording offset as
     * the reading position for chapterIndex. The adapter is detached before book.pages is cleared,
     * so the pager never reads the emptied list through the old adapter.
     */
    private void reloadAtOffset(long offset) {
        viewPager.setVisibility(View.GONE);
        viewPager.setAdapter((PagerAdapter) null);
        book.pages.clear();
        book.paginated = false;
        chapterIds.clear();
        catalogIndexes.clear();
        pagesByChapter.clear();
        if (chapterLoader != null) {
            chapterLoader.cancel();
        }
        saveReadProgress(offset);
        resetPager(book);
    }

    /**
     * Nothing is saved until readProgress has been set. The chapter id comes from book.chapters at
     * chapterIndex.
     */
    private void saveReadProgress(long offset) {
        if (readProgress != null) {
            readProgress.chapterId = getChapter(chapterIndex).chapterID;
            readProgress.lastReadOffset = offset;
            progressStore.save(readProgress);
        }
    }

    private final class BatteryReceiver extends BroadcastReceiver {

        private BatteryReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // Stores level over scale as a fraction, so 45 of 100 gives 0.45. Missing extras
                // give 0 over 100.
                BatteryUtil.batteryPercent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 1.0F / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            }
        }
    }

    /**
     * Serves book.pages and registers each page view with the BookViewPager by position, so
     * getPageView can find it later.
     */
    final class PageAdapter extends PagerAdapter {

        private PageAdapter() {
        }

        @Override
        public final int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page view, which is why
            // chapter swaps cover the pager with a snapshot.
            return POSITION_NONE;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int position) {
            ChapterPages chapterPages = book.pages.get(position);
            View pageView;
            if (chapterPages.isCopyright) {
                pageView = View.inflate(viewGroup.getContext(), R.layout.copyright, null);
                PageImageView pageImageView = ((PageImageView) pageView.findViewById(R.id.page_image_view));
                pageImageView.setOnTapListener(BookRead2Activity.this);
                styleCopyrightPage(book.settings.nightMode, pageView, book);
            } else if (chapterPages.isLastPage) {
                pageView = View.inflate(viewGroup.getContext(), R.layout.book_lastpage, null);
                PageImageView pageImageView = ((PageImageView) pageView.findViewById(R.id.page_image_view));
                pageImageView.setOnTapListener(BookRead2Activity.this);
                Button btn_comment = (Button) pageView.findViewById(R.id.btn_comment);
                btn_comment.setOnClickListener(new LastPageCommentClickListener(this));
                styleLastPage(book.settings.nightMode, pageView);
            } else {
                pageView = View.inflate(viewGroup.getContext(), R.layout.page, null);
                PageImageView pageImageView = (PageImageView) pageView.findViewById(R.id.page_image_view);
                pageImageView.setPage(chapterPages);
                pageImageView.setViewPager(viewPager);
                pageImageView.setReboundView(reboundView);
                pageImageView.setOnTapListener(BookRead2Activity.this);
                pageImageView.setPopupMenu(popupMenu);
                PageImageLoader.with(BookRead2Activity.this).setRenderer(pageRenderer).setTarget(pageImageView).draw(position);
            }
            // Both -1 values are MATCH_PARENT, so the page fills the pager.
            viewGroup.addView(pageView, -1, -1);
            viewPager.putPageView(pageView, position);
            pageView.setTag(chapterPages);
            return pageView;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int position, Object obj) {

            View pageView = viewPager.getPageView(position);
            viewGroup.removeView(pageView);
            viewPager.removePageView(position);
            // Releases a text page's image and page data when its view leaves. A position no
            // longer inside book.pages after a chapter swap throws, and that exception is ignored.
            try {
                ChapterPages chapterPages = book.pages.get(position);
                if (chapterPages.isTextPage()) {
                    if (pageView instanceof PageImageView) {
                        ((PageImageView) pageView).reset();
                        chapterPages.recycle();
                    }
                }
            } catch (Exception e1) {

            }
        }

        @Override
        public final int getCount() {
            int size = book != null && book.pages != null ? book.pages.size() : 0;
            return size;
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }





    private void changeTextSize(float f) {
        long currentOffset = currentOffset();
        if (f != book.settings.textSize && currentOffset != -1) {
            PreferenceStore.getInstance(this).setTextSize(f);
            book.settings.textSize = f;
            reloadAtOffset(currentOffset);
        }
    }

    private long currentOffset() {
        long offset = -1L;
        int position = viewPager.getCurrentItem();
        if (book.pages != null) {
            if (position < book.pages.size()) {
                ChapterPages chapterPages = book.pages.get(position);
                if (chapterPages.isCopyright) {
                    return -1L;
                }
                if (chapterPages.isLastPage) {
                    offset = book.pages.get(position - 1).lines.get(0).start;
                } else {
                    offset = chapterPages.lines.get(0).start;
                }
                return offset;
            }
        }
        return -1L;
    }

    @Override
    public final void onSeeking(float positionPrecent) {
        progressToast.setVisibility(View.VISIBLE);
        // A fraction of 0.374 is shown as "37%".
        progressToast.setText(((int) (positionPrecent * 100.0f)) + "%");
    }

    @Override
    public final void onSeekFinished(float positionPrecent) {
        progressToast.setVisibility(View.GONE);
        // The fraction applies to the pages currently loaded in the pager, not the whole book, so
        // 0.5 of 240 pages goes to position 120.
        int count = viewPager.getAdapter().getCount();
        int position2 = (int) (count * positionPrecent);
        viewPager.setCurrentItem(position2, true);
    }

    private void reloadBookmarks() {
        int currentPage;
        // Re-reads bookmarks from the store, then shows whether the current page now has one.
        book.bookmarks = bookmarkStore.query(book.id);
        currentPage = viewPager.getCurrentItem();
        findBookmark(currentPage);
        updateBookmarkViews();
    }

    @Subscribe
    public void onEventMainThread(BookReadEvent event) {

        // Type 0 works like loadNearbyChapters, but offset carries the new catalog index. Once the
        // files are present, JumpDownloadCallback or resetPager rebuilds the pager instead of
        // initBook.
        if (event.type == 0) {
            // Clears state the way reloadAtOffset does, but saves no progress first.
            viewPager.setAdapter((PagerAdapter) null);
            book.pages.clear();
            book.paginated = false;
            chapterIds.clear();
            catalogIndexes.clear();
            pagesByChapter.clear();
            if (chapterLoader != null) {
                chapterLoader.cancel();
            }
            chapterIndex = (int) event.offset;
            List<String> urls = new ArrayList<String>();
            ArrayList<String> paths = new ArrayList<String>();

            queueChapterDownload(chapterIndex, urls, paths);
            queueChapterDownload(chapterIndex - 1, urls, paths);
            queueChapterDownload(chapterIndex + 1, urls, paths);

            if (urls.size() > 0) {
                handler.sendEmptyMessage(6);
                handler.sendEmptyMessage(7);
                loadTask = new ChapterDownloadTask(urls, paths, new JumpDownloadCallback(this));
                loadTask.execute();
            } else {
                resetPager(book);
            }
        } else if (event.type == 1) {
            reloadBookmarks();
        } else if (event.type == 2) {
            // Type 2 redraws the visible pages with the re-read excerpts.
            book.excerpts = noteStore.query(book.id);
            refreshVisiblePages();
        } else if (event.type == 4) {
            // Type 4 maps chapterId to a catalog index by comparing it with each entry's ID parsed
            // as an integer; with no match, chapterIndex stays as it was. reloadAtOffset then
            // saves event.offset as the position and rebuilds.
            book.excerpts = noteStore.query(book.id);
            int chapterId = event.chapterId;
            for (int i = 0; i < catalogs.size(); i++) {
                BookDetail.Catalog catalog = catalogs.get(i);
                if (chapterId == Integer.valueOf(catalog.ID)) {
                    chapterIndex = i;
                    break;
                }
            }
            reloadAtOffset(event.offset);
        }
    }
}
