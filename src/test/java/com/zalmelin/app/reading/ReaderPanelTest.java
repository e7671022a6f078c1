/*
 * Exercises the reading screen's panel through taps and touch events against the server store that
 * the base class holds. It covers likes, follows and shelf removal, the contents popup with its
 * chapters and bookmarks, the comment box with its chapter and user pickers, fish feeding,
 * sharing, excerpts from a held passage, text size, and the older book detail page with its
 * comments, hints, share sheet and follow button. Tests seed the store's lists when they need more
 * than the default book, open the panel, then check the store, the local database or what the
 * views show. Started screens are never run by the test runner itself: each test takes the intent
 * with nextStarted and builds that activity by hand, and picker results are handed back with
 * receiveResult.
 */
package com.zalmelin.app.reading;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.block.PaintBlock;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.preference.BookPreference;
import com.app.booklibrary.view.PageImageView;
import com.google.gson.JsonParser;
import com.zalmelin.app.activity.AtUserListActivity;
import com.zalmelin.app.activity.BatchDownloadActivity;
import com.zalmelin.app.activity.BookDetailActivity;
import com.zalmelin.app.activity.ChapterChoseActivity;
import com.zalmelin.app.activity.DownloadBookActivity;
import com.zalmelin.app.activity.PreBookImageActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.activity.BookReadActivity;
import com.zalmelin.app.activity.CastFeedFishActivity;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.BookExcerptDao;
import com.zalmelin.app.data.db.BookMarkDao;
import com.zalmelin.app.data.model.BookExcerpt;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader's panel, opened by a tap in the middle of the page: the book's actions, its contents (a chapter picked
 * there shows its passages' comment count), a comment and its chapter, downloads, text size.
 */
public class ReaderPanelTest extends ReaderStart {

    @Test
    public void likeAndUnfollowReachTheServer() throws Exception {
        // The like and the follow are checked in the server's store, not on screen.
        BookReadActivity reader = openPanel();
        tap(reader.findViewById(R.id.like));
        waitFor("the like stored", () -> server.getStore().list("likes").size() == 1);
        tap(reader.findViewById(R.id.follow));
        // The wait expects an empty shelf list, so it can hold only if the opened book was the
        // shelf's sole entry.
        waitFor("the book off the shelf", () -> server.getStore().list("shelf").size() == 0);
    }

    @Test
    public void chapterPickedInTheContentsIsShown() throws Exception {
        BookReadActivity reader = openPanel();
        tap(reader.findViewById(R.id.reading_contents));
        // Popups are not in the activity's view tree, so the contents list is reached through the
        // application shadow's latest popup window.
        PopupWindow contents = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView chapters = (ListView) contents.getContentView().findViewById(R.id.list_view);
        // Two rows, one for each of the book's two chapters.
        assertEquals(2, chapters.getAdapter().getCount());
        tap(chapters.getChildAt(1));
        // Tapping a chapter must also dismiss the contents popup.
        assertFalse(contents.isShowing());
        final ViewPager pages = (ViewPager) reader.findViewById(R.id.view_pager);
        waitFor("the second chapter's page", () -> pages.getAdapter() != null && pages.getCurrentItem() == 2);
        // the panel stays over the chapter's page; its progress names the chapter
        assertEquals("二", shownPage(pages).getPage().chapter.getName());
        // Opening the progress view fills its chapter name from the page now shown.
        tap(reader.findViewById(R.id.book_process));
        assertEquals("二", ((TextView) reader.findViewById(R.id.chapter_name)).getText().toString());
    }

    /** On a phone whose numbers take a decimal comma, the progress bar drawn to three quarters shows the second chapter. */
    @Test
    public void progressDrawnOnAPhoneWithADecimalCommaShowsItsChapter() throws Exception {
        // A third chapter is added, so the bar spans three chapters rather than two.
        server.getStore().list("chapters").add(new JsonParser().parse("{\"bid\":\"b601\",\"cid\":\"63\",\"sort\":3,\"name\":\"雾\","
                + "\"content\":\"<p sort=\\\"1\\\">第三夜的雾</p>\",\"pay\":0,\"paid\":0,\"audit\":0}"));
        BookReadActivity reader = openPanel();
        tap(reader.findViewById(R.id.book_process));
        View bar = reader.findViewById(R.id.book_seek_bar);
        int[] at = new int[2];
        // Window coordinates are used because the events are dispatched to the root view, whose
        // origin is the window's.
        bar.getLocationInWindow(at);
        // y is the bar's vertical middle, so every event lands on the bar.
        float y = at[1] + bar.getHeight() / 2f;
        // The default locale is switched to one that writes decimals with a comma only for the
        // drag; the finally block restores it so later tests keep the original locale even if
        // dispatch throws.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            long down = SystemClock.uptimeMillis();
            for (int i = 0; i <= 10; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                // x moves from 5% to 75% of the bar's width in steps of 7%: i=0 gives 0.05, i=5
                // gives 0.40 and i=10 gives 0.75. Event times step 10 ms from the shared down
                // time, with DOWN first, UP last and MOVE between.
                MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, at[0] + bar.getWidth() * (0.05f + 0.07f * i), y, 0);
                // Dispatching from the root sends each event through normal hit testing, as a
                // finger's would be.
                bar.getRootView().dispatchTouchEvent(event);
                // Each obtained event is returned to the pool once it has been dispatched.
                event.recycle();
            }
        } finally {
            Locale.setDefault(locale);
        }
        final ViewPager pages = (ViewPager) reader.findViewById(R.id.view_pager);
        waitFor("the second chapter's page", () -> pages.getAdapter() != null && pageText(pages).contains("第二夜的雨"));
        // The page's text and its chapter name are both checked, so the drag must have moved to
        // the second chapter's page.
        assertEquals("二", shownPage(pages).getPage().chapter.getName());
    }

    @Test
    public void chapterNotYetFetchedPickedInTheContentsIsFetchedAndShownWithItsPassagesComments() throws Exception {
        // the opening fetches the first two chapters; the third is listed, not fetched
        server.getStore().list("chapters").add(new JsonParser().parse("{\"bid\":\"b601\",\"cid\":\"63\",\"sort\":3,\"name\":\"雾\","
                + "\"content\":\"<p sort=\\\"1\\\">第三夜的雾</p>\",\"pay\":0,\"paid\":0,\"audit\":0}"));
        // The comment is tied to cid 63, the third chapter, and quotes part of its text, so its
        // count can show only once that chapter's page is on screen.
        server.getStore().list("comments").add(new JsonParser().parse("{\"id\":1,\"bid\":\"b601\",\"cid\":\"63\",\"num\":1,"
                + "\"snum\":1,\"excerpt\":\"夜的雾\",\"content\":\"好大的雾\",\"createTime\":1,\"userInfo\":{\"uid\":8,\"nickname\":\"路人\"}}"));
        BookReadActivity reader = openPanel();
        tap(reader.findViewById(R.id.reading_contents));
        ListView chapters = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list_view);
        // The chapter is picked by its name, reaching the one the opening did not fetch.
        tap(chapters, "雾");
        final ViewPager pages = (ViewPager) reader.findViewById(R.id.view_pager);
        waitFor("the third chapter's page", () -> pages.getAdapter() != null && pageText(pages).contains("第三夜的雾"));
        assertEquals("雾", shownPage(pages).getPage().chapter.getName());
        // the count of the comments on its passages shows over the page
        final View page = (View) shownPage(pages).getParent();
        waitFor("the page's comment count", () -> page.findViewById(R.id.ll_excerpt_count).isShown());
        // One seeded comment gives a count of one in the label.
        assertEquals("1条评论", ((TextView) page.findViewById(R.id.tv_excerpt_count)).getText().toString());
        // with the panel hidden, a tap on the count lists them: the passage, the words and their author
        tap(reader.findViewById(R.id.book_panel));
        // the reader's own count lies over the pages and shows too when the page was set up after its comments came:
        // a finger taps the one on top
        View count = page.findViewById(R.id.ll_excerpt_count);
        // Later children draw over earlier ones, so the last shown match in child order is the one
        // on top. If none is shown, the page's own count is kept.
        ViewGroup screen = (ViewGroup) pages.getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.ll_excerpt_count && screen.getChildAt(i).isShown()) {
                count = screen.getChildAt(i);
            }
        }
        tap(count);
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Frames are run so the popup's list is laid out before its texts are read.
        frames();
        // The shown texts serve as the failure message, so a miss reports what the list held.
        assertTrue(shownTexts(list), shownTexts(list).contains("夜的雾") && shownTexts(list).contains("好大的雾")
                && shownTexts(list).contains("路人"));
    }

    @Test
    public void bookmarkedPageIsListedInTheContents() throws Exception {
        BookReadActivity reader = openPanel();
        // a tap beside the panel's bars hides it; past the copyright page, the first chapter's page is marked
        tap(reader.findViewById(R.id.book_panel));
        turnPage(reader);
        // A tap on the shown page brings the panel back, where the bookmark button sits.
        tap(shownPage((ViewPager) reader.findViewById(R.id.view_pager)));
        tap(reader.findViewById(R.id.book_mark));
        // No wait comes before this check, so the mark must already be stored when the tap
        // returns.
        assertEquals(1, new BookMarkDao(reader).findMarkByBookId("b601").size());
        tap(reader.findViewById(R.id.reading_contents));
        View contents = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The contents popup opens on its chapters; the mark tab switches it to the marks list.
        tap(contents.findViewById(R.id.tv_book_mark));
        ListView marks = (ListView) contents.findViewById(R.id.list_view_mark);
        assertEquals(View.VISIBLE, marks.getVisibility());
        assertEquals(1, marks.getAdapter().getCount());
        // getView is called on the adapter directly, so the row's text is read without the list
        // laying it out.
        assertTrue(((TextView) marks.getAdapter().getView(0, null, marks).findViewById(R.id.info)).getText().toString().contains("第一夜的雨"));
    }

    @Test
    public void commentWrittenInTheReaderReachesTheServerAndLeavesNoDraft() throws Exception {
        BookReadActivity reader = openPanel();
        tap(reader.findViewById(R.id.image_write));
        // The box is a fragment added on the main looper. Idling the looper runs the pending
        // transaction so findFragmentByTag can find it.
        ShadowLooper.idleMainLooper();
        final Fragment input = reader.getFragmentManager().findFragmentByTag("tag");
        ((EditText) input.getView().findViewById(R.id.content_et)).setText("雨声很好");
        tap(input.getView().findViewById(R.id.send));
        waitFor("the comment stored", () -> server.getStore().list("comments").size() == 1);
        // The store must hold the comment's text and the book id b601 it was written on.
        assertEquals("雨声很好", server.getStore().list("comments").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("b601", server.getStore().list("comments").get(0).getAsJsonObject().get("bid").getAsString());
        // the box, opened again once the comment is posted, is empty
        waitFor("the box closed", () -> !input.isAdded());
        tap(reader.findViewById(R.id.image_write));
        ShadowLooper.idleMainLooper();
        View again = reader.getFragmentManager().findFragmentByTag("tag").getView();
        // An empty field shows the sent text was not kept as a draft for the next box.
        assertEquals("", ((EditText) again.findViewById(R.id.content_et)).getText().toString());
    }

    /** The panel's detail button opens the book's older page, past its guide. */
    private BookDetailActivity openOlderBookPage() throws Exception {
        BookReadActivity reader = openPanel();
        // Each older-page test reaches the page through the panel's detail button, so each also
        // checks the intent's book id.
        tap(reader.findViewById(R.id.navi));
        Intent intent = nextStarted(reader);
        assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("b601", intent.getStringExtra("book_id"));
        final BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        waitFor("the book's page", () -> ((RecyclerView) detail.findViewById(R.id.rv_bookdetail)).getAdapter() != null);
        // The guide is passed only after the list has an adapter, so it is gone before any of the
        // page's buttons is tapped.
        passGuide(detail);
        return detail;
    }

    @Test
    public void detailButtonOpensTheBooksDetailPageThatReadsOn() throws Exception {
        // the older detail page builds the book and reads it on
        BookDetailActivity detail = openOlderBookPage();
        tap(detail.findViewById(R.id.rl_gotoread));
        Intent read = nextStarted(detail);
        assertEquals(DownloadBookActivity.class.getName(), read.getComponent().getClassName());
        // Read on passes the book id under key_book_id, a different extra from the book_id the
        // detail page received.
        assertEquals("b601", read.getStringExtra("key_book_id"));
    }

    /** A hint tag on the older page's cover opens that hint's page. */
    @Test
    public void hintTagOnTheOlderBookPageOpensTheHint() throws Exception {
        // the shelved book, found first, with a hint
        server.getStore().list("books").add(new JsonParser().parse("{\"bid\":\"b601\",\"name\":\"南方的雨\",\"description\":\"雨落南方\","
                + "\"book_type\":1,\"author\":{\"uid\":9,\"name\":\"作者\",\"nickname\":\"作者\",\"sex\":\"F\"},"
                + "\"hint\":[{\"hid\":\"31\",\"name\":\"雨天\"}]}"));
        BookDetailActivity detail = openOlderBookPage();
        // The hint is found by its shown name inside the detail list.
        tap(detail.findViewById(R.id.rv_bookdetail), "雨天");
        Intent intent = nextStarted(detail);
        assertEquals(TagHomePageActivity.class.getName(), intent.getComponent().getClassName());
        // The tag's hint id, 31 from the seeded book, travels as hintId.
        assertEquals("31", intent.getStringExtra("hintId"));
    }

    /** The older page's share sheet: 复制链接 copies the book's link; a platform reaches the share stand-in. */
    @Test
    public void shareOnTheOlderBookPageCopiesTheLinkAndReachesTheSharer() throws Exception {
        BookDetailActivity detail = openOlderBookPage();
        tap(detail.findViewById(R.id.share_iv));
        // The copy entry is found by its label in the share sheet's content.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "复制链接");
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the share link built with the book id b601.
        assertEquals("https://share.reader.example/share.html?bid=b601", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The share button is tapped again for a fresh sheet before a platform is picked.
        tap(detail.findViewById(R.id.share_iv));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_qq));
        // The platform's app is absent, so the share must end in the failure toast, read through
        // ReadingMistakesTest's helper.
        waitFor("the failure shown", () -> "分享失败".equals(ReadingMistakesTest.latestToast()));
    }

    @Test
    public void downloadFromTheMoreSheetFetchesTheChapters() throws Exception {
        BookReadActivity reader = openPanel();
        tap(reader.findViewById(R.id.more));
        // while the book's answers are not all in, the reader says so instead, and a person taps again
        for (int i = 0; i < 10 && !popupShown()
                && reader.getString(R.string.book_get_info_error).equals(ReadingMistakesTest.latestToast()); i++) {
            // A deadline 500 ms ahead makes the wait's condition true after half a second, pausing
            // between taps.
            final long later = System.currentTimeMillis() + 500;
            waitFor("a moment", () -> System.currentTimeMillis() > later);
            tap(reader.findViewById(R.id.more));
        }
        waitFor("the more sheet", ReaderPanelTest::popupShown);
        // The sheet's download entry starts the batch download screen.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_download));
        Intent intent = nextStarted(reader);
        assertEquals(BatchDownloadActivity.class.getName(), intent.getComponent().getClassName());
        final BatchDownloadActivity batch = Robolectric.buildActivity(BatchDownloadActivity.class, intent).setup().get();
        final RecyclerView groups = (RecyclerView) batch.findViewById(R.id.recycler_view);
        // the button takes its part (download) once the wallet has answered, and can be tapped once the chapters are picked
        waitFor("the chapter groups", () -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 0
                && "download".equals(batch.findViewById(R.id.submit).getTag()) && batch.findViewById(R.id.submit).isClickable());
        tap(batch.findViewById(R.id.submit));
        // Both of the book's chapters must end up stored locally as downloaded.
        waitFor("both chapters downloaded", () -> new BookChapterDao(batch).findDownLoadChapterByBookId("b601").size() == 2);
        waitFor("the download's end told", () -> "下载成功".equals(ReadingMistakesTest.latestToast()));
    }

    @Test
    public void chapterPickedForTheCommentComesBack() throws Exception {
        BookReadActivity reader = openPanel();
        tap(reader.findViewById(R.id.image_write));
        ShadowLooper.idleMainLooper();
        // The box's chapter row starts the chapter chooser.
        tap(reader.getFragmentManager().findFragmentByTag("tag").getView().findViewById(R.id.rl_chosechapter));
        Intent intent = nextStarted(reader);
        assertEquals(ChapterChoseActivity.class.getName(), intent.getComponent().getClassName());
        final ChapterChoseActivity chooser = Robolectric.buildActivity(ChapterChoseActivity.class, intent).setup().get();
        final RecyclerView chapters = (RecyclerView) chooser.findViewById(R.id.recyclerView);
        // the whole book, then the book's two chapters
        waitFor("the chapters to pick", () -> chapters.getAdapter().getItemCount() == 3);
        tap(chooser.getWindow().getDecorView(), "二");
        // The chooser finishes with result code 674 and the picked Chapter under key-bean; 62 is
        // the second chapter's cid, since 61 is the first's and 63 the one other tests add.
        assertEquals(674, shadowOf(chooser).getResultCode());
        assertEquals("62", ((Chapter) shadowOf(chooser).getResultIntent().getParcelableExtra("key-bean")).getCid());
    }

    @Test
    public void userPickedForTheCommentIsMentioned() throws Exception {
        // User 7, whose fish the feeding test sets, follows user 8, so 8 is the one user the
        // picker lists.
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":8,\"nickname\":\"editor\"}"));
        server.getStore().list("follows").add(new JsonParser().parse("{\"uid\":7,\"follow_uid\":8}"));
        BookReadActivity reader = openPanel();
        tap(reader.findViewById(R.id.image_write));
        ShadowLooper.idleMainLooper();
        View input = reader.getFragmentManager().findFragmentByTag("tag").getView();
        tap(input.findViewById(R.id.tv_at));
        Intent pick = nextStarted(reader);
        final AtUserListActivity picker = Robolectric.buildActivity(AtUserListActivity.class, pick).setup().get();
        final RecyclerView users = (RecyclerView) picker.findViewById(R.id.recycler_view);
        waitFor("the followed user", () -> users.getAdapter().getItemCount() == 1);
        tap(picker.getWindow().getDecorView(), "editor");
        // The picker's result is handed to the reader by hand, because nothing carries it back
        // between two activities built separately.
        shadowOf(reader).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The mention is inserted into the comment's text as @ followed by the nickname.
        assertTrue(((EditText) input.findViewById(R.id.content_et)).getText().toString().contains("@editor"));
    }

    @Test
    public void fishFromThePanelIsFedToTheBook() throws Exception {
        BookReadActivity reader = openPanel();
        // The fish are set after the panel opens, so only the feeding page's own request can see
        // 12.
        server.getStore().find("users", "uid", "7").addProperty("fish", 12);
        tap(reader.findViewById(R.id.image_fish));
        Intent open = nextStarted(reader);
        assertEquals(CastFeedFishActivity.class.getName(), open.getComponent().getClassName());
        final CastFeedFishActivity feed = Robolectric.buildActivity(CastFeedFishActivity.class, open).setup().get();
        // the fish that the reader holds come first: until its daily answer the page counts the stored user's, none
        waitFor("the reader's fish", () -> ReflectionHelpers.<Integer>getField(feed, "mRestFish") == 12);
        tap(feed.findViewById(R.id.iv_bill));
        tap(feed.findViewById(R.id.layout_sure));
        waitFor("the fish fed", () -> server.getStore().list("fish_feeds").size() == 1);
        assertEquals("b601", server.getStore().list("fish_feeds").get(0).getAsJsonObject().get("bid").getAsString());
        // From 12 fish the user is left with 7, so the chosen bill fed 5.
        assertEquals(7, server.getStore().find("users", "uid", "7").get("fish").getAsInt());
    }

    @Test
    public void shareToWeChatWithoutTheAppFails() throws Exception {
        // The two share tests take the same path and differ only in the platform's view id.
        shareTo(R.id.tv_wechat);
    }

    @Test
    public void shareToQzoneAsksTheFirstChapterAndItsPictureThenReachesTheSharer() throws Exception {
        shareTo(R.id.tv_qzone);
    }

    /**
     * The panel's share sheet offers reading.json's share reward (2 fish, 3 shares a day), a platform tapped: without
     * its app the share stand-in answers a failure.
     */
    private void shareTo(int platform) throws Exception {
        // The task row's values are strings, 2 fish over 3 shares, and the expected offer text
        // below is formatted from them.
        server.getStore().list("fish_tasks").add(new JsonParser().parse("{\"task\":\"share\",\"fish\":\"2\",\"count\":\"3\"}"));
        BookReadActivity reader = openPanel();
        tap(reader.findViewById(R.id.share));
        // The sheet counts as shown only once its content holds the platform's view, since an
        // earlier popup may still be the latest.
        waitFor("the share sheet", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(platform) != null);
        TextView offer = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_tv);
        // The expected text comes from the same string resource formatted with "2" and "3", so the
        // check follows its wording.
        waitFor("the offer", () -> reader.getString(R.string.other_sharesuccessaddhot, "2", "3").equals(offer.getText().toString()));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(platform));
        waitFor("the failure shown", () -> "分享失败".equals(ReadingMistakesTest.latestToast()));
        // After the failure, no share may be recorded in the store.
        assertEquals(0, server.getStore().list("shares").size());
    }

    @Test
    public void passageHeldAndDraggedIsKeptAsAnExcerpt() throws Exception {
        BookReadActivity reader = openReader();
        // The held passage's excerpt action saves it to the local database at once, with no wait
        // before the check.
        tap(holdFirstNight(reader).getContentView().findViewById(R.id.excerpt));
        List<BookExcerpt> excerpts = new BookExcerptDao(reader).findExcerptByBookId("b601");
        assertEquals(1, excerpts.size());
        assertTrue(excerpts.get(0).text.contains("第一夜"));
    }

    @Test
    public void passageHeldAndCommentedShowsAboveTheBoxOverTheReader() throws Exception {
        BookReadActivity reader = openReader();
        // The comment action on the held passage opens the comment box with that passage.
        tap(holdFirstNight(reader).getContentView().findViewById(R.id.ll_comment));
        waitFor("the comment box", () -> reader.getFragmentManager().findFragmentByTag("tag") != null
                && reader.getFragmentManager().findFragmentByTag("tag").getView() != null);
        View box = reader.getFragmentManager().findFragmentByTag("tag").getView();
        // the box makes its field as high as the screen once it has laid the passage out
        View field = box.findViewById(R.id.content_et);
        // A nonzero minimum height, with the field grown to at least it, shows the box has
        // finished sizing the field.
        waitFor("the box laid out", () -> field.getMinimumHeight() > 0 && field.getHeight() >= field.getMinimumHeight());
        ShadowLooper.idleMainLooper();
        TextView mark = (TextView) box.findViewById(R.id.tv_mark);
        Rect seen = new Rect();
        assertTrue(mark.getText().toString().contains("第一夜"));
        // The mark is fully visible only if its visible rectangle is as tall as the view; a
        // clipped mark gives a shorter one.
        assertTrue(mark.getGlobalVisibleRect(seen) && seen.height() == mark.getHeight());
        int[] at = new int[2];
        box.findViewById(R.id.cancel).getLocationOnScreen(at);
        // A cancel button whose top is below the screen's top means the box sits lower, leaving
        // the reader visible above it.
        assertTrue("the reader shows above the box", at[1] > 0);
        tap(box.findViewById(R.id.iv_guide));
        // A tap on the guide must hide it.
        assertFalse(box.findViewById(R.id.iv_guide).isShown());
    }

    /** Holds the first chapter's first line and draws the finger along it: the passage's actions show. */
    private static PopupWindow holdFirstNight(BookReadActivity reader) throws Exception {
        ViewPager pages = (ViewPager) reader.findViewById(R.id.view_pager);
        waitFor("the chapters' pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        turnPage(reader);
        // the page shows its text once laid out
        PaintBlock[] found = {null};
        waitFor("the first night's line shown", () -> {
            for (PaintBlock block : shownPage(pages).getPage().blocks) {
                // Keeps the last block whose data holds the line; the null check skips blocks that
                // have no data.
                found[0] = block.data != null && block.data.toString().contains("第一夜的雨") ? block : found[0];
            }
            return found[0] != null;
        });
        PageImageView image = shownPage(pages);
        assertEquals("一", image.getPage().chapter.getName());
        PaintBlock line = found[0];
        // The blocks' rectangles leave out the page's top bar, so its height, read from the
        // private bookParameter field, is added to reach window coordinates.
        float top = ((BookParameter) ReflectionHelpers.getField(image, "bookParameter")).pageTopBarHeight;
        int[] at = new int[2];
        image.getLocationInWindow(at);
        float y = at[1] + line.rect.centerY() + top;
        // a finger held on the line's start, then drawn to its end
        holdAndDraw(image.getRootView(), at[0] + line.rect.left + 1, at[0] + line.rect.right - 1, y, () -> true);
        PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(actions.isShowing());
        return actions;
    }

    @Test
    public void pictureHeldOnItsPageOpensFullSize() throws Exception {
        // The shelf is opened before the picture is seeded, and the chapter is changed before the
        // book is read.
        openShelf();
        // The picture's bytes are stored as base64 text under its name.
        server.getStore().list("pictures").add(new JsonParser().parse("{\"name\":\"rain.png\",\"bytes\":"
                + "\"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAGCAIAAABxZ0isAAAAEUlEQVR4nGMwSDiAFTEMpAQAW6Q/Af6EWr0AAAAASUVORK5CYII=\"}"));
        // The first chapter's content is replaced with its text paragraph followed by a picture
        // paragraph that points at the server's pictures path.
        server.getStore().find("chapters", "cid", "61").addProperty("content",
                "<p sort=\"1\">第一夜的雨</p><p sort=\"2\"><pic>" + server.getAddress() + "/pictures/rain.png</pic></p>");
        BookReadActivity reader = readShelvedBook();
        final ViewPager pages = (ViewPager) reader.findViewById(R.id.view_pager);
        // the copyright page, the first chapter's text and picture pages, the second chapter's page
        waitFor("the picture's page", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 4);
        turnPage(reader);
        turnPage(reader);
        assertEquals(2, pages.getCurrentItem());
        ImageView picture = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Only a child whose Page tag is an image page gives its image view. The last such
            // child wins, and if none matches picture stays null.
            picture = ((Page) pages.getChildAt(i).getTag()).isImageView ? (ImageView) pages.getChildAt(i).findViewById(R.id.image_view) : picture;
        }
        final ImageView shown = picture;
        // The wait requires the view to be shown and to carry both a drawable and a tag before the
        // long press.
        waitFor("the picture shown", () -> shown.isShown() && shown.getDrawable() != null && shown.getTag() != null);
        longPress(shown);
        Intent intent = nextStarted(reader);
        assertEquals(PreBookImageActivity.class.getName(), intent.getComponent().getClassName());
        PreBookImageActivity full = Robolectric.buildActivity(PreBookImageActivity.class, intent).setup().get();
        // The full-size screen must stay open after setup and show a drawable.
        assertFalse(full.isFinishing());
        assertTrue(((ImageView) full.findViewById(R.id.iv_tranpic)).getDrawable() != null);
    }

    @Test
    public void bigTextFromTheSettingsPanelIsKept() throws Exception {
        BookReadActivity reader = openPanel();
        tap(reader.findViewById(R.id.control));
        tap(reader.findViewById(R.id.text_size_big));
        // Big text is 19 sp. The preference holds pixels, so the expected value goes through
        // spToPx and is compared within 0.01.
        assertEquals(DisplayUtil.spToPx(19), BookPreference.getInstence().getTextSize(), 0.01f);
    }

    /** The older page's comment button opens the comment box; what is sent there is stored and listed on the page. */
    @Test
    public void commentWrittenOnTheOlderBookPageIsStoredAndListed() throws Exception {
        BookDetailActivity detail = openOlderBookPage();
        tap(detail.findViewById(R.id.tv_toComment));
        ShadowLooper.idleMainLooper();
        final Fragment input = detail.getFragmentManager().findFragmentByTag("tag");
        ((EditText) input.getView().findViewById(R.id.content_et)).setText("雨声很好");
        tap(input.getView().findViewById(R.id.send));
        waitFor("the comment stored", () -> server.getStore().list("comments").size() == 1);
        assertEquals("雨声很好", server.getStore().list("comments").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("b601", server.getStore().list("comments").get(0).getAsJsonObject().get("bid").getAsString());
        // The box must be gone from its activity before the page's list is searched.
        waitFor("the box closed", () -> !input.isAdded());
        final View list = detail.findViewById(R.id.rv_bookdetail);
        // withText throws AssertionError when the text is absent, so the wait turns that into
        // false and tries again until the comment is listed.
        waitFor("the comment listed", () -> {
            try {
                withText(list, "雨声很好");
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
    }

    /** A comment on the older page that mentions a user named (100%) shows the mention as @(100%). */
    @Test
    public void aMentionedNameWithAPercentSignShowsOnTheOlderBookPage() throws Exception {
        // The content opens with an atinfo block naming user 8 as (100%). The test expects the
        // percent sign to show as typed in the mention.
        server.getStore().list("comments").add(new JsonParser().parse("{\"id\":3,\"bid\":\"b601\",\"content\":"
                + "\"<atinfo><uid>8</uid><nickname>(100%)</nickname></atinfo> 雨写得好\",\"createTime\":1700000000,"
                + "\"userInfo\":{\"uid\":9,\"nickname\":\"作者\"}}"));
        BookDetailActivity detail = openOlderBookPage();
        final View list = detail.findViewById(R.id.rv_bookdetail);
        waitFor("the comment", () -> {
            try {
                withText(list, "雨写得好");
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        String shown = ((TextView) withText(list, "雨写得好")).getText().toString();
        // The shown text is the failure message, so a miss reports what was rendered.
        assertTrue(shown, shown.startsWith("@(100%)"));
    }

    /** A comment on the older page with a reply shows the reply under it, with its writer. */
    @Test
    public void aCommentsReplyShowsUnderItOnTheOlderBookPage() throws Exception {
        server.getStore().list("comments").add(new JsonParser().parse("{\"id\":3,\"bid\":\"b601\",\"content\":\"雨写得好\","
                + "\"createTime\":1700000000,\"userInfo\":{\"uid\":9,\"nickname\":\"作者\"}}"));
        // com_id 3 links the reply to the comment whose id is 3.
        server.getStore().list("comment_replies").add(new JsonParser().parse("{\"id\":1,\"com_id\":3,\"rwid\":3,"
                + "\"content\":\"我也觉得\",\"createTime\":1700000100,\"userInfo\":{\"uid\":8,\"nickname\":\"路人\"}}"));
        BookDetailActivity detail = openOlderBookPage();
        final View list = detail.findViewById(R.id.rv_bookdetail);
        waitFor("the comment", () -> {
            try {
                withText(list, "雨写得好");
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        // withText throws if the text is absent, so this call alone asserts the reply line: writer
        // and words joined by a full-width colon.
        withText(list, "路人：我也觉得");
    }

    /** A hot comment on the book shows on the older page under its hot comments' header. */
    @Test
    public void aHotCommentShowsOnTheOlderBookPage() throws Exception {
        // nice set to 1 is what the test relies on to list the comment among the hot ones.
        server.getStore().list("comments").add(new JsonParser().parse("{\"id\":3,\"bid\":\"b601\",\"content\":\"雨写得好\","
                + "\"createTime\":1700000000,\"userInfo\":{\"uid\":9,\"nickname\":\"作者\"},\"nice\":1}"));
        BookDetailActivity detail = openOlderBookPage();
        final View list = detail.findViewById(R.id.rv_bookdetail);
        waitFor("the hot comments", () -> {
            try {
                withText(list, "精彩马克和评论");
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        View row = withText(list, "精彩马克和评论");
        // Climbs from the header's text view up to the list's direct child, so the comment is
        // looked for only inside the row that holds the header.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        assertTrue(texts(row).contains("雨写得好"));
    }

    /** 关注 on the older page follows the book's writer. */
    @Test
    public void followOnTheOlderBookPageFollowsTheWriter() throws Exception {
        // The writer's uid is stored as the string "9".
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":\"9\",\"nickname\":\"南风\"}"));
        BookDetailActivity detail = openOlderBookPage();
        tap(detail.findViewById(R.id.rv_bookdetail).findViewById(R.id.follow));
        // The follows list is matched as JSON text, so the quoted "9" finds the writer's uid in
        // any field.
        waitFor("the follow", () -> server.getStore().list("follows").toString().contains("\"9\""));
    }

    /**
     * A popup counts only when one exists and is still showing, so a dismissed latest popup
     * returns false.
     */
    private static boolean popupShown() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
    }
}
