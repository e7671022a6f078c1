/*
 * Opens the book named by the "book_path" extra, looks up or creates its stored record, and fills
 * it with the saved chapters, excerpts and bookmarks plus the current read settings. loadBook then
 * starts a PageLoader on its own thread. Its callbacks pass results to the handler as messages.
 * The ViewPager adapter turns each ChapterPages entry into either a book info view or a rendered
 * page image. Changing the font size or turn direction records the first character offset of the
 * current page and repaginates from it. Night mode recolours the panels and rebuilds the renderer.
 * EventBus ProgressEvents from other screens trigger jumps or reloads. onPause saves the offset
 * and broadcasts the read progress.
 */
package com.app.booklibrary;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.app.booklibrary.db.BookDao;
import com.app.booklibrary.db.BookmarkDatabase;
import com.app.booklibrary.db.ChapterDao;
import com.app.booklibrary.db.ExcerptDatabase;
import com.app.booklibrary.model.Book;
import com.app.booklibrary.model.Bookmark;
import com.app.booklibrary.model.Chapter;
import com.app.booklibrary.model.ChapterPages;
import com.app.booklibrary.model.Excerpt;
import com.app.booklibrary.model.ReadSettings;
import com.app.booklibrary.loader.PageLoader;
import com.app.booklibrary.render.DefaultPageRenderer;
import com.app.booklibrary.render.PageRenderer;
import com.app.booklibrary.render.layout.PageLayoutImpl;
import com.app.booklibrary.render.layout.PageLayoutProvider;
import com.app.booklibrary.image.PageImageLoader;
import com.app.booklibrary.transform.CircleTransform;
import com.app.booklibrary.utils.BatteryUtil;
import com.engine.library.common.tools.CommonTools;
import com.zalmelin.app.utils.DisplayUtil;
import com.app.booklibrary.graphics.PaintHolder;
import com.app.booklibrary.prefs.PreferenceStore;
import com.app.booklibrary.view.BookSeekBar;
import com.app.booklibrary.view.BookViewPager;
import com.app.booklibrary.view.LoadingDialog;
import com.app.booklibrary.view.PageImageView;
import com.app.booklibrary.view.ReboundView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Book reading page.
 */
public class BookReadActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        PageLoader.PageLoaderCallback, BookSeekBar.OnProgressChangeListener, PageImageView.OnPageActionListener,
        ReboundView.OnReboundListener, LoadingDialog.LoadingDialogListener {

    /**
     * Receives loader results as messages: what 1 carries the page list, 4 follows chapter
     * loading, and 6 then 7 are both sent on load failure.
     */
    Handler handler = new ReadHandler(this);

    /**
     * Book contents displayed in ViewPager instance.
     */
    BookViewPager viewPager;

    ProgressBar progressBar;

    /**
     * Shown by a tap in the middle half of the screen (onTap). Clicking it hides it again and
     * switches to the contents panel.
     */
    private View menuPanel;

    /**
     * Display book settings panel.
     */
    private View settingsButton;

    /**
     * SeekBar for switch pages with progress.
     */
    BookSeekBar progressSeekBar;

    /**
     * SeekBar adjust screen brightness.
     */
    private BookSeekBar brightnessSeekBar;

    /**
     * Excerpts for current book.
     */
    private ExcerptDatabase noteDao;

    /**
     * Bookmarks for current book.
     */
    private BookmarkDatabase highlightDao;

    /**
     * Finds the book record by the signature of its path, and is used in onCreate to decide
     * between an existing and a new record.
     */
    BookDao bookDao;

    private View topSettingsPanel;

    /**
     * Chapters for current book.
     */
    private ChapterDao chapterDao;

    /**
     * Path of current book located.
     */
    private String bookPath;

    /**
     * Book information.
     */
    Book book;
    /**
     * Runnable that paginates the book. loadBook replaces it on each call, and it is cancelled
     * before every reload and in onDestroy.
     */
    private PageLoader pageLoader;

    /**
     * Anti-aliased paint, published through the static PaintHolder.paint in onCreate.
     */
    private Paint paint;

    /**
     * Bookmark that lies on the current page, or null. findExcerptInChapter and onBookmarkToggle
     * set it, and it drives the bookmark icon, its label and whether the excerpt bar is visible.
     */
    private Bookmark currentExcerpt;

    private TextView brightnessLabel;

    /**
     * Visible only while the progress seek bar is being dragged, showing the whole percent.
     */
    private TextView percentLabel;

    private View contentsPanel;

    private View settingsPanel;

    /**
     * Select the 14, 17 and 20 sp sizes. The selected one is highlighted by updateFontButtons.
     */
    private TextView fontSmallButton;
    private TextView fontMediumButton;
    private TextView fontLargeButton;

    /**
     * Together with verticalButton, toggles book.settings.horizontal. Each change is persisted and
     * triggers a repagination.
     */
    private TextView horizontalButton;

    private TextView verticalButton;

    private ToggleButton nightToggle;

    private View nightModeBackground;

    /**
     * Rebuilt with the renderer on every applyTheme call.
     */
    private PageLayoutProvider pageLayout;

    /**
     * Handed to PageImageLoader for every page draw. applyTheme recreates it, so pages drawn after
     * a theme change use the new one.
     */
    private PageRenderer pageRenderer;

    /**
     * Registered at the start of onCreate and unregistered in onDestroy.
     */
    private BatteryReceiver batteryReceiver;

    private TextView bookmarkLabel;
    private ImageView bookmarkIcon;
    private View excerptButton;

    private ImageView nightIcon;

    /**
     * Recoloured in applyTheme to match the theme.
     */
    private View fontFaceLeft;
    private View fontFaceMiddle;
    private View fontFaceRight;

    private View leftPanel;
    private View rightPanel;

    /**
     * Rebound is turned off while the pager scrolls and turned back on when scrolling stops,
     * unless the pager is on item 0.
     */
    ReboundView reboundView;

    /**
     * Shared instance from LoadingDialog.getInstance. The excerpt callbacks dismiss it before they
     * act.
     */
    private LoadingDialog loadingDialog;

    /**
     * Visible only while currentExcerpt is non-null (refreshExcerptBar).
     */
    private View excerptBar;

    /**
     * Shown and clickable only when the auto-brightness preference is set.
     */
    View autoBrightnessPanel;

    private View topPanel;

    private View fullScreenTopPanel;

    private View bottomPanel;

    /**
     * Sets everything up in order: battery receiver, views, stored brightness, an empty adapter,
     * listeners, data access, the book record, pagination, theme, and finally EventBus
     * registration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        // Registering for the sticky ACTION_BATTERY_CHANGED broadcast delivers the last battery
        // state right away, so BatteryUtil.batteryPercent is filled before any page is drawn.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver, intentFilter);

        fullScreenTopPanel = findViewById(R.id.rl_title);
        viewPager = (BookViewPager) findViewById(R.id.viewpager);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        menuPanel = findViewById(R.id.menu_panel);
        nightModeBackground = findViewById(R.id.night_mode_background);
        contentsPanel = findViewById(R.id.contents_panel);
        bottomPanel = findViewById(R.id.bottom_panel);
        settingsPanel = findViewById(R.id.settings_panel);
        settingsButton = findViewById(R.id.settings_button);
        nightToggle = (ToggleButton) findViewById(R.id.night_mode_toggle);
        progressSeekBar = (BookSeekBar) findViewById(R.id.progress_sb);
        progressSeekBar.setVisibility(View.GONE);
        brightnessSeekBar = (BookSeekBar) findViewById(R.id.brightness_sb);
        fontSmallButton = (TextView) findViewById(R.id.font_small_button);
        fontMediumButton = (TextView) findViewById(R.id.font_medium_button);
        fontLargeButton = (TextView) findViewById(R.id.font_large_button);
        percentLabel = (TextView) findViewById(R.id.percent_label);
        verticalButton = (TextView) findViewById(R.id.vertical_turn_page_button);
        horizontalButton = (TextView) findViewById(R.id.horizontal_turn_page_button);
        reboundView = (ReboundView) findViewById(R.id.reboundView);
        bookmarkIcon = (ImageView) findViewById(R.id.bookmark_icon);
        bookmarkLabel = (TextView) findViewById(R.id.bookmark_label);
        excerptBar = findViewById(R.id.excerpt_bar);
        excerptButton = findViewById(R.id.excerpt_button);
        autoBrightnessPanel = findViewById(R.id.auto_brightness_panel);
        topPanel = findViewById(R.id.top_panel);
        leftPanel = findViewById(R.id.left_panel);
        rightPanel = findViewById(R.id.right_panel);
        topSettingsPanel = findViewById(R.id.top_settings_panel);
        fontFaceLeft = findViewById(R.id.dash_line_1);
        fontFaceMiddle = findViewById(R.id.dash_line_2);
        fontFaceRight = findViewById(R.id.font_face_right);
        brightnessLabel = (TextView) findViewById(R.id.brightness_label);
        nightIcon = (ImageView) findViewById(R.id.night_mode_icon);

        // setScreenBrightness also writes the value back to preferences, so the stored value is
        // re-saved unchanged here.
        setScreenBrightness(PreferenceStore.getInstance(BookReadActivity.this).getScreenBrightness());

        // The book field is still null at this point, so this adapter reports zero pages. loadBook
        // installs a fresh adapter later.
        viewPager.setAdapter(new PageAdapter());

        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(1);

        menuPanel.setOnClickListener(this);
        nightToggle.setOnClickListener(this);
        fontSmallButton.setOnClickListener(this);
        fontMediumButton.setOnClickListener(this);
        fontLargeButton.setOnClickListener(this);
        horizontalButton.setOnClickListener(this);
        verticalButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        excerptButton.setOnClickListener(this);

        progressSeekBar.setOnProgressChangeListener(this);
        loadingDialog = LoadingDialog.getInstance(this);
        loadingDialog.setListener(this);
        loadingDialog.setPageViewPager(viewPager);

        reboundView.setListener(this);

        // The record is keyed by CommonTools.getSignature of this path. The same call is repeated
        // below for both new and existing records.
        bookPath = getIntent().getStringExtra("book_path");
        noteDao = new ExcerptDatabase(this);
        highlightDao = new BookmarkDatabase(this);
        bookDao = new BookDao(this);
        chapterDao = new ChapterDao(this);
        book = bookDao.findByMd5(CommonTools.getSignature(bookPath));
        // A new book gets its path and signature and is saved on a background thread. An existing
        // one has its stored chapters read back instead.
        if (book == null) {
            book = new Book();
            book.path = bookPath;
            book.bookPathMD5 = CommonTools.getSignature(book.path);
            saveBookRecord();
        } else {
            book.chapters = chapterDao.findByBookId(book.id);
        }
        // Reassigned for both branches so the record always matches the path that was actually
        // opened.
        book.path = bookPath;
        book.bookPathMD5 = CommonTools.getSignature(book.path);
        book.excerpts = noteDao.findByBookId(book.id);
        book.bookmarks = highlightDao.findByBookId(book.id);
        // The encoding is fixed to UTF-8 whatever the stored record holds.
        book.encoding = "UTF-8";
        book.settings = ReadSettings.load(this);
        book.settings.screenWidth = DisplayUtil.getScreenWidth();
        // Screen height minus the horizontal paddings. For example, 1920 px with paddings of 40
        // and 40 gives a page height of 1840.
        book.settings.pageHeight = (int) (DisplayUtil.getScreenHeight() -
                book.settings.paddingLeft - book.settings.paddingRight);
        paint = new Paint();
        paint.setAntiAlias(true);
        // Published statically before loadBook starts the loader thread.
        PaintHolder.paint = paint;

        // loadBook installs a new adapter and starts pagination. applyTheme builds the renderer
        // and layout and already calls update, so update runs twice here.
        loadBook(book, this);
        applyTheme();
        update();

        // brightness
        float screenBrightness = PreferenceStore.getInstance(BookReadActivity.this).getScreenBrightness();

        // Stored brightness runs from 0.3 to 1.0 and is mapped onto the seek bar's 0 to 1. For
        // example, 0.65 becomes (0.65 - 0.3) / 0.7 = 0.5, and 0.3 becomes 0.
        brightnessSeekBar.setProgress((screenBrightness - 0.3f) / 0.7f);
        brightnessSeekBar.setOnProgressChangeListener(new BrightnessSeekListener(this));
        if (PreferenceStore.getInstance(this).isAutoBrightness()) {
            autoBrightnessPanel.setVisibility(View.VISIBLE);

            autoBrightnessPanel.setOnClickListener(new AutoBrightnessClickListener(this));
        } else {
            autoBrightnessPanel.setVisibility(View.GONE);
        }

        // Registered last, so ProgressEvents are delivered only once the book, pager and data
        // access are ready. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    public void back(View view) {
        this.finish();
    }
    /**
     * Starts the activity whose class name comes from the "comment_activity_name" extra, passing a
     * copy of this activity's intent and so all of its extras. An empty name does nothing. A class
     * that cannot be found, or any failure to start it, is swallowed without feedback.
     */
    public void comments(View view) {

        String commentsActivityName = getIntent().getStringExtra("comment_activity_name");
        try {
            if (!TextUtils.isEmpty(commentsActivityName)) {
                Intent intent = new Intent(getIntent());
                intent.setClass(BookReadActivity.this, Class.forName(commentsActivityName));
                BookReadActivity.this.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the contents screen with the book id and, when the current pager index falls within
     * book.pages, the chapter name of the current page.
     */
    public void contents(View view) {
        Intent intent = new Intent();
        intent.putExtra("book_id", book.id);
        int index = viewPager.getCurrentItem();
        if (book.pages != null && index >= 0 && index < book.pages.size()) {
            intent.putExtra("chapter", book.pages.get(index).chapterName);
        }
        intent.setClass(BookReadActivity.this, BookContentsActivity.class);
        this.startActivity(intent);
    }

    /**
     * Applies the value to this window only, as a 0 to 1 window brightness, and persists it on
     * every call.
     */
    private void setScreenBrightness(float screenBrightness) {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.screenBrightness = screenBrightness;
        getWindow().setAttributes(wl);

        PreferenceStore.getInstance(BookReadActivity.this).saveScreenBrightness(screenBrightness);
    }

    /**
     * A new adapter is installed on every call, so the pager drops views built from the previous
     * page list. The loader runs on a fresh thread and reports through this activity's
     * PageLoaderCallback methods.
     */
    private void loadBook(Book book, PageLoader.PageLoaderCallback onPageLoaderListener) {
        viewPager.setAdapter(new PageAdapter());
        pageLoader = new PageLoader(book, 0, "", onPageLoaderListener);
        new Thread(pageLoader).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Cancels pagination so the loader stops reporting, then releases the EventBus registration
     * and the battery receiver taken in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (pageLoader != null) {
            pageLoader.cancel();
        }
        EventBus.getDefault().unregister(this);
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    /**
     * Each call starts its own thread running SaveBookRunnable. Several calls can therefore
     * overlap, for example from onCreate, onChaptersLoaded and onPause.
     */
    private void saveBookRecord() {
        Runnable task = new SaveBookRunnable(this);
        new Thread(task).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only saves once pages exist. On the info page, currentReadOffset returns -1, and that
        // value is what gets stored as lastReadOffset.
        if (book != null && book.pages != null) {
            long start = currentReadOffset();
            book.lastReadOffset = start;
            saveBookRecord();
        }
        // The broadcast carries book.bookId, not the database id used elsewhere, along with the
        // seek bar's fraction from 0 to 1.
        float percent = progressSeekBar.getPercent();
        Log.v("Magic", "percent : " + percent);
        Intent intent = new Intent("com.app.booklibrary.update_book_read_progress");
        intent.putExtra("book_id", book.bookId);
        intent.putExtra("book_read_progress", percent);
        sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the excerpt, then reloadCurrentPage re-reads all excerpts and redraws the visible
     * page so the new excerpt appears.
     */
    @Override
    public final void onExcerptAdd(Excerpt excerpt) {
        loadingDialog.dismiss();
        noteDao.add(excerpt);
        reloadCurrentPage();
    }

    /**
     * Same flow as onExcerptAdd, so the removed excerpt disappears from the redrawn page.
     */
    @Override
    public final void onExcerptRemove(Excerpt excerpt) {
        loadingDialog.dismiss();
        noteDao.remove(excerpt);
        reloadCurrentPage();
    }

    /**
     * Clears the text selection on the visible page before putting the excerpt text on the
     * clipboard and confirming with a toast.
     */
    @Override
    public final void onExcerptCopy(Excerpt excerpt) {
        loadingDialog.dismiss();
        PageImageView pageImageView = currentPageView();
        if (pageImageView != null) {
            pageImageView.clearSelection();
        }
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(excerpt.text);
        Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * The pager width is split into quarters: the left quarter goes back one page, the right
     * quarter goes forward one, and the middle half opens the menu. For a width of 1080, x below
     * 270 goes back and x above 810 goes forward. Moves stop at the first and last items.
     */
    @Override
    public final void onTap(MotionEvent event) {
        int width = viewPager.getWidth();
        int currentItem = viewPager.getCurrentItem();
        if (event.getX() < width / 4) {
           if (currentItem - 1 >= 0) {
               viewPager.setCurrentItem(currentItem - 1, true);
           }
        } else if (event.getX() > width / 4 * 3) {
            if (currentItem + 1 < viewPager.getAdapter().getCount()) {
                viewPager.setCurrentItem(currentItem + 1, true);
            }
        } else {
            if (menuPanel.getVisibility() != View.VISIBLE) {
                menuPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both messages are always sent, 6 first and then 7.
     */
    @Override
    public final void onLoadFailed() {
        handler.sendEmptyMessage(6);
        handler.sendEmptyMessage(7);
    }

    /**
     * book.pages is not assigned here. The page list travels to the handler as the object of
     * message 1.
     */
    @Override
    public final void onPagesLoaded(List<ChapterPages> pages) {
        book.pagesLoaded = true;
        handler.sendMessage(handler.obtainMessage(1, pages));
    }

    /**
     * Saves the record, then inserts a synthetic first chapter with start -1 and the index title
     * ahead of the parsed ones. It signals the handler and stores all chapters, the synthetic one
     * included. A null result becomes an empty list first, so the insert cannot fail.
     */
    @Override
    public final void onChaptersLoaded(List<Chapter> chapters) {
        book.chapters = chapters;
        book.hasParseChapter = true;
        saveBookRecord();
        if (book.chapters == null) {
            book.chapters = new ArrayList<>();
        }
        Chapter chapter = new Chapter();
        chapter.bookId = book.id;
        chapter.start = -1;
        chapter.chapter = getResources().getString(R.string.index_title);
        book.chapters.add(0, chapter);
        handler.sendMessage(handler.obtainMessage(4));
        saveChapters();
    }

    /**
     * Called after the synthetic chapter is added, so the list is never empty on that path. The
     * RefreshEvent is posted only after every chapter has been added.
     */
    private void saveChapters() {
        if (book.chapters != null && !book.chapters.isEmpty()) {
            for (Chapter chapter : book.chapters) {
                chapterDao.add(chapter);
            }
            EventBus.getDefault().post(new BookContentsActivity.RefreshEvent());
        }
    }

    /**
     * Chooses the icon and label from two inputs. Excerpted page with a bookmark gives the excerpt
     * icon and cancel_excerpt. Excerpted page without one gives the selected icon and
     * excerpt_night_mode. Otherwise, a bookmark gives the selected icon and excerpted, and no
     * bookmark gives the excerpt icon and excerpt.
     */
    @Override
    public final void onBookmarkStateChanged(boolean pageExcerpted) {
        if (pageExcerpted) {
            if (currentExcerpt != null) {
                bookmarkIcon.setImageResource(R.mipmap.ic_excerpt);
                bookmarkLabel.setText(R.string.cancel_excerpt);
            } else {
                bookmarkIcon.setImageResource(R.mipmap.ic_bookmark_selected_night_mode);
                bookmarkLabel.setText(R.string.excerpt_night_mode);
            }
        } else {
           if (currentExcerpt != null) {
               bookmarkIcon.setImageResource(R.mipmap.ic_bookmark_selected_night_mode);
               bookmarkLabel.setText(R.string.excerpted);
           } else {
               bookmarkIcon.setImageResource(R.mipmap.ic_excerpt);
               bookmarkLabel.setText(R.string.excerpt);
           }
        }
    }

    /**
     * Removes the page's bookmark if there is one. Otherwise it creates one from the current page:
     * its chapter name, the start offset of its first line, the text of up to three lines, the
     * chapter id, the current time and a whole percent. The page must have at least one line and a
     * chapter. For example, index 25 of 200 pages gives 25 * 100 / 200 = "12%".
     */
    @Override
    public final void onBookmarkToggle() {
        if (currentExcerpt != null) {
            highlightDao.remove(currentExcerpt);
            book.bookmarks.remove(currentExcerpt);
            currentExcerpt = null;
        } else {
            int index = viewPager.getCurrentItem();
            ChapterPages pages = book.pages.get(index);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 3; i++) {
                if (i < pages.lines.size()) {
                    sb.append(pages.lines.get(i).text);
                }
            }
            currentExcerpt = new Bookmark(pages.chapterName, pages.lines.get(0).start, sb.toString(),
                    pages.chapter.id, System.currentTimeMillis(), index * 100 / book.pages.size() + "%");
            highlightDao.add(currentExcerpt);
            book.bookmarks.add(currentExcerpt);
        }
        refreshExcerptBar();
    }

    /**
     * Picks the first bookmark whose start lies in the half-open range from the first line's start
     * to the last line's end. For lines spanning 1200 to 1850, a bookmark at 1500 matches but one
     * at 1850 does not. Info pages never have one.
     */
    private void findExcerptInChapter(int index) {
        currentExcerpt = null;
        ChapterPages pages = book.pages.get(index);
        if (!pages.infoPage) {
            for (Bookmark h : book.bookmarks) {
                if (h.start >= pages.lines.get(0).start
                        && h.start < pages.lines.get(pages.lines.size() - 1).end) {
                    currentExcerpt = h;
                    break;
                }
            }
        }
    }

    /**
     * Keeps the bar, icon and label in step with currentExcerpt.
     */
    private void refreshExcerptBar() {
        excerptBar.setVisibility(currentExcerpt != null ? View.VISIBLE : View.GONE);
        bookmarkIcon.setImageResource(currentExcerpt == null ? R.mipmap.ic_excerpt
                : R.mipmap.ic_bookmark_selected_night_mode);
        bookmarkLabel.setText(currentExcerpt == null ? R.string.excerpt : R.string.excerpted);
    }

    @Override
    public final void onPageScrolled(int i, float v, int i2) {
        // Any movement of the pager disables the rebound; onPageScrollStateChanged restores it.
        reboundView.setReboundEnabled(false);
    }

    @Override
    public final void onPageSelected(int index) {
        // Runs on every page change so the bookmark state follows the visible page.
        findExcerptInChapter(index);
        refreshExcerptBar();
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        if (i == ViewPager.SCROLL_STATE_IDLE) {
            // Rebound stays off while the pager rests on item 0.
            if (viewPager.getCurrentItem() != 0) {
                reboundView.setReboundEnabled(true);
            }
        }
    }

    /**
     * Fills the book info page with the title, the origin and cp joined by a space, and up to two
     * authors taken from the comma-separated author field. Avatars are matched to authors by index
     * from the comma-separated authorAvatar field. For example, author "A,B,C" with avatars
     * "u1,,u3" gives two rows, the first with a circular avatar and the second without one because
     * its entry is empty.
     */
    private void fillBookInfo(boolean nightMode, View view, Book book) {
        TextView bookTitle = (TextView) view.findViewById(R.id.book_label);
        TextView bookOrigin = (TextView) view.findViewById(R.id.book_origin_label);
        View dashLine1 = view.findViewById(R.id.dash_line_1);
        TextView authorLabel = (TextView) view.findViewById(R.id.author_label);
        ViewGroup authors = (ViewGroup) view.findViewById(R.id.authors);
        View dashLine2 = view.findViewById(R.id.dash_line_2);
        TextView bookMark = (TextView) view.findViewById(R.id.book_mark);

        bookTitle.setText(book.bookName);
        bookOrigin.setText(book.bookOrigin + " " + book.cp);
        // Cleared first because setNightMode calls this again on an existing view, which would
        // otherwise duplicate the author rows.
        authors.removeAllViews();
        String[] authorArray = TextUtils.isEmpty(book.author) ? null : book.author.split(",");
        String[] avatarArray = TextUtils.isEmpty(book.authorAvatar) ? null : book.authorAvatar.split(",");
        if (authorArray != null) {
            int min = Math.min(authorArray.length, 2);
            for (int i = 0; i < min; i++) {
                View itemView = View.inflate(this, R.layout.layout_author_item, null);
                TextView author = ((TextView) itemView.findViewById(R.id.author_name));
                author.setText(authorArray[i]);
                author.setTextColor(getResources().getColor(nightMode
                        ? R.color.reader_menu_text_night_mode : R.color.reader_menu_text));
                if (avatarArray != null && i < avatarArray.length && !TextUtils.isEmpty(avatarArray[i])) {
                    ImageView avatar = (ImageView) itemView.findViewById(R.id.author_avatar);
                    Picasso.with(this).load(avatarArray[i]).
                            transform(new CircleTransform(DisplayUtil.dpToPx(1),
                                    nightMode ? 0xFF171717 : getResources().getColor(R.color.divider))).into(avatar);
                }
                authors.addView(itemView);
            }
        }


        if (nightMode) {
            bookTitle.setTextColor(getResources().getColor(R.color.reader_menu_text_night_mode));
            bookOrigin.setTextColor(getResources().getColor(R.color.reader_menu_text_night_mode));
            authorLabel.setTextColor(getResources().getColor(R.color.reader_menu_text_night_mode));
            bookMark.setTextColor(getResources().getColor(R.color.reader_menu_text_night_mode));

            dashLine1.setBackgroundColor(getResources().getColor(R.color.chapter_item_divider));
            dashLine2.setBackgroundColor(getResources().getColor(R.color.chapter_item_divider));
        } else {
            bookTitle.setTextColor(getResources().getColor(R.color.font_color));
            bookOrigin.setTextColor(getResources().getColor(R.color.font_color));
            authorLabel.setTextColor(getResources().getColor(R.color.reader_menu_text));
            bookMark.setTextColor(getResources().getColor(R.color.book_mark_text));

            dashLine1.setBackgroundColor(getResources().getColor(R.color.divider));
            dashLine2.setBackgroundColor(getResources().getColor(R.color.divider));
        }
    }

    /**
     * Redraws the current page and its two neighbours with the current renderer. Positions outside
     * the adapter, or with no attached view, are skipped, and only views that are PageImageView
     * are reloaded.
     */
    final void preloadPages() {
        int index = viewPager.getCurrentItem();
        for (int i = index - 1; i <= index + 1; i++) {
            if (i >= 0 && i < viewPager.getAdapter().getCount()) {
                View view = viewPager.findViewWithPosition(i);
                if (view != null) {
                    if (view instanceof PageImageView) {
                        PageImageView imageView = (PageImageView) view;
                        imageView.recycle();
                        PageImageLoader.getInstance(this).setRenderer(pageRenderer).into(imageView).load(i);
                    }
                }
            }
        }
    }

    /**
     * Returns null when nothing is attached at the current index or the attached view is not a
     * PageImageView.
     */
    private PageImageView currentPageView() {
        int index = viewPager.getCurrentItem();
        View view = viewPager.findViewWithPosition(index);
        if (view != null) {
            if (view instanceof PageImageView) {
                return ((PageImageView) view);
            }
        }
        return null;
    }

    /**
     * Re-reads excerpts from the database before redrawing, because the renderer draws from
     * book.excerpts. Only the visible page is redrawn.
     */
    private void reloadCurrentPage() {
        book.excerpts = noteDao.findByBookId(book.id);
        int index = viewPager.getCurrentItem();
        PageImageView imageView = currentPageView();
        if (imageView != null) {
            imageView.recycle();
            PageImageLoader.getInstance(this).setRenderer(pageRenderer).into(imageView).load(index);
        }
    }

    /**
     * Apply theme with night model or day model.
     */
    private void applyTheme() {
        // Colours depend only on book.settings.nightMode. After recolouring, the renderer is
        // rebuilt at full screen size with drawing disabled, paired with a new layout provider,
        // and the button states are refreshed.
        if (book.settings.nightMode) {
            reboundView.setBackgroundColor(book.settings.nightBackground);

            nightToggle.setChecked(true);
            brightnessLabel.setTextColor(getResources().getColor(R.color.font_color_night_mode));

            brightnessSeekBar.setColor(getResources().getColor(R.color.colorPrimaryXDarkNight));

            topPanel.setBackgroundResource(R.mipmap.setting_panel_bg_night);

            progressSeekBar.setColor(0xFF19191A);
            rightPanel.setBackgroundColor(getResources().getColor(R.color.white_dark));
            leftPanel.setBackgroundColor(getResources().getColor(R.color.white_dark));
            topSettingsPanel.setBackgroundColor(getResources().getColor(R.color.white_dark));
            nightModeBackground.setBackgroundResource(R.mipmap.night_mode_background);

            bottomPanel.setBackgroundColor(getResources().getColor(R.color.white_dark));

            nightIcon.setImageResource(R.mipmap.ic_night_mode);
        } else {
            reboundView.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_gray_bg));

            nightToggle.setChecked(false);

            brightnessLabel.setTextColor(getResources().getColor(R.color.font_color));

            brightnessSeekBar.setColor(getResources().getColor(R.color.colorPrimary));

            topPanel.setBackgroundResource(R.mipmap.top_panel_bg);

            progressSeekBar.setColor(0xFFCCCCCC);

            rightPanel.setBackgroundColor(Color.WHITE);
            leftPanel.setBackgroundColor(Color.WHITE);
            topSettingsPanel.setBackgroundResource(R.mipmap.setting_panel_bg);
            nightModeBackground.setBackgroundResource(R.mipmap.night_mode_background_day);
            bottomPanel.setBackgroundResource(R.mipmap.white_panel_bg);

            nightIcon.setImageResource(R.mipmap.ic_night_mode_day);
        }
        pageRenderer = new DefaultPageRenderer(this, book, DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
        ((DefaultPageRenderer) pageRenderer).drawEnabled = false;
        pageLayout = new PageLayoutImpl(book);
        pageRenderer.setLayoutProvider(pageLayout);

        if (book.settings.nightMode) {
            fontFaceLeft.setBackgroundResource(R.color.colorPrimaryXDarkNight);
            fontFaceMiddle.setBackgroundResource(R.color.colorPrimaryXDarkNight);
            fontFaceRight.setBackgroundResource(R.color.colorPrimaryXDarkNight);
        } else {
            fontFaceLeft.setBackgroundResource(R.color.colorPrimaryX);
            fontFaceMiddle.setBackgroundResource(R.color.colorPrimaryX);
            fontFaceRight.setBackgroundResource(R.color.colorPrimaryX);
        }
        update();
    }

    /**
     * Marks whichever of 14, 17 or 20 sp, converted to pixels, equals the stored font size. With
     * no match the id stays 0, and updateFontButtons then changes nothing.
     */
    private void update() {
        int selectedId = 0;
        if (book.settings.fontSize == DisplayUtil.spToPx(14)) {
            selectedId = R.id.font_small_button;
        }
        if (book.settings.fontSize == DisplayUtil.spToPx(20)) {
            selectedId = R.id.font_large_button;
        }
        if (book.settings.fontSize == DisplayUtil.spToPx(17)) {
            selectedId = R.id.font_medium_button;
        }

        updateFontButtons(selectedId);
        updateTurnButtons();
    }

    /**
     * Persists the flag both in ReadSettings and in PreferenceStore. The info page at position 0
     * is refilled because fillBookInfo sets colours by theme. preloadPages then redraws nearby
     * pages with the renderer that applyTheme has just replaced.
     */
    private void setNightMode(boolean checked) {
        book.settings.nightMode = checked;
        ReadSettings.save(this, book.settings);
        applyTheme();
        View firstPage = viewPager.findViewWithPosition(0);
        if (firstPage != null) {
            if (firstPage instanceof  View) {
                fillBookInfo(book.settings.nightMode, (View) firstPage, book);
            }
        }
        PreferenceStore.getInstance(this).saveNightMode(checked);
        preloadPages();
    }

    /**
     * The selected button gets white text and a highlighted background, and the other two get the
     * theme's normal colours. An id that matches none of the three buttons leaves them all
     * unchanged.
     */
    private void updateFontButtons(int selectedButtonId) {
        if (book.settings.nightMode) {
            if (selectedButtonId == R.id.font_large_button) {
                fontLargeButton.setTextColor(Color.WHITE);
                fontMediumButton.setTextColor(getResources().getColor(R.color.reader_menu_text_night_mode));
                fontSmallButton.setTextColor(getResources().getColor(R.color.reader_menu_text_night_mode));
                fontLargeButton.setBackgroundResource(R.drawable.day_mode_text_button_selected);
                fontMediumButton.setBackgroundResource(R.drawable.auto_brightness_panel_bg);
                fontSmallButton.setBackgroundResource(R.drawable.day_mode_text_button);
            } else if (selectedButtonId == R.id.font_medium_button) {
                fontLargeButton.setTextColor(getResources().getColor(R.color.reader_menu_text_night_mode));
                fontMediumButton.setTextColor(Color.WHITE);
                fontSmallButton.setTextColor(getResources().getColor(R.color.reader_menu_text_night_mode));
                fontLargeButton.setBackgroundResource(R.drawable.day_mode_text_button_2);
                fontMediumButton.setBackgroundColor(getResources().getColor(R.color.font_color_night_mode));
                fontSmallButton.setBackgroundResource(R.drawable.day_mode_text_button);
            } else if (selectedButtonId == R.id.font_small_button) {
                fontLargeButton.setTextColor(getResources().getColor(R.color.reader_menu_text_night_mode));
                fontMediumButton.setTextColor(getResources().getColor(R.color.reader_menu_text_night_mode));
                fontSmallButton.setTextColor(Color.WHITE);
                fontLargeButton.setBackgroundResource(R.drawable.day_mode_text_button_2);
                fontMediumButton.setBackgroundResource(R.drawable.auto_brightness_panel_bg);
                fontSmallButton.setBackgroundResource(R.drawable.day_mode_text_button_2_selected);
            }
        } else {
            if (selectedButtonId == R.id.font_large_button) {
                fontLargeButton.setTextColor(Color.WHITE);
                fontMediumButton.setTextColor(getResources().getColor(R.color.font_color));
                fontSmallButton.setTextColor(getResources().getColor(R.color.font_color));
                fontLargeButton.setBackgroundResource(R.drawable.day_mode_text_button_selected);
                fontMediumButton.setBackgroundResource(R.drawable.font_medium_button_bg);
                fontSmallButton.setBackgroundResource(R.drawable.day_mode_medium_text_button_2);
            } else if (selectedButtonId == R.id.font_medium_button) {
                fontLargeButton.setTextColor(getResources().getColor(R.color.font_color));
                fontMediumButton.setTextColor(Color.WHITE);
                fontSmallButton.setTextColor(getResources().getColor(R.color.font_color));
                fontLargeButton.setBackgroundResource(R.drawable.day_mode_medium_text_button);
                fontMediumButton.setBackgroundColor(getResources().getColor(R.color.font_color_night_mode));
                fontSmallButton.setBackgroundResource(R.drawable.day_mode_medium_text_button_2);
            } else if (selectedButtonId == R.id.font_small_button) {
                fontLargeButton.setTextColor(getResources().getColor(R.color.font_color));
                fontMediumButton.setTextColor(getResources().getColor(R.color.font_color));
                fontSmallButton.setTextColor(Color.WHITE);
                fontLargeButton.setBackgroundResource(R.drawable.day_mode_medium_text_button);
                fontMediumButton.setBackgroundResource(R.drawable.font_medium_button_bg);
                fontSmallButton.setBackgroundResource(R.drawable.day_mode_text_button_2_selected);
            }
        }
    }

    /**
     * Highlights whichever of the two turn buttons matches book.settings.horizontal, using colours
     * for the current theme.
     */
    private void updateTurnButtons() {
        if (book.settings.nightMode) {
            if (book.settings.horizontal) {
                horizontalButton.setTextColor(getResources().getColor(android.R.color.white));
                verticalButton.setTextColor(getResources().getColor(R.color.reader_menu_text_night_mode));
                verticalButton.setBackgroundResource(R.drawable.day_mode_text_button);
                horizontalButton.setBackgroundResource(R.drawable.day_mode_text_button_selected);
            } else {
                verticalButton.setTextColor(getResources().getColor(android.R.color.white));
                horizontalButton.setTextColor(getResources().getColor(R.color.reader_menu_text_night_mode));
                verticalButton.setBackgroundResource(R.drawable.day_mode_text_button_2_selected);
                horizontalButton.setBackgroundResource(R.drawable.day_mode_text_button_2);
            }
        } else {
            if (book.settings.horizontal) {
                horizontalButton.setTextColor(getResources().getColor(android.R.color.white));
                verticalButton.setTextColor(getResources().getColor(R.color.font_color));
                verticalButton.setBackgroundResource(R.drawable.day_mode_medium_text_button_2);
                horizontalButton.setBackgroundResource(R.drawable.day_mode_text_button_selected);
            } else {
                verticalButton.setTextColor(getResources().getColor(android.R.color.white));
                horizontalButton.setTextColor(getResources().getColor(R.color.font_color));
                verticalButton.setBackgroundResource(R.drawable.day_mode_text_button_2_selected);
                horizontalButton.setBackgroundResource(R.drawable.day_mode_medium_text_button);
            }
        }
    }

    /**
     * Dispatches on the clicked view's id. Font and turn actions are ignored while there are no
     * pages.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.excerpt_button) {
            Intent intent = new Intent(this, MarkAndExcerptActivity.class);
            intent.putExtra("book_id", book.id);
            startActivity(intent);
        } else if (view.getId() == R.id.night_mode_toggle) {
            // Acts only when the toggle disagrees with the stored setting, so repeated clicks do
            // not rebuild the theme.
            if (book.settings.nightMode != nightToggle.isChecked()) {
                setNightMode(nightToggle.isChecked());
            }
        } else if (view.getId() == R.id.font_small_button) {
            if (book.pages.isEmpty()) {
                return;
            }
            updateFontButtons(view.getId());
            setFontSize(DisplayUtil.spToPx(14));
        } else if (view.getId() == R.id.font_medium_button) {
            if (book.pages.isEmpty()) {
                return;
            }
            updateFontButtons(view.getId());
            setFontSize(DisplayUtil.spToPx(17));
        } else if (view.getId() == R.id.font_large_button) {
            if (book.pages.isEmpty()) {
                return;
            }
            updateFontButtons(view.getId());
            setFontSize(DisplayUtil.spToPx(20));
        } else if (view.getId() == R.id.horizontal_turn_page_button) {
            // Does nothing if already horizontal. Otherwise it persists the change and repaginates
            // from the first offset of the current page. On the info page the offset is -1, so the
            // setting is saved but nothing is reloaded.
            if (book.settings.horizontal || book.pages.isEmpty()) {
                return;
            }
            book.settings.horizontal = true;
            PreferenceStore.getInstance(this).saveHorizontal(true);
            long currentReadOffset = currentReadOffset();
            if (currentReadOffset != -1) {
                reloadFromOffset(currentReadOffset);
            }
            updateTurnButtons();
        } else if (view.getId() == R.id.vertical_turn_page_button) {
            // Mirror of the horizontal case, with the same -1 rule on the info page.
            if (!book.settings.horizontal || book.pages.isEmpty()) {
                return;
            }
            book.settings.horizontal = false;
            PreferenceStore.getInstance(this).saveHorizontal(false);
            long currentReadOffset = currentReadOffset();
            if (currentReadOffset != -1) {
                reloadFromOffset(currentReadOffset);
            }
            updateTurnButtons();
        } else if (view.getId() == R.id.menu_panel) {
            // Hides the menu and shows the contents panel in place of the settings panel.
            // settings_button swaps the two panels back.
            if (menuPanel.getVisibility() == View.VISIBLE) {
                menuPanel.setVisibility(View.GONE);
            }
            contentsPanel.setVisibility(View.VISIBLE);
            settingsPanel.setVisibility(View.GONE);
        } else if (view.getId() == R.id.settings_button) {
            contentsPanel.setVisibility(View.GONE);
            settingsPanel.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The adapter is removed first because its getCount and instantiateItem read book.pages, which
     * is cleared next. The old loader is cancelled and the offset is stored in book.lastReadOffset
     * before loadBook hands the book to a new loader.
     */
    private void reloadFromOffset(long offset) {
        viewPager.setAdapter(null);
        book.pages.clear();
        book.pagesLoaded = false;
        if (pageLoader != null) {
            pageLoader.cancel();
        }
        book.lastReadOffset = offset;
        loadBook(book, this);
    }

    /**
     * Returns the start offset of the current page's first line. It returns -1 when there are no
     * pages, when the index is past the list, or when the page is the info page.
     */
    private long currentReadOffset() {
        int index = viewPager.getCurrentItem();
        long start = -1;
        if (book.pages != null && index < book.pages.size()) {
            ChapterPages pages = book.pages.get(index);
            if (!pages.infoPage) {
                start = pages.lines.get(0).start;
            }
        }
        return start;
    }

    /**
     * No-op when the size is unchanged or the current page has no offset. Otherwise it persists
     * the size and repaginates. For example, choosing 17 sp while the page begins at offset 5320
     * reloads the book from 5320.
     */
    private void setFontSize(float fontSize) {
        long start = currentReadOffset();
        if (fontSize == book.settings.fontSize || start == -1) {
            return;
        }
        PreferenceStore.getInstance(this).saveFontSize(fontSize);
        book.settings.fontSize = fontSize;
        reloadFromOffset(start);
    }

    @Override
    public final void onProgressChanging(float percent) {
        percentLabel.setVisibility(View.VISIBLE);
        // Truncated to a whole percent: 0.437 shows "43%".
        percentLabel.setText((int) (percent * 100) + "%");
    }

    @Override
    public final void onProgressChanged(float percent) {
        percentLabel.setVisibility(View.GONE);
        // Maps the fraction onto a page index: 0.5 of 240 pages is item 120. A fraction of 1.0
        // gives the count itself, which ViewPager clamps to the last item.
        viewPager.setCurrentItem((int) (percent * viewPager.getAdapter().getCount()), true);
    }

    /**
     * type selects the action in onEventMainThread. offset is read only for type 0.
     */
    public final static class ProgressEvent {
        private int type;
        public long offset;

        public ProgressEvent(int type) {
            this.type = type;
        }
    }

    /**
     * Type 0 jumps to an offset, 1 reloads bookmarks, 2 reloads excerpts.
     */
    @Subscribe
    public void onEventMainThread(ProgressEvent progressEvent) {
        // Types other than 0, 1 and 2 are ignored. Type 1 also recomputes the current page's
        // bookmark and refreshes the bar. Type 2 redraws the nearby pages with the new excerpts.
        if (progressEvent.type == 0) {
           reloadFromOffset(progressEvent.offset);
        } else if (progressEvent.type == 1) {
            book.bookmarks = highlightDao.findByBookId(book.id);
            findExcerptInChapter(viewPager.getCurrentItem());
            refreshExcerptBar();
        } else if (progressEvent.type == 2) {
            book.excerpts = noteDao.findByBookId(book.id);
            preloadPages();
        }
    }

    /**
     * One pager item per book.pages entry. An info entry becomes the book info layout, and any
     * other entry becomes a rendered page image.
     */
    private final class PageAdapter extends PagerAdapter {
        @Override
        public final int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and re-create all live pages.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View view;
            // Info pages get the book details. Text pages get the page data, the pager, the
            // rebound view, the listener and the loading dialog before their image is loaded.
            ChapterPages pages = book.pages.get(position);
            if (pages.infoPage) {
                view = View.inflate(container.getContext(), R.layout.pager_book_info, null);
                PageImageView imageView = ((PageImageView) view.findViewById(R.id.book_iamge_view));
                imageView.setListener(BookReadActivity.this);
                fillBookInfo(book.settings.nightMode, view, book);
            } else {
                view = View.inflate(container.getContext(), R.layout.pager_book_page, null);
                PageImageView imageView = (PageImageView) view.findViewById(R.id.book_iamge_view);
                imageView.setPages(pages);
                imageView.setViewPager(viewPager);
                imageView.setReboundView(reboundView);
                imageView.setListener(BookReadActivity.this);
                imageView.setLoadingDialog(loadingDialog);
                PageImageLoader.getInstance(BookReadActivity.this).setRenderer(pageRenderer).into(imageView).load(position);
            }
            // Registered by position. destroyItem, preloadPages and currentPageView look pages up
            // again with findViewWithPosition.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewPager.attachPage(view, position);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The view is looked up by position rather than taken from the passed object. Text
            // pages also have their image recycled and their page data released.
            ChapterPages pages = book.pages.get(position);
            View view = viewPager.findViewWithPosition(position);
            container.removeView(view);
            viewPager.detachPage(position);
            if (!pages.infoPage) {
                ((PageImageView) view).recycle();
                pages.release();
            }
        }

        @Override
        public final int getCount() {
            // Zero while the book or its page list is null, as during onCreate and after
            // reloadFromOffset.
            return book == null ? 0 : book.pages == null ? 0 : book.pages.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key.
            return view == object;
        }
    }

    /**
     * Stores the battery charge as a fraction in the static BatteryUtil.batteryPercent. Level and
     * scale default to 0 and 100, so a level of 45 out of 100 gives 0.45.
     */
    private final class BatteryReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

                BatteryUtil.batteryPercent = level * 1.0f / scale;
            }
        }
    }
}
