/*
 * Runs the comment detail flows against the test server. openComment seeds the reader (uid 7,
 * token t7), a book and one comment whose writer uid the caller chooses, then goes from the book's
 * comment list into BookCommentDetailActivity. Passing "7" makes the reader the comment's writer,
 * which the delete test needs; the other tests pass "9". Before each test, Activities and
 * Fragments left on the shared EventBus are unregistered. The static find helper is also called
 * from other test classes in this package.
 */
package com.zalmelin.app.comment;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.CommentListActivity;
import com.zalmelin.app.activity.ReportActivity;
import com.zalmelin.app.activity.SharePicActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.utils.JumpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A comment opened from a book's comment list (C4), answered (C5), liked (C6), reported (C8) and, by its writer,
 * deleted (C7); a reply answered and the answer deleted by its writer; the comment shared as a picture card and
 * the card saved to the gallery (S2), on the server stand-in; then the checked mistakes: an empty
 * reply can't be sent, an empty typed report reason is refused.
 */
public class CommentDetailTest extends StartTestBase {

    @org.junit.Before
    public void leaveEarlierScreensOffTheBus() throws Exception {
        // the event bus is one for the process: comment lists of earlier tests stay registered on it and would
        // refresh on this test's deletion
        de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();
        // EventBus keeps its registered subscribers as the keys of its private typesBySubscriber
        // map, which is read here through reflection.
        java.lang.reflect.Field subscribers = bus.getClass().getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // The keys are copied first because unregister removes entries from the map being walked.
        for (Object subscriber : new java.util.ArrayList<>(((java.util.Map<?, ?>) subscribers.get(bus)).keySet())) {
            // Only Activities and Fragments are unregistered; any other subscriber stays
            // registered.
            if (subscriber instanceof android.app.Activity || subscriber instanceof android.support.v4.app.Fragment) {
                bus.unregister(subscriber);
            }
        }
    }

    /**
     * writerUid is inserted unquoted, so it becomes a JSON number in the comment's userInfo.uid.
     */
    private BookCommentDetailActivity openComment(String writerUid) throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"b501\",\"name\":\"北方的雪\",\"book_type\":1,\"review_count\":1,"
                + "\"author\":{\"id\":9,\"name\":\"作者\"}}"));
        server.getStore().list("comments").add(json.parse("{\"id\":1,\"bid\":\"b501\",\"content\":\"雪写得真好\","
                + "\"createTime\":1700000000,\"userInfo\":{\"uid\":" + writerUid + ",\"nickname\":\"雪人\"}}"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtils.gotoCommentListActivity(from, "b501", 1);
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, nextStarted(from)).setup().get();
        // find returns only a visible view, so this waits until the comment row is actually shown,
        // not just created.
        waitFor("the comment listed", () -> find(list.mRecyclerView, R.id.comment_content) != null);
        // both of the list's requests answered: its loading dialog is gone
        waitFor("the list loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Tapping the comment's content starts the detail screen, whose Intent builds
        // BookCommentDetailActivity below.
        tap(find(list.mRecyclerView, R.id.comment_content));
        BookCommentDetailActivity detail = Robolectric.buildActivity(BookCommentDetailActivity.class, nextStarted(list))
                .setup().get();
        waitFor("the comment shown", () -> texts(detail.findViewById(R.id.touchableRecyclerView)).contains("雪写得真好"));
        return detail;
    }

    @Test
    public void aCommentIsAnsweredLikedAndReported() throws Exception {
        BookCommentDetailActivity detail = openComment("9");
        ((EditText) detail.findViewById(R.id.et_send)).setText("同感");
        tap(detail.findViewById(R.id.iv_send));
        RecyclerView replies = (RecyclerView) detail.findViewById(R.id.touchableRecyclerView);
        waitFor("the reply listed", () -> {
            // RecyclerView binds only the rows in view, so the last row is scrolled to on every
            // poll before its text is searched.
            replies.scrollToPosition(replies.getAdapter().getItemCount() - 1);
            return texts(replies).contains("同感");
        });
        assertEquals(detail.getString(R.string.reply_success), toast());
        JsonObject reply = server.getStore().list("comment_replies").get(0).getAsJsonObject();
        assertEquals("1", reply.get("com_id").getAsString());
        assertEquals("reader", reply.getAsJsonObject("userInfo").get("nickname").getAsString());

        // Adapter position 0 is the comment itself and position 1 is the first reply.
        View replyRow = replies.findViewHolderForAdapterPosition(1).itemView;
        tap(replyRow.findViewById(R.id.iv_like));
        // The reply's like count changes from empty to "1" once the like has been answered.
        waitFor("the reply's like shown", () -> "1".equals(((TextView) replyRow.findViewById(R.id.like_num)).getText().toString()));
        // a like asks the app's rating, a dialog over the page
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "以后再说");
        replies.scrollToPosition(0);
        waitFor("the comment shown again", () -> find(replies, R.id.comment_content) != null);
        // After the comment row is scrolled back into view, its own like makes a second entry in
        // comment_likes.
        tap(find(replies, R.id.iv_like));
        waitFor("the likes stored", () -> server.getStore().list("comment_likes").size() == 2);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "以后再说");

        tap(detail.findViewById(R.id.titlebar_right_ib));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The reader (uid 7) is not the comment's writer (uid 9), so the menu hides delete.
        assertEquals(View.GONE, menu.findViewById(R.id.tv_delete).getVisibility());
        tap(menu.findViewById(R.id.tv_report));
        Dialog reasons = ShadowDialog.getLatestDialog();
        // The ad reason is sent straight away. The stored report must have type "review", pid "1"
        // (the comment's id) and the text of report_reason_ad.
        tap(reasons.findViewById(R.id.btn_ad));
        JsonArray reports = server.getStore().list("reports");
        waitFor("the report stored", () -> reports.size() == 1);
        assertEquals("review", reports.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("1", reports.get(0).getAsJsonObject().get("pid").getAsString());
        assertEquals(detail.getString(R.string.report_reason_ad), reports.get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void aReplyIsAnsweredAndItsWriterDeletesTheAnswer() throws Exception {
        // The reply from uid 8 is stored before the screen opens, so it is listed from the first
        // load.
        server.getStore().list("comment_replies").add(new JsonParser().parse("{\"id\":1,\"com_id\":1,\"content\":\"同感\","
                + "\"createTime\":1700000100,\"userInfo\":{\"uid\":8,\"nickname\":\"编辑\"}}"));
        BookCommentDetailActivity detail = openComment("9");
        RecyclerView replies = (RecyclerView) detail.findViewById(R.id.touchableRecyclerView);
        waitFor("the reply listed", () -> CommentFilterTest.listed(replies, "同感"));
        tap(replies, "同感");
        // tv_replay prefills the box with the replied user's name; append keeps that prefix in
        // front of the answer.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_replay));
        EditText box = (EditText) detail.findViewById(R.id.et_send);
        assertTrue(box.getText().toString(), box.getText().toString().contains("编辑"));
        box.append("我也是");
        tap(detail.findViewById(R.id.iv_send));
        waitFor("the answer stored", () -> server.getStore().list("comment_replies").size() == 2);
        JsonObject answer = server.getStore().list("comment_replies").get(1).getAsJsonObject();
        // The answer is tied to the reply by re_id "1" and carries the replied user as reUserInfo.
        assertEquals("1", answer.get("re_id").getAsString());
        assertEquals("编辑", answer.getAsJsonObject("reUserInfo").get("nickname").getAsString());

        waitFor("the answer listed", () -> {
            replies.scrollToPosition(replies.getAdapter().getItemCount() - 1);
            return texts(replies).contains("我也是");
        });
        tap(replies, "我也是");
        // The answer was written by the reader, so the popup offers tv_delete; btn_ok confirms it,
        // leaving only the seeded reply.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor("the answer deleted", () -> server.getStore().list("comment_replies").size() == 1);
    }

    @Test
    public void itsWriterDeletesAComment() throws Exception {
        // The writer uid "7" equals the reader, so the title menu offers deleting the comment
        // itself.
        BookCommentDetailActivity detail = openComment("7");
        tap(detail.findViewById(R.id.titlebar_right_ib));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor("the screen closed", detail::isFinishing);
        // After deleting, the screen finishes and the only comment is gone from the store.
        assertEquals(0, server.getStore().list("comments").size());
    }

    @Test
    public void aCommentIsSharedAsACard() throws Exception {
        BookCommentDetailActivity detail = openComment("9");
        tap(detail.findViewById(R.id.titlebar_right_ib2));
        SharePicActivity card = Robolectric.buildActivity(SharePicActivity.class, nextStarted(detail)).setup().get();
        waitFor("the card filled", () -> texts(card.findViewById(R.id.content)).contains("雪写得真好"));
        assertTrue(texts(card.findViewById(R.id.content)).contains("北方的雪"));
        // The toast count is recorded so the next wait can tell that a new toast followed the
        // share.
        int toasts = ShadowToast.shownToastCount();
        // Sharing to WeChat logs the share with refid "1", the comment's id; the test then expects
        // a share_failed toast.
        tap(card.findViewById(R.id.tv_wechat));
        waitFor("the share logged", () -> server.getStore().list("share_logs").size() == 1);
        waitFor("the answer handled", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("1", server.getStore().list("share_logs").get(0).getAsJsonObject().get("refid").getAsString());
        // All toasts shown so far are searched, because the failure toast need not be the latest
        // one.
        waitFor("the failure toast", () -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(t -> texts(t.getView()).contains(card.getString(R.string.share_failed))));

        tap(card.findViewById(R.id.titlebar_right_tv));
        waitFor("the saved toast", () -> "保存成功".equals(toast()));
        // The query has no filter, so a count of 1 means exactly one image is in the media store
        // after saving the card.
        Cursor saved = card.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(1, saved.getCount());
        saved.close();
    }

    @Test
    public void anEmptyReplyOrReasonIsNotSent() throws Exception {
        BookCommentDetailActivity detail = openComment("9");
        // The send button is off while the reply box is empty.
        assertFalse(detail.findViewById(R.id.iv_send).isEnabled());

        tap(detail.findViewById(R.id.titlebar_right_ib));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_report));
        // btn_other sends nothing itself; it opens ReportActivity for a typed reason.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_other));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, nextStarted(detail)).setup().get();
        // Submitting without text is refused with the hint_report toast; only the second submit
        // stores "抄袭".
        tap(report.findViewById(R.id.titlebar_right_tv));
        assertEquals(report.getString(R.string.hint_report), toast());
        ((EditText) report.findViewById(R.id.content_et)).setText("抄袭");
        tap(report.findViewById(R.id.titlebar_right_tv));
        waitFor("the report stored", () -> server.getStore().list("reports").size() == 1);
        assertEquals("抄袭", server.getStore().list("reports").get(0).getAsJsonObject().get("content").getAsString());
        // Nothing in this test may have posted a reply.
        assertEquals(0, server.getStore().list("comment_replies").size());
    }

    /** The latest toast's words (BRToast shows its text beside an icon). */
    static String toast() {
        // When the toast has a custom view, its texts are joined and trimmed; otherwise the
        // toast's plain text is returned.
        View view = ShadowToast.getLatestToast().getView();
        return view != null ? texts(view).trim() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Searches depth first in child order and returns the first view that has the id and is itself
     * VISIBLE. A hidden match is passed over, but its children are still searched; only the view's
     * own visibility is checked, not its parents'. Returns null when nothing matches.
     */
    static View find(View view, int id) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
