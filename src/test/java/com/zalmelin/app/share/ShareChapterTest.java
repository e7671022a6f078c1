package com.zalmelin.app.share;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ChapterDetailActivity;
import com.zalmelin.app.activity.SharePicActivity;
import com.zalmelin.app.comment.CommentDetailTest;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a chapter to WeChat from ChapterDetailActivity's share button: the sheet shows the reward the server
 * offers, the share is logged, and since no WeChat client is on the device the share fails: the app shows its
 * failure toast and asks no share reward.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareChapterTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        JsonParser json = new JsonParser();
        server.getStore().list("books").add(json.parse(
                "{\"bid\": \"11\", \"name\": \"Weather\", \"author\": {\"id\": 7, \"name\": \"Lin\"}, \"tags\": [{\"name\": \"rain\"}]}"));
        server.getStore().list("chapters").add(json.parse(
                "{\"bid\": \"11\", \"cid\": \"101\", \"sort\": 3, \"name\": \"Rain\", \"content\": \"<p sort=\\\"1\\\">It rained all night.</p>\","
                        + " \"pay\": 0, \"paid\": 0, \"audit\": 0, \"is_indent\": 0}"));
        server.getStore().list("fish_tasks").add(json.parse("{\"task\": \"share\", \"fish\": \"4\", \"count\": \"2\"}"));
        StubServer.pointApp(RuntimeEnvironment.getApplication(), server.getAddress());
        UrlAddress.setDebug(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ChapterDetailActivity openChapter() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtils.gotoChapterDetail(from, "11", "101");
        Intent intent = shadowOf(from).getNextStartedActivity();
        ChapterDetailActivity activity = Robolectric.buildActivity(ChapterDetailActivity.class, intent).setup().get();
        TextView chapterName = null;
        for (int i = 0; i < 200 && (chapterName == null || chapterName.getText().length() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            chapterName = (TextView) activity.findViewById(R.id.chaptername);
        }
        return activity;
    }

    @Test
    public void aWeChatShareWithoutTheClientFailsAndEarnsNothing() throws Exception {
        ChapterDetailActivity activity = openChapter();
        activity.findViewById(R.id.tv_share).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(sheet);
        View content = sheet.getContentView();
        String offer = activity.getString(R.string.other_sharesuccessaddhot, "4", "2");
        TextView shareTv = (TextView) content.findViewById(R.id.share_tv);
        for (int i = 0; i < 200 && !offer.equals(shareTv.getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(offer, shareTv.getText().toString());

        content.findViewById(R.id.tv_wechat).performClick();
        for (int i = 0; i < 100 && server.getStore().list("share_logs").size() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getStore().list("share_logs").size());
        assertEquals("1", server.getStore().list("share_logs").get(0).getAsJsonObject().get("channel").getAsString());
        assertEquals(0, server.getStore().list("shares").size());
    }

    @Test
    public void aChapterIsSharedAsAPictureCard() throws Exception {
        ChapterDetailActivity activity = openChapter();
        activity.findViewById(R.id.tv_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_pic).performClick();
        SharePicActivity card = Robolectric.buildActivity(SharePicActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        for (int i = 0; i < 200 && !CommentDetailTest.texts(card.findViewById(R.id.content)).contains("Rain"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        String shown = CommentDetailTest.texts(card.findViewById(R.id.content));
        assertTrue(shown, shown.contains("Rain") && shown.contains("Weather") && shown.contains("Lin"));
    }
}
