/*
 * Seeds a comment by user 8 on the reader's book, a follow from 8 to 7, and two likes on the
 * reader's post and reply, plus a notices_seen entry keyed "7:3". It then opens the me tab and
 * reads a new MessageCount, whose values change while the test waits, so they come from stored
 * state and not from the home screen. Codes 200001, 1 and 3 must each count 1, code 2 must count
 * 0, and the total must be 3.
 */
package com.zalmelin.app.message;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.data.model.MessageCount;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * Opening the me tab stores the reader's new notices by type: a comment on their book, a follower, and the likes
 * on their post and comment less the one already seen in the likes list.
 */
public class NoticeCountTest extends StartTestBase {

    @Test
    public void meTabStoresTheNewNoticeCounts() throws Exception {
        storeUser();
        Store store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("users").add(json.parse("{\"uid\":\"8\",\"nickname\":\"fan\"}"));
        store.list("books").add(json.parse("{\"bid\":\"b9\",\"name\":\"北方的雪\",\"author\":{\"uid\":\"7\"}}"));
        store.list("comments").add(json.parse("{\"id\":3,\"bid\":\"b9\",\"content\":\"好看\",\"createTime\":1704135845,"
                + "\"userInfo\":{\"uid\":\"8\",\"nickname\":\"fan\"}}"));
        store.list("follows").add(json.parse("{\"uid\":\"8\",\"follow_uid\":\"7\"}"));
        store.list("posts").add(json.parse("{\"postId\":1,\"uid\":7,\"title\":\"雪夜随笔\"}"));
        store.list("replies").add(json.parse("{\"replyId\":2,\"postId\":1,\"uid\":7,\"replyContent\":\"谢谢来读\",\"parentReplyId\":0}"));
        store.list("likes").add(json.parse("{\"uid\":\"8\",\"fid\":\"1\",\"type\":\"0\"}"));
        store.list("likes").add(json.parse("{\"uid\":\"8\",\"fid\":\"2\",\"type\":\"1\"}"));
        // The notices_seen entry keyed "7:3" with value 1 is part of the state the expected counts
        // below are checked against.
        store.object("notices_seen").addProperty("7:3", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        meTabView(home);
        // A fresh instance with no link to the home screen is used; it sees only what the me tab
        // has stored.
        final MessageCount counts = new MessageCount();
        // Code 200001 serves as the signal that storing finished; the later checks do not wait, so
        // all counts must be stored by then.
        waitFor("the notice counts stored", () -> counts.getCount(200001) == 1);
        assertEquals(1, counts.getCount(1));
        assertEquals(1, counts.getCount(3));
        assertEquals(0, counts.getCount(2));
        // 1 + 1 + 1 + 0 = 3, so the total must hold nothing beyond these four codes.
        assertEquals(3, counts.getTotalCount());
    }
}
