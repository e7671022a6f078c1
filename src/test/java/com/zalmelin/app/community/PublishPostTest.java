/*
 * Covers writing a post end to end against the stub server, and creating a topic by typing it. The
 * publish test goes from the community tab's write button through CreatePostActivity to
 * ForumTopicActivity, where publish is enabled only after a topic and a forum are picked. It then
 * checks the stored forumId and topic, the success page and its failed share, and finally the post
 * in its forum's list. The write helper builds the editor from any intent and fills its first two
 * rows. PostMistakesTest and PostPicturesTest call it too.
 */
package com.zalmelin.app.community;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.CreatePostActivity;
import com.zalmelin.app.activity.ForumTopicActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.PostSuccessActivity;
import com.zalmelin.app.activity.community.PostTypeActivity;
import com.zalmelin.app.fragment.topic.AddTopicFragment;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.view.CloudEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A post written from the community tab's write button gets a forum and a topic, is published and is listed
 * in its forum, its success page sharing it; a typed topic is created and added.
 */
public class PublishPostTest extends StartTestBase {

    @Test
    public void postPublishedIntoTheChosenForumWithATopic() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        // Forum 4 is added before forum 3 but has orders 2. The expected order 闲聊 then 同人
        // therefore shows the forums are listed by orders, not by insertion.
        server.getStore().list("forums").add(json.parse("{\"forumId\":4,\"forum\":\"同人\",\"orders\":2}"));
        server.getStore().list("forums").add(json.parse("{\"forumId\":3,\"forum\":\"闲聊\",\"orders\":1}"));
        server.getStore().list("topics").add(json.parse("{\"topicId\":9,\"topic\":\"初雪\",\"postCount\":5}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("doNoLogin", true)).setup().get();
        View tab = CommunityFeedTest.openCommunity(home);
        tap(tab.findViewById(R.id.write_icon));
        CreatePostActivity create = write(nextStarted(home), "雪夜随笔", "北方下了第一场雪");
        // The title bar's right button moves on to choosing a forum and topic, which starts the
        // next activity.
        tap(create.findViewById(R.id.titlebar_right_tv));

        final ForumTopicActivity forums = Robolectric.buildActivity(ForumTopicActivity.class, nextStarted(create))
                .setup().get();
        final View screen = forums.getWindow().getDecorView();
        final View publish = forums.findViewById(R.id.titlebar_right_tv);
        waitFor("the forums and the hot topic", () -> shownTexts(screen).contains("闲聊\n同人\n")
                && shownTexts(screen).contains("初雪"));
        // Publish is disabled before any choice and must be enabled once both a topic and a forum
        // are picked.
        assertFalse(publish.isEnabled());
        tap(screen, "初雪");
        tap(screen, "同人");
        assertTrue(publish.isEnabled());
        tap(publish);

        Intent success = nextStarted(forums);
        // Publishing starts PostSuccessActivity, checked by class name before the store is read.
        assertEquals(PostSuccessActivity.class.getName(), success.getComponent().getClassName());
        JsonObject post = server.getStore().find("posts", "title", "雪夜随笔");
        // forumId 4 is 同人, the forum that was tapped.
        assertEquals(4, post.get("forumId").getAsInt());
        assertEquals("初雪", post.getAsJsonArray("topic").get(0).getAsJsonObject().get("topic").getAsString());
        PostSuccessActivity done = Robolectric.buildActivity(PostSuccessActivity.class, success).setup().get();
        assertTrue(done.findViewById(R.id.layout_content).isShown());
        final TextView offer = (TextView) done.findViewById(R.id.share_desc);
        waitFor("the share offer", () -> offer.getText().length() > 0);
        // the page shares only once the post has loaded, which shows nothing of its own
        waitFor("the post loaded", () -> org.robolectric.util.ReflectionHelpers.getField(done, "postBean") != null);
        tap(done.findViewById(R.id.tv_wechat));
        waitFor("the share's answer", () -> ShadowToast.getLatestToast() != null && texts(
                ShadowToast.getLatestToast().getView()).contains(done.getString(R.string.share_failed)));

        // tab still belongs to the first home activity, so the forum screen is started from home.
        tap(tab, "同人");
        final PostTypeActivity forum = Robolectric.buildActivity(PostTypeActivity.class, nextStarted(home)).setup().get();
        // The post's title and text appear on consecutive lines of its row.
        waitFor("the post in its forum", () -> shownTexts(forum.getWindow().getDecorView()).contains("雪夜随笔\n北方下了第一场雪"));
    }

    /** Opens the post editor and types a title and a text into it. */
    public static CreatePostActivity write(Intent open, String title, String text) throws InterruptedException {
        final CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class, open).setup().get();
        final RecyclerView editor = (RecyclerView) create.findViewById(R.id.id_edit_component);
        // The editor is a RecyclerView whose row 0 holds the title field and row 1 the text field,
        // so the wait needs at least two children.
        waitFor("the editor's fields", () -> editor.getChildCount() >= 2);
        ((EditText) editor.getChildAt(0).findViewById(R.id.chapter_title_et)).setText(title);
        ((EditText) editor.getChildAt(1).findViewById(R.id.id_item_text_component)).setText(text);
        return create;
    }

    @Test
    public void aTypedTopicIsCreatedAndAdded() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        server.getStore().list("posts").add(json.parse("{\"postId\":1,\"uid\":7,\"title\":\"雪夜随笔\"}"));
        // Opened with a postId extra for post 1, so the screen has a post to attach topics to.
        ForumTopicActivity forums = Robolectric.buildActivity(ForumTopicActivity.class,
                new Intent().putExtra("postId", 1)).setup().get();
        tap(forums.findViewById(R.id.hint));
        // A one-element array lets the lambda keep the fragment view it finds.
        final View[] addTopic = new View[1];
        waitFor("the topic screen", () -> {
            // Every fragment is scanned for an AddTopicFragment; if several match, the last one
            // wins.
            for (Fragment f : forums.getSupportFragmentManager().getFragments()) {
                if (f instanceof AddTopicFragment) {
                    addTopic[0] = f.getView();
                }
            }
            return addTopic[0] != null && addTopic[0].isShown();
        });
        final CloudEditText typed = (CloudEditText) addTopic[0].findViewById(R.id.et_tag);
        typed.setText("踏雪");
        // Typing offers the text wrapped in # marks as a topic to create.
        waitFor("the typed topic offered", () -> shownTexts(addTopic[0]).contains("#踏雪#"));
        tap(addTopic[0], "#踏雪#");
        // One span in the CloudEditText shows that the topic was taken into the field.
        waitFor("the topic created", () -> typed.getSpanList().size() == 1);
        // The created topic gets id 1, since the store held no topics before.
        assertEquals(1, server.getStore().find("topics", "topic", "踏雪").get("topicId").getAsInt());
        tap(addTopic[0].findViewById(R.id.titlebar_right_tv));
        final View added = forums.findViewById(R.id.added_topic);
        // After confirming, the added-topic area lists 踏雪 alone.
        waitFor("the topic added", () -> shownTexts(added).equals("踏雪\n"));
    }
}
