package com.zalmelin.app.community;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.CreatePostActivity;
import com.zalmelin.app.activity.ForumTopicActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.PostSuccessActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.view.CloudEditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C02/C03: a post written from the community tab's write icon gets a forum and a topic and is published; a typed
 * topic is created and added.
 */
public class PublishPostTest extends StartTestBase {

    @Test
    public void postPublishedIntoTheChosenForumWithATopic() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        server.getStore().list("forums").add(json.parse("{\"forumId\":4,\"forum\":\"同人\",\"orders\":2}"));
        server.getStore().list("forums").add(json.parse("{\"forumId\":3,\"forum\":\"闲聊\",\"orders\":1}"));
        server.getStore().list("topics").add(json.parse("{\"topicId\":9,\"topic\":\"初雪\",\"postCount\":5}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("doNoLogin", true)).setup().get();

        ViewGroup row = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0);
        row.getChildAt(3).performClick();
        final Fragment community = home.getSupportFragmentManager().findFragmentByTag("3");
        waitFor("the community tab", () -> community.getView() != null);
        community.getView().findViewById(R.id.write_icon).performClick();
        final CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class, nextStarted(home))
                .setup().get();
        final RecyclerView editor = (RecyclerView) create.findViewById(R.id.id_edit_component);
        waitFor("the editor's fields", () -> editor.getChildCount() >= 2);
        ((EditText) editor.getChildAt(0).findViewById(R.id.chapter_title_et)).setText("雪夜随笔");
        ((EditText) editor.getChildAt(1).findViewById(R.id.id_item_text_component)).setText("北方下了第一场雪");
        create.findViewById(R.id.titlebar_right_tv).performClick();

        final ForumTopicActivity forums = Robolectric.buildActivity(ForumTopicActivity.class, nextStarted(create))
                .setup().get();
        final ViewGroup forumCloud = (ViewGroup) forums.findViewById(R.id.forum);
        final View publish = forums.findViewById(R.id.titlebar_right_tv);
        waitFor("the forums", () -> forumCloud.getChildCount() == 2);
        assertEquals("闲聊", ((TextView) forumCloud.getChildAt(0)).getText().toString());
        assertFalse(publish.isEnabled());
        final ViewGroup hotTopics = (ViewGroup) forums.findViewById(R.id.topic);
        waitFor("the hot topics", () -> hotTopics.getChildCount() == 1);
        hotTopics.getChildAt(0).performClick();
        forumCloud.getChildAt(1).performClick();
        assertTrue(publish.isEnabled());
        publish.performClick();

        Intent success = nextStarted(forums);
        assertEquals(PostSuccessActivity.class.getName(), success.getComponent().getClassName());
        JsonObject post = server.getStore().find("posts", "title", "雪夜随笔");
        assertEquals(4, post.get("forumId").getAsInt());
        assertEquals("初雪", post.getAsJsonArray("topic").get(0).getAsJsonObject().get("topic").getAsString());
        PostSuccessActivity done = Robolectric.buildActivity(PostSuccessActivity.class, success).setup().get();
        assertEquals(View.VISIBLE, done.findViewById(R.id.layout_content).getVisibility());
    }

    @Test
    public void aTypedTopicIsCreatedAndAdded() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        server.getStore().list("posts").add(json.parse("{\"postId\":1,\"uid\":7,\"title\":\"雪夜随笔\"}"));
        ForumTopicActivity forums = Robolectric.buildActivity(ForumTopicActivity.class,
                new Intent().putExtra("postId", 1)).setup().get();
        forums.findViewById(R.id.hint).performClick();
        final View[] addTopic = new View[1];
        waitFor("the topic screen", () -> (addTopic[0] = forums.getSupportFragmentManager().getFragments()
                .get(forums.getSupportFragmentManager().getFragments().size() - 1).getView()) != null
                && addTopic[0].findViewById(R.id.et_tag) != null);
        final CloudEditText typed = (CloudEditText) addTopic[0].findViewById(R.id.et_tag);
        typed.setText("踏雪");
        final RecyclerView found = (RecyclerView) addTopic[0].findViewById(R.id.recycler_view);
        waitFor("the typed topic offered", () -> found.getAdapter().getItemCount() == 1);
        found.measure(0, 0);
        found.layout(0, 0, 1000, 1000);
        found.getChildAt(0).performClick();
        waitFor("the topic created", () -> typed.getSpanList().size() == 1);
        assertEquals(1, server.getStore().find("topics", "topic", "踏雪").get("topicId").getAsInt());
        addTopic[0].findViewById(R.id.titlebar_right_tv).performClick();
        final ViewGroup added = (ViewGroup) forums.findViewById(R.id.added_topic);
        waitFor("the topic added", () -> added.getChildCount() == 1);
        assertEquals("踏雪", ((TextView) added.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }
}
