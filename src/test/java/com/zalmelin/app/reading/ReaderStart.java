package com.zalmelin.app.reading;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.booklibrary.block.PaintBlock;
import com.app.booklibrary.view.PageImageView;
import com.google.gson.JsonParser;
import com.koushikdutta.ion.Ion;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookReadActivity;
import com.zalmelin.app.activity.ChapterDetailActivity;
import com.zalmelin.app.activity.DownloadBookActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.MyBookShelfHistoryActivity;
import com.zalmelin.app.dialog.MarkGuideDialog;
import com.zalmelin.app.start.StartTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;

/** The way a reader starts to read: a stored user whose shelf on the server stand-in holds a book of two chapters. */
public abstract class ReaderStart extends StartTestBase {

    protected HomeActivity home;
    protected RecyclerView shelf;

    /** Opens the bookshelf tab and waits for the shelved book's row. */
    protected void openShelf() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"b601\",\"name\":\"南方的雨\",\"description\":\"雨落南方\",\"book_type\":1,"
                + "\"author\":{\"uid\":9,\"name\":\"作者\",\"nickname\":\"作者\",\"sex\":\"F\"}}"));
        server.getStore().list("chapters").add(json.parse("{\"bid\":\"b601\",\"cid\":\"61\",\"sort\":1,\"name\":\"一\","
                + "\"content\":\"<p sort=\\\"1\\\">第一夜的雨</p>\",\"pay\":0,\"paid\":0,\"audit\":0}"));
        server.getStore().list("chapters").add(json.parse("{\"bid\":\"b601\",\"cid\":\"62\",\"sort\":2,\"name\":\"二\","
                + "\"content\":\"<p sort=\\\"1\\\">第二夜的雨</p>\",\"pay\":0,\"paid\":0,\"audit\":0}"));
        server.getStore().list("shelf").add(json.parse("{\"uid\":7,\"bid\":\"b601\",\"time\":1}"));
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        tap(tab(2));
        shelf = (RecyclerView) home.getSupportFragmentManager().findFragmentByTag("2").getView()
                .findViewById(R.id.recycler_view);
        waitFor("the shelved book", () -> shelf.getVisibility() == View.VISIBLE && shelf.getChildCount() > 0
                && shelf.getChildAt(0).findViewById(R.id.book_title) != null);
    }

    /** Taps the shelved book's row and follows DownloadBookActivity into the reader. */
    protected BookReadActivity openReader() throws Exception {
        openShelf();
        return readShelvedBook();
    }

    /** Taps the listed book's row on the open shelf and follows DownloadBookActivity into the reader. */
    protected BookReadActivity readShelvedBook() throws Exception {
        tap(shelf.getChildAt(0));
        Intent download = nextStarted(home);
        assertEquals(DownloadBookActivity.class.getName(), download.getComponent().getClassName());
        DownloadBookActivity loading = Robolectric.buildActivity(DownloadBookActivity.class, download).setup().get();
        Intent read = nextStarted(loading);
        assertEquals(BookReadActivity.class.getName(), read.getComponent().getClassName());
        return Robolectric.buildActivity(BookReadActivity.class, read).setup().get();
    }

    /** The home screen's tab at the index (0 north, 1 home, 2 shelf, 3 community, 4 me). */
    protected View tab(int index) {
        return ((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0)).getChildAt(index);
    }

    /**
     * Turns to the next page as a finger does: past the first-run guide, a swipe from right to left across the
     * reader's pages, sent through the window.
     */
    protected static void turnPage(BookReadActivity reader) {
        View guide = reader.findViewById(R.id.guidance);
        if (guide.isShown()) {
            tap(guide);
        }
        ViewPager pages = (ViewPager) reader.findViewById(R.id.view_pager);
        View root = pages.getRootView();
        int[] at = new int[2];
        pages.getLocationInWindow(at);
        float y = at[1] + pages.getHeight() / 2f;
        float from = at[0] + pages.getWidth() * 0.8f;
        float to = at[0] + pages.getWidth() * 0.2f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, from + (to - from) * i / 10, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        frames();
    }

    /**
     * A finger held at (from, y) past the long-press time and until the screen shows that it holds (held), drawn to
     * (to, y) and lifted, sent through the window.
     */
    protected static void holdAndDraw(View root, float from, float to, float y, BooleanSupplier held) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor("the hold taken", held);
        long later = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, later, MotionEvent.ACTION_MOVE, to, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, later + 100, MotionEvent.ACTION_UP, to, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps a book page's first-run guide (rl_guide of PublishBookDetailActivity or BookDetailActivity) on through its
     * steps until it has gone, once the page's answers are in.
     */
    public static void passGuide(Activity page) throws InterruptedException {
        // the page binds its buttons again as each of its requests answers
        final long settled = System.currentTimeMillis() + 1500;
        waitFor("the page's answers", () -> System.currentTimeMillis() > settled);
        waitForReplies();
        final View guide = page.findViewById(R.id.rl_guide);
        for (int i = 0; i < 3 && guide.isShown(); i++) {
            tap(guide);
        }
        waitFor("the guide gone", () -> !guide.isShown());
    }

    /**
     * Waits until each request sent through Ion has been answered on the main looper: a book page asks for its detail
     * and its chapters apart, and binds its bottom bar again on each answer.
     */
    protected static void waitForReplies() throws InterruptedException {
        waitFor("every answer", () -> Ion.getDefault(RuntimeEnvironment.getApplication())
                .getPendingRequestCount(RuntimeEnvironment.getApplication()) == 0);
    }

    /** Taps a chapter page's first-run guides away, once its text is in: the mark guide, then the contents and settings guides. */
    protected static void passChapterGuides(ChapterDetailActivity chapter) throws InterruptedException {
        waitFor("the mark guide", () -> ShadowDialog.getLatestDialog() instanceof MarkGuideDialog
                && ShadowDialog.getLatestDialog().isShowing());
        tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0));
        for (int id : new int[]{R.id.iv_chapter_guide, R.id.iv_setting_guide}) {
            if (chapter.findViewById(id).isShown()) {
                tap(chapter.findViewById(id));
            }
        }
    }

    /** The page view of the pager's page that shows, once the pager has settled. */
    protected static PageImageView shownPage(ViewPager pages) {
        frames();
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page.getLeft() == pages.getScrollX()) {
                return (PageImageView) page.findViewById(R.id.page_image_view);
            }
        }
        throw new AssertionError("no page shows");
    }

    /** The text of the chapters' pages that the reader's pager holds (not the copyright page). */
    protected static String pageText(ViewPager pages) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < pages.getChildCount(); i++) {
            Object tag = pages.getChildAt(i).getTag(R.id.page_image_view);
            if (tag instanceof PageImageView && ((PageImageView) tag).getPage() != null && !((PageImageView) tag).getPage().isCopyRight) {
                for (PaintBlock block : ((PageImageView) tag).getPage().blocks) {
                    text.append(block.data == null ? "" : block.data);
                }
            }
        }
        return text.toString();
    }

    /**
     * Opens the reader, then its panel by a tap in the middle of the book's first (copyright) page, once the book's
     * info is in it. That page shows the book's name, author and notice under its page view, a transparent layer that
     * takes the page's taps; the tap goes through the window at the middle of the page, as a finger's does.
     */
    protected BookReadActivity openPanel() throws Exception {
        final BookReadActivity reader = openReader();
        final ViewPager pages = (ViewPager) reader.findViewById(R.id.view_pager);
        // the copyright page, then a page of each chapter
        waitFor("the chapters' pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        View guide = reader.findViewById(R.id.guidance);
        if (guide.isShown()) {
            tap(guide);
        }
        View root = pages.getRootView();
        int[] at = new int[2];
        pages.getLocationInWindow(at);
        float x = at[0] + pages.getWidth() / 2f;
        float y = at[1] + pages.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 50, TimeUnit.MILLISECONDS);
        final TextView followCount = (TextView) reader.findViewById(R.id.follow_count);
        waitFor("the book's info in the panel", () -> reader.findViewById(R.id.book_panel).isShown()
                && followCount.getText().toString().trim().equals("1"));
        return reader;
    }

    /** The me tab's reading history ("recently read"), opened from the home screen. */
    protected MyBookShelfHistoryActivity historyFromMeTab() throws Exception {
        tap(meTabView(home).findViewById(R.id.rl_history));
        return Robolectric.buildActivity(MyBookShelfHistoryActivity.class, nextStarted(home)).setup().get();
    }
}
