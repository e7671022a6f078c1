package com.zalmelin.app.reading;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ChapterDetailActivity;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading a chapter online: JumpUtils.gotoChapterDetail opens ChapterDetailActivity with book_id and cid, and the
 * screen shows the name and text of the chapter that the server holds for that pair.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterDetailTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        JsonParser json = new JsonParser();
        server.getStore().list("books").add(json.parse(
                "{\"bid\": \"11\", \"name\": \"Weather\", \"author\": {\"id\": 7, \"name\": \"Lin\"}}"));
        server.getStore().list("chapters").add(json.parse(
                "{\"bid\": \"11\", \"cid\": \"101\", \"sort\": 3, \"name\": \"Rain\", \"content\": \"<p sort=\\\"1\\\">It rained all night.</p>\","
                        + " \"pay\": 0, \"paid\": 0, \"audit\": 0, \"is_indent\": 0}"));
        StubServer.pointApp(RuntimeEnvironment.getApplication(), server.getAddress());
        UrlAddress.setDebug(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheChapterThatGotoChapterDetailNames() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtils.gotoChapterDetail(from, "11", "101");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ChapterDetailActivity.class.getName(), intent.getComponent().getClassName());

        ChapterDetailActivity activity = Robolectric.buildActivity(ChapterDetailActivity.class, intent).setup().get();
        // the chapter's works info and its text come by two requests, in either order
        TextView chapterName = null;
        TextView content = null;
        for (int i = 0; i < 200 && (content == null || content.getText().length() == 0
                || chapterName.getText().length() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            chapterName = (TextView) activity.findViewById(R.id.chaptername);
            content = (TextView) activity.findViewById(R.id.rich_tv);
        }
        assertNotNull(content);
        assertEquals("第3章 Rain", chapterName.getText().toString());
        assertEquals("It rained all night.", content.getText().toString().trim());
    }
}
