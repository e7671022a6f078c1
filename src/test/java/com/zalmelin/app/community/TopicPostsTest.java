/*
 * Checks that a topic chip on a post row leads to that topic's page. The server store gets a
 * reader account, one topic and two posts by the same writer, and only one of the posts lists the
 * topic. The test opens the community tab, taps the chip in the tagged row and builds the topic
 * screen from the intent that tap started. It then checks the screen's header and that the
 * untagged post is left out.
 */
package com.zalmelin.app.community;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.community.CommunityTagActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A topic chip on a post row opens the topic with its header and only the posts that carry it.
 */
public class TopicPostsTest extends StartTestBase {

    @Test
    public void topicChipOpensTheTopicsPosts() throws Exception {
        storeUser();
        Store store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("topics").add(json.parse("{\"topicId\":9,\"topic\":\"初雪\",\"postCount\":1}"));
        store.list("posts").add(json.parse("{\"postId\":1,\"uid\":8,\"title\":\"无话题\",\"createTime\":\"2024-01-01 00:00:00\","
                + "\"lastReplyTime\":\"2024-01-01 00:00:00\",\"likeCount\":0,\"replyCount\":0,\"imageTypes\":[],\"topic\":[]}"));
        store.list("posts").add(json.parse("{\"postId\":2,\"uid\":8,\"title\":\"雪夜随笔\",\"createTime\":\"2024-02-01 00:00:00\","
                + "\"lastReplyTime\":\"2024-02-01 00:00:00\",\"likeCount\":0,\"replyCount\":0,\"imageTypes\":[],"
                + "\"topic\":[{\"topicId\":9,\"topic\":\"初雪\",\"postCount\":1}]}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("doNoLogin", true)).setup().get();
        final View tab = CommunityFeedTest.openCommunity(home);
        // Post 1's title showing means the rows are bound; only then can post 2's row be looked
        // up.
        waitFor("the post rows", () -> shownTexts(tab).contains("无话题"));
        // Shown.row climbs from the title to its list row, so the chip is sought only inside that
        // row's tag_layout.
        tap(Shown.row(withText(tab, "雪夜随笔")).findViewById(R.id.tag_layout), "初雪");

        final CommunityTagActivity topic = Robolectric.buildActivity(CommunityTagActivity.class, nextStarted(home))
                .setup().get();
        final View screen = topic.getWindow().getDecorView();
        waitFor("the topic's post", () -> shownTexts(screen).contains("雪夜随笔"));
        assertEquals("初雪", ((TextView) topic.findViewById(R.id.tag_name)).getText().toString());
        assertFalse(shownTexts(screen).contains("无话题"));
    }
}
