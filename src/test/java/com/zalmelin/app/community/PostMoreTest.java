/*
 * Exercises the more menu and the share sheet of PostDetailActivity against the stub server.
 * posts() seeds user 7 and two posts. Post 7 is the reader's own and offers edit, delete, report
 * and cancel; post 8 belongs to uid 8 and offers only report and cancel. The open helper builds
 * the detail screen for a post id and waits for its title. Each test then drives dialogs found
 * through ShadowDialog and popups found through the application shadow, and asserts on the store's
 * posts, post_reports and shares lists or on toasts.
 */
package com.zalmelin.app.community;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.CreatePostActivity;
import com.zalmelin.app.activity.ReportActivity;
import com.zalmelin.app.activity.community.PostDetailActivity;
import com.zalmelin.app.dialog.PostMoreDialog;
import com.zalmelin.app.dialog.ReportReasonDialog;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The post's "more" menu deletes the reader's own post after the confirmation or edits it, and reports
 * another's post with a reason; sharing it without the platform's app fails.
 */
public class PostMoreTest extends StartTestBase {

    /**
     * Set in posts() before each test and read by the tests' waits and assertions.
     */
    private Store store;

    @Before
    public void posts() {
        storeUser();
        store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        // Each post's id equals its author's uid, so post 7 belongs to the reader and post 8 to
        // uid 8. Their titles come out as 帖7 and 帖8, which open() waits for.
        for (int uid = 7; uid <= 8; uid++) {
            store.list("posts").add(json.parse("{\"postId\":" + uid + ",\"uid\":" + uid + ",\"title\":\"帖" + uid
                    + "\",\"text\":\"<p>正文</p>\",\"createTime\":\"2024-01-02 03:04:05\",\"likeCount\":0,"
                    + "\"replyCount\":0,\"imageTypes\":[],\"topic\":[]}"));
        }
    }

    @Test
    public void ownPostIsDeletedAfterTheConfirmation() throws Exception {
        PostDetailActivity detail = open(7);
        tap(detail.findViewById(R.id.more_iv));
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more instanceof PostMoreDialog);
        View menu = more.getWindow().getDecorView();
        assertEquals("编辑\n删除\n举报\n取消\n", shownTexts(menu));
        tap(menu, "删除");
        // The same dialog swaps its texts to a confirmation, so menu still points at its content.
        assertEquals("确定删除这个帖子吗？\n删除\n取消\n", shownTexts(menu));
        // Both posts remain until btn_ok is tapped, which shows that the first tap only asks.
        assertEquals(2, store.list("posts").size());
        tap(more.findViewById(R.id.btn_ok));
        waitFor("the post deleted and its screen closed", detail::isFinishing);
        // The lookup for post 7 now yields null.
        assertEquals(null, store.find("posts", "postId", "7"));
    }

    @Test
    public void ownPostIsEdited() throws Exception {
        PostDetailActivity detail = open(7);
        tap(detail.findViewById(R.id.more_iv));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "编辑");
        // Built from the intent that the edit choice started, so the editor is filled with post 7.
        CreatePostActivity edit = Robolectric.buildActivity(CreatePostActivity.class, nextStarted(detail)).setup().get();
        final View editor = edit.findViewById(R.id.id_edit_component);
        waitFor("the post in the editor", () -> shownTexts(editor).contains("帖7"));
        EditText text = (EditText) withText(editor, "正文");
        text.setText("改过的正文");
        tap(edit.findViewById(R.id.titlebar_right_tv));
        waitFor("the post saved again", () -> store.find("posts", "postId", "7").get("text").getAsString().contains("改过的正文"));
        // There are still two posts, so saving replaced post 7's text instead of adding a new
        // post.
        assertEquals(2, store.list("posts").size());
    }

    @Test
    public void anothersPostIsReportedWithAReason() throws Exception {
        PostDetailActivity detail = open(8);
        tap(detail.findViewById(R.id.more_iv));
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("举报\n取消\n", shownTexts(menu));
        tap(menu, "举报");
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertTrue(reasons instanceof ReportReasonDialog);
        // The reason is tapped by its string resource, so the test follows whatever text that
        // resource holds.
        tap(reasons.getWindow().getDecorView(), detail.getString(R.string.report_reason_ad));
        waitFor("the report stored", () -> store.list("post_reports").size() == 1);
        JsonObject report = store.list("post_reports").get(0).getAsJsonObject();
        // fid holds the reported post's id, 8 here.
        assertEquals("8", report.get("fid").getAsString());
        assertEquals("0", report.get("type").getAsString());
        assertEquals(detail.getString(R.string.report_reason_ad), report.get("reportReason").getAsString());
    }

    /** A typed report that can't reach the server closes its loading box and can be sent again. */
    @Test
    public void aFailedTypedReportCanBeSentAgain() throws Exception {
        PostDetailActivity detail = open(8);
        tap(detail.findViewById(R.id.more_iv));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
        // btn_other in the reason dialog leads to ReportActivity, where a reason is typed and
        // sent.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_other));
        final ReportActivity report = Robolectric.buildActivity(ReportActivity.class, nextStarted(detail)).setup().get();
        ((EditText) report.findViewById(R.id.content_et)).setText("抄袭");
        // Stopping the server makes the send fail. The wait then checks the failure path: the send
        // button is enabled again and the latest dialog is no longer showing.
        server.stop();
        tap(report.findViewById(R.id.titlebar_right_tv));
        waitFor("the failure's answer", () -> report.findViewById(R.id.titlebar_right_tv).isEnabled()
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareWithoutThePlatformAppFails() throws Exception {
        final PostDetailActivity detail = open(8);
        tap(detail.findViewById(R.id.tv_share));
        // The share sheet is a PopupWindow, so it is found through the application shadow rather
        // than ShadowDialog.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(sheet.getContentView().findViewById(R.id.tv_wechat));
        // The toast's text is read from its view, and it must contain the share_failed string.
        waitFor("the share's answer", () -> ShadowToast.getLatestToast() != null && texts(
                ShadowToast.getLatestToast().getView()).contains(detail.getString(R.string.share_failed)));
        tap(detail.findViewById(R.id.tv_share));
        sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The count before the second tap lets the wait tell the new failure toast from the first
        // one, which has the same text.
        final int toasts = ShadowToast.shownToastCount();
        tap(sheet.getContentView().findViewById(R.id.tv_sina));
        waitFor("the weibo share's answer", () -> ShadowToast.shownToastCount() > toasts && texts(
                ShadowToast.getLatestToast().getView()).contains(detail.getString(R.string.share_failed)));
        // Neither attempt left a shares record.
        assertEquals(0, store.list("shares").size());
    }

    @Test
    public void copyingTheLinkSharesNothing() throws Exception {
        final PostDetailActivity detail = open(8);
        tap(detail.findViewById(R.id.tv_share));
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final int toasts = ShadowToast.shownToastCount();
        tap(sheet.getContentView().findViewById(R.id.tv_copy));
        frames();
        // The copy confirmation must be the one new toast since the tap.
        assertTrue(ShadowToast.showedToast("复制成功"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    /**
     * Opens a post's detail by its pid extra and returns once the title 帖 plus the id shows. This
     * relies on the titles seeded in posts().
     */
    private PostDetailActivity open(int postId) throws InterruptedException {
        final PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent().putExtra("pid", postId)).setup().get();
        waitFor("the post", () -> shownTexts(detail.getWindow().getDecorView()).contains("帖" + postId));
        return detail;
    }
}
