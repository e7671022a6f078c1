package com.zalmelin.app.community;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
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
 * C13-C15: the post's "more" menu deletes the reader's own post after the confirmation and reports another's
 * post with a reason; sharing it without the platform's app fails.
 */
public class PostMoreTest extends StartTestBase {

    private Store store;

    @Before
    public void posts() {
        storeUser();
        store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        for (int uid = 7; uid <= 8; uid++) {
            store.list("posts").add(json.parse("{\"postId\":" + uid + ",\"uid\":" + uid + ",\"title\":\"帖" + uid
                    + "\",\"text\":\"<p>正文</p>\",\"createTime\":\"2024-01-02 03:04:05\",\"likeCount\":0,"
                    + "\"replyCount\":0,\"imageTypes\":[],\"topic\":[]}"));
        }
    }

    @Test
    public void ownPostIsDeletedAfterTheConfirmation() throws Exception {
        PostDetailActivity detail = open(7);
        detail.findViewById(R.id.more_iv).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more instanceof PostMoreDialog);
        assertEquals(View.VISIBLE, more.findViewById(R.id.del).getVisibility());
        more.findViewById(R.id.del).performClick();
        assertEquals(View.VISIBLE, more.findViewById(R.id.del_hint).getVisibility());
        assertEquals(2, store.list("posts").size());
        more.findViewById(R.id.btn_ok).performClick();
        waitFor("the post deleted and its screen closed", detail::isFinishing);
        assertEquals(null, store.find("posts", "postId", "7"));
    }

    @Test
    public void anothersPostIsReportedWithAReason() throws Exception {
        PostDetailActivity detail = open(8);
        detail.findViewById(R.id.more_iv).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, more.findViewById(R.id.del).getVisibility());
        more.findViewById(R.id.report).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertTrue(reasons instanceof ReportReasonDialog);
        reasons.findViewById(R.id.btn_ad).performClick();
        waitFor("the report stored", () -> store.list("post_reports").size() == 1);
        JsonObject report = store.list("post_reports").get(0).getAsJsonObject();
        assertEquals("8", report.get("fid").getAsString());
        assertEquals("0", report.get("type").getAsString());
        assertEquals(detail.getString(R.string.report_reason_ad), report.get("reportReason").getAsString());
    }

    @Test
    public void shareWithoutThePlatformAppFails() throws Exception {
        final PostDetailActivity detail = open(8);
        detail.findViewById(R.id.tv_share).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.tv_wechat).performClick();
        waitFor("the share's answer", () -> ShadowToast.getLatestToast() != null && PostDetailTest.texts(
                ShadowToast.getLatestToast().getView()).contains(detail.getString(R.string.share_failed)));
        assertEquals(0, store.list("shares").size());
    }

    private PostDetailActivity open(int postId) throws InterruptedException {
        final PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent().putExtra("pid", postId)).setup().get();
        waitFor("the post", () -> ("帖" + postId).equals(((TextView) detail.findViewById(R.id.title)).getText().toString()));
        return detail;
    }
}
