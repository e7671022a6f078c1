/*
 * Checks two input errors in writing a post against the stub server. A title of only spaces is
 * refused with a toast and no post is stored. A ForumTopicActivity started without a post id
 * toasts at once but still lists the hot topic, and picking that topic twice toasts and adds it
 * only once.
 */
package com.zalmelin.app.community;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.CreatePostActivity;
import com.zalmelin.app.activity.ForumTopicActivity;
import com.zalmelin.app.start.StartTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * The mistakes that writing a post checks: a blank title, a forum screen without a post, a topic picked twice.
 */
public class PostMistakesTest extends StartTestBase {

    @Test
    public void blankTitleIsRefused() throws Exception {
        storeUser();
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        // The title is three spaces, so the check must look past whitespace and not only test for
        // an empty string.
        CreatePostActivity create = PublishPostTest.write(new Intent(), "   ", "正文");
        tap(create.findViewById(R.id.titlebar_right_tv));
        assertEquals("帖子标题不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getStore().list("posts").size());
    }

    @Test
    public void forumScreenWithoutAPostAndATopicPickedTwice() throws Exception {
        storeUser();
        server.getStore().list("topics").add(new JsonParser().parse("{\"topicId\":9,\"topic\":\"初雪\",\"postCount\":5}"));
        ForumTopicActivity forums = Robolectric.buildActivity(ForumTopicActivity.class, new Intent()).setup().get();
        // This is read straight after setup, because the toast appears while the activity starts
        // with an intent that carries no post id.
        assertEquals("无效的贴子ID", ShadowToast.getTextOfLatestToast());
        final View hotTopics = forums.findViewById(R.id.topic);
        waitFor("the hot topic", () -> shownTexts(hotTopics).equals("初雪\n"));
        tap(hotTopics, "初雪");
        tap(hotTopics, "初雪");
        assertEquals("该标签已存在", ShadowToast.getTextOfLatestToast());
        // The added-topic area still holds a single line, so the second tap did not add a
        // duplicate.
        assertEquals("初雪\n", shownTexts(forums.findViewById(R.id.added_topic)));
    }
}
