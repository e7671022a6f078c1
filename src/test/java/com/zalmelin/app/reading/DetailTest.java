/*
 * Drives a serial's detail page and the pages reached from it, against the test server inherited
 * from ReaderStart. Tests seed that server's store lists and then inspect them. Most tests start
 * from `openDetail`, which seeds one history record for book b601, opens the history list, taps
 * the row and builds the detail activity from the intent it started. `openChapterFromTheContents`
 * goes on from there to the contents list and the second chapter. Under Robolectric a started
 * activity is only recorded, so each next page is built from the intent returned by `nextStarted`.
 * Assertions check both what the page shows and what reached the server or the local chapter
 * table.
 */
package com.zalmelin.app.reading;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ChapterDetailActivity;
import com.zalmelin.app.activity.download.BookDownLoadActivity;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.dialog.ReportReasonDialog;
import com.zalmelin.app.activity.ContentsActivity;
import com.zalmelin.app.activity.MyBookShelfHistoryActivity;
import com.zalmelin.app.activity.MyMarkActivity;
import com.zalmelin.app.activity.PublishBookDetailActivity;
import com.zalmelin.app.activity.SingleBookDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A serial's detail page, reached from a book in the reading history: liking it, its contents, a chapter's font size */
public class DetailTest extends ReaderStart {

    /**
     * Opens the shelf and then the history through the Me tab. In every caller the "history"
     * record is added to the store before this call.
     */
    private MyBookShelfHistoryActivity openHistory() throws Exception {
        openShelf();
        return historyFromMeTab();
    }

    /**
     * Adds a record for book b601 with an empty cid, then taps the row's rl_bookinfo_publish area
     * and checks that the intent is for PublishBookDetailActivity before building it. It returns
     * only once tv_allchapters exists and `passGuide` has run, so callers can tap the header's
     * views at once.
     */
    private PublishBookDetailActivity openDetail() throws Exception {
        server.getStore().list("history").add(new JsonParser().parse("{\"uid\":7,\"bid\":\"b601\",\"cid\":\"\",\"time\":1}"));
        MyBookShelfHistoryActivity history = openHistory();
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        waitFor("the book in the history", () -> list.getChildCount() == 1);
        tap(list.getChildAt(0).findViewById(R.id.rl_bookinfo_publish));
        Intent intent = nextStarted(history);
        assertEquals(PublishBookDetailActivity.class.getName(), intent.getComponent().getClassName());
        final PublishBookDetailActivity detail = Robolectric.buildActivity(PublishBookDetailActivity.class, intent).setup().get();
        waitFor("the book's header", () -> detail.findViewById(R.id.tv_allchapters) != null);
        passGuide(detail);
        return detail;
    }

    @Test
    public void singleStoryFromTheHistoryShowsItsText() throws Exception {
        JsonParser json = new JsonParser();
        // Seeds a book with book_type 2, one chapter cid 71 whose content is an HTML paragraph,
        // and a history record pointing at that chapter. The row's ll_bookinfo_single area opens
        // SingleBookDetailActivity, not the publish detail page.
        server.getStore().list("books").add(json.parse("{\"bid\":\"b602\",\"name\":\"一篇\",\"book_type\":2,\"cid\":\"71\",\"level\":\"0\",\"description\":\"短篇\","
                + "\"author\":{\"uid\":9,\"name\":\"作者\",\"nickname\":\"作者\"}}"));
        server.getStore().list("chapters").add(json.parse("{\"bid\":\"b602\",\"cid\":\"71\",\"sort\":1,\"name\":\"一篇\","
                + "\"content\":\"<p sort=\\\"1\\\">短篇的雨</p>\",\"pay\":0,\"paid\":0,\"audit\":0}"));
        server.getStore().list("history").add(json.parse("{\"uid\":7,\"bid\":\"b602\",\"cid\":\"71\",\"time\":1}"));
        MyBookShelfHistoryActivity history = openHistory();
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        waitFor("the story in the history", () -> list.getChildCount() == 1);
        tap(list.getChildAt(0).findViewById(R.id.ll_bookinfo_single));
        Intent intent = nextStarted(history);
        assertEquals(SingleBookDetailActivity.class.getName(), intent.getComponent().getClassName());
        final SingleBookDetailActivity story = Robolectric.buildActivity(SingleBookDetailActivity.class, intent).setup().get();
        // Waits until the paragraph's words appear in rich_tv. Only containment is checked, so any
        // markup left around the text does not matter.
        waitFor("the story's text", () -> story.findViewById(R.id.rich_tv) != null
                && ((TextView) story.findViewById(R.id.rich_tv)).getText().toString().contains("短篇的雨"));
    }

    @Test
    public void likeOnTheDetailPageIsStored() throws Exception {
        PublishBookDetailActivity detail = openDetail();
        // Both the shown count and the stored "likes" list must reach one, so the tap has to
        // update the page and reach the server.
        tap(detail.findViewById(R.id.rl_like));
        final TextView likes = (TextView) detail.findViewById(R.id.tv_like);
        waitFor("the like counted", () -> likes.getText().toString().equals("1"));
        assertEquals(1, server.getStore().list("likes").size());
    }

    /** A book with no comments opens the write box from its bottom bar, whose 表情 and 颜文字 panels write into it; once commented, the bar counts it and goes to the comments. */
    @Test
    public void commentOnTheDetailPageIsCountedAndOpensTheComments() throws Exception {
        // The "review" task's fish value of 2 is what the later toast must show: "评论成功，小鱼干+2".
        server.getStore().list("fish_tasks").add(new JsonParser().parse("{\"task\":\"review\",\"fish\":\"2\",\"count\":\"5\"}"));
        final PublishBookDetailActivity detail = openDetail();
        tap(detail.findViewById(R.id.rl_comment));
        View dialog = commentBox(detail);
        EditText text = (EditText) dialog.findViewById(R.id.content_et);
        // tv_emoji opens the panels. The emoji, then the 颜文字 tab and a kaomoji are tapped in turn,
        // and each lands in content_et in tap order, as the next assertion checks.
        tap(dialog.findViewById(R.id.tv_emoji));
        tap(dialog.findViewById(R.id.emoji_image));
        tap(dialog, "\uD83D\uDE00");
        tap(dialog, "颜文字");
        tap(dialog, "(＾▽＾)");
        assertEquals("\uD83D\uDE00(＾▽＾)", text.getText().toString());
        // Replaces the inserted symbols before sending, so the comment sent holds only this plain
        // text.
        text.setText("雨写得真好");
        tap(dialog.findViewById(R.id.send));
        waitFor("the comment stored", () -> server.getStore().list("comments").size() == 1);
        waitFor("the earned fish shown", () -> "评论成功，小鱼干+2".equals(ReadingMistakesTest.latestToast()));
        final TextView count = (TextView) detail.findViewById(R.id.tv_comment);
        // Besides the count reading "1", the fragment tagged "tag" must be gone before going on.
        waitFor("the comment counted", () -> count.getText().toString().equals("1")
                && detail.getSupportFragmentManager().findFragmentByTag("tag") == null);
        waitForReplies();
        // With one comment, tapping the bar again must leave no fragment tagged "tag" after the
        // looper is idled.
        tap(detail.findViewById(R.id.rl_comment));
        ShadowLooper.idleMainLooper();
        assertTrue(detail.getSupportFragmentManager().findFragmentByTag("tag") == null);
    }

    /**
     * Taps tv_allchapters, builds ContentsActivity and waits until its adapter holds exactly two
     * chapters. It then taps the second row and returns the intent that row started. That row's
     * intent carries cid "62", the chapter shown as "第2章 二" elsewhere in these tests.
     */
    private Intent openChapterFromTheContents() throws Exception {
        PublishBookDetailActivity detail = openDetail();
        tap(detail.findViewById(R.id.tv_allchapters));
        Intent intent = nextStarted(detail);
        assertEquals(ContentsActivity.class.getName(), intent.getComponent().getClassName());
        ContentsActivity contents = Robolectric.buildActivity(ContentsActivity.class, intent).setup().get();
        final ListView chapters = (ListView) contents.findViewById(R.id.list_view);
        waitFor("the two chapters", () -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 2);
        // Index 1 is the second row on screen. This relies on both rows being laid out once the
        // adapter holds two.
        tap(chapters.getChildAt(1));
        return nextStarted(contents);
    }

    @Test
    public void allChaptersListTheBooksChaptersAndOpenOne() throws Exception {
        Intent read = openChapterFromTheContents();
        assertEquals(ChapterDetailActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("62", read.getStringExtra("cid"));
    }

    @Test
    public void biggerFontOnTheChapterPageIsKeptOnTheServer() throws Exception {
        final ChapterDetailActivity chapter = Robolectric.buildActivity(ChapterDetailActivity.class, openChapterFromTheContents()).setup().get();
        waitFor("the chapter's text", () -> chapter.findViewById(R.id.rich_tv) != null
                && ((TextView) chapter.findViewById(R.id.rich_tv)).getText().toString().contains("第二夜的雨"));
        passChapterGuides(chapter);
        // The size is read before the tap so the result can be checked as one step up. For
        // example, a size of 16 must become 17 both in ZalmelinApplication.showSize and in the
        // read_config.show_size field of the user with token "t7".
        int size = ZalmelinApplication.showSize;
        tap(chapter.findViewById(R.id.more_iv));
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(sheet.findViewById(R.id.rl_read_setting));
        // iv_add must be visible once the reading-settings row is tapped; otherwise the next tap
        // would press nothing.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.iv_add).getVisibility());
        tap(sheet.findViewById(R.id.iv_add));
        waitFor("the font size applied", () -> ZalmelinApplication.showSize == size + 1);
        assertEquals(size + 1, server.getStore().find("users", "token", "t7").getAsJsonObject("read_config").get("show_size").getAsInt());
    }

    @Test
    public void passageMarkedOnTheChapterPageIsKeptAndTakenBack() throws Exception {
        // Unlike the font test, this one also calls visible(), so the chapter's views are attached
        // to a window before the selection's action mode is started.
        final ChapterDetailActivity chapter = Robolectric.buildActivity(ChapterDetailActivity.class, openChapterFromTheContents()).setup().visible().get();
        waitFor("the chapter's text", () -> chapter.findViewById(R.id.rich_tv) != null
                && ((TextView) chapter.findViewById(R.id.rich_tv)).getText().toString().contains("第二夜的雨")
                && ((TextView) chapter.findViewById(R.id.chaptername)).getText().length() > 0);
        passChapterGuides(chapter);
        TextView text = (TextView) chapter.findViewById(R.id.rich_tv);
        // The selection runs from `start` to `start + 3`, which covers exactly the three
        // characters of "第二夜". That is the excerpt the stored mark must hold.
        int start = text.getText().toString().indexOf("第二夜");
        // the system's selection handles and floating toolbar, which this host does not draw, select the words and offer 马克
        Selection.setSelection((Spannable) text.getText(), start, start + 3);
        ActionMode selection = text.startActionMode(text.getCustomSelectionActionModeCallback(), ActionMode.TYPE_FLOATING);
        // Runs the 马克 menu item straight from the action mode's menu, as a tap on the floating
        // toolbar would.
        selection.getMenu().performIdentifierAction(R.id.richtext_mark, 0);
        waitFor("the mark stored", () -> server.getStore().list("comments").size() == 1);
        JsonObject mark = server.getStore().list("comments").get(0).getAsJsonObject();
        assertEquals("第二夜", mark.get("excerpt").getAsString());
        assertEquals("62", mark.get("cid").getAsString());
        // A mark is stored in "comments" with the excerpt, the chapter's cid "62" and num 1.
        assertEquals(1, mark.get("num").getAsInt());
        // The latest popup can be null or a different one until the mark's sheet appears, so this
        // waits for a showing popup that holds rl_mark_cancel.
        waitFor("the mark's sheet", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_mark_cancel) != null);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_mark_cancel));
        // Taking the mark back must delete its record from the server, not just hide it.
        waitFor("the mark taken back", () -> server.getStore().list("comments").size() == 0);
    }

    @Test
    public void myMarksListTheMarkAndOpenItsChapter() throws Exception {
        // Seeds one mark in chapter "62" of book b601 for user 7. The list must show its excerpt
        // and the chapter label "第2章 二", and a tap must open that chapter.
        server.getStore().list("comments").add(new JsonParser().parse("{\"id\":5,\"bid\":\"b601\",\"cid\":\"62\",\"num\":1,"
                + "\"excerpt\":\"第二夜\",\"content\":\"\",\"createTime\":1,\"userInfo\":{\"uid\":7,\"nickname\":\"reader\"}}"));
        openShelf();
        tap(meTabView(home).findViewById(R.id.rl_mymark));
        Intent intent = nextStarted(home);
        assertEquals(MyMarkActivity.class.getName(), intent.getComponent().getClassName());
        MyMarkActivity marks = Robolectric.buildActivity(MyMarkActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) marks.findViewById(R.id.recyclerview);
        waitFor("the mark", () -> list.getChildCount() == 1);
        TextView mark = (TextView) list.getChildAt(0).findViewById(R.id.tv_mark);
        assertEquals("第二夜", mark.getText().toString());
        assertEquals("第2章 二", ((TextView) list.getChildAt(0).findViewById(R.id.tv_chapterinfo)).getText().toString());
        tap(mark);
        Intent read = nextStarted(marks);
        assertEquals(ChapterDetailActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("62", read.getStringExtra("cid"));
    }

    @Test
    public void myMarksListAMarkWhoseChapterIsGone() throws Exception {
        // cid "69" is neither of the book's two chapters, "61" and "62". The row still shows the
        // excerpt, but tv_chapterinfo is GONE rather than showing a wrong label.
        server.getStore().list("comments").add(new JsonParser().parse("{\"id\":6,\"bid\":\"b601\",\"cid\":\"69\",\"num\":1,"
                + "\"excerpt\":\"旧的一夜\",\"content\":\"\",\"createTime\":1,\"userInfo\":{\"uid\":7,\"nickname\":\"reader\"}}"));
        openShelf();
        tap(meTabView(home).findViewById(R.id.rl_mymark));
        MyMarkActivity marks = Robolectric.buildActivity(MyMarkActivity.class, nextStarted(home)).setup().get();
        final RecyclerView list = (RecyclerView) marks.findViewById(R.id.recyclerview);
        waitFor("the mark", () -> list.getChildCount() == 1);
        assertEquals("旧的一夜", ((TextView) list.getChildAt(0).findViewById(R.id.tv_mark)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_chapterinfo).getVisibility());
    }

    @Test
    public void bookReportedFromTheDetailPageIsStored() throws Exception {
        PublishBookDetailActivity detail = openDetail();
        tap(detail.findViewById(R.id.more_iv));
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(sheet.findViewById(R.id.rl_report));
        // The report reasons open as the latest dialog, checked to be a ReportReasonDialog before
        // btn_ad is tapped.
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertTrue(reasons instanceof ReportReasonDialog);
        tap(reasons.findViewById(R.id.btn_ad));
        waitFor("the report stored", () -> server.getStore().list("reports").size() == 1);
        JsonObject report = server.getStore().list("reports").get(0).getAsJsonObject();
        // The stored report's type is "book" and its pid is the book id b601, not a chapter id.
        assertEquals("book", report.get("type").getAsString());
        assertEquals("b601", report.get("pid").getAsString());
    }

    @Test
    public void chaptersPickedForDownloadFromTheDetailPageAreKept() throws Exception {
        PublishBookDetailActivity detail = openDetail();
        tap(detail.findViewById(R.id.more_iv));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_download));
        Intent intent = nextStarted(detail);
        assertEquals(BookDownLoadActivity.class.getName(), intent.getComponent().getClassName());
        final BookDownLoadActivity download = Robolectric.buildActivity(BookDownLoadActivity.class, intent).setup().get();
        final ExpandableListView groups = (ExpandableListView) download.findViewById(R.id.listview);
        waitFor("the chapter groups", () -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() > 0);
        final TextView all = (TextView) download.findViewById(R.id.titlebar_right_tv);
        // The title button reading "取消全选" ("deselect all") is taken as the sign that every chapter
        // is ticked.
        waitFor("every chapter ticked", () -> all.getText().toString().equals("取消全选"));
        final View button = download.findViewById(R.id.btn_buy);
        waitFor("the download button", button::isEnabled);
        tap(button);
        // Success is checked in the local BookChapterDao, which must hold both of b601's chapters,
        // and then by the "下载成功" toast.
        waitFor("both chapters downloaded", () -> new BookChapterDao(download).findDownLoadChapterByBookId("b601").size() == 2);
        waitFor("the download's end", () -> "下载成功".equals(ReadingMistakesTest.latestToast()));
    }

    @Test
    public void downloadOfChaptersGoneFromTheServerStillEnds() throws Exception {
        PublishBookDetailActivity detail = openDetail();
        tap(detail.findViewById(R.id.more_iv));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_download));
        final BookDownLoadActivity download = Robolectric.buildActivity(BookDownLoadActivity.class, nextStarted(detail)).setup().get();
        final TextView all = (TextView) download.findViewById(R.id.titlebar_right_tv);
        waitFor("every chapter ticked", () -> all.getText().toString().equals("取消全选"));
        final View button = download.findViewById(R.id.btn_buy);
        waitFor("the download button", button::isEnabled);
        // the author takes both chapters down while the page lists them
        server.getStore().list("chapters").remove(server.getStore().find("chapters", "cid", "61"));
        server.getStore().list("chapters").remove(server.getStore().find("chapters", "cid", "62"));
        tap(button);
        waitFor("the download's end", () -> "部分章节下载失败".equals(ReadingMistakesTest.latestToast()));
        waitFor("the download button back", button::isEnabled);
    }
}
