package com.zalmelin.app.community;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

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
        CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class).setup().get();
        final RecyclerView editor = (RecyclerView) create.findViewById(R.id.id_edit_component);
        waitFor("the editor's fields", () -> editor.getChildCount() >= 2);
        ((EditText) editor.getChildAt(0).findViewById(R.id.chapter_title_et)).setText("   ");
        ((EditText) editor.getChildAt(1).findViewById(R.id.id_item_text_component)).setText("正文");
        create.findViewById(R.id.titlebar_right_tv).performClick();
        assertEquals("帖子标题不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getStore().list("posts").size());
    }

    @Test
    public void forumScreenWithoutAPostAndATopicPickedTwice() throws Exception {
        storeUser();
        server.getStore().list("topics").add(new JsonParser().parse("{\"topicId\":9,\"topic\":\"初雪\",\"postCount\":5}"));
        ForumTopicActivity forums = Robolectric.buildActivity(ForumTopicActivity.class, new Intent()).setup().get();
        assertEquals("无效的贴子ID", ShadowToast.getTextOfLatestToast());
        final ViewGroup hotTopics = (ViewGroup) forums.findViewById(R.id.topic);
        waitFor("the hot topics", () -> hotTopics.getChildCount() == 1);
        hotTopics.getChildAt(0).performClick();
        hotTopics.getChildAt(0).performClick();
        assertEquals("该标签已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ViewGroup) forums.findViewById(R.id.added_topic)).getChildCount());
    }
}
