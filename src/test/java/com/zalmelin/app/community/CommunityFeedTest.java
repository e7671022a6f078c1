/*
 * Seeds two forums and two posts, opens the home screen's community tab and checks its forum row,
 * its featured block and its newest and hottest pages. It then opens one forum and checks that
 * only that forum's posts are listed. The posts differ in create time, like count, forum and
 * recommend flag, so each check can tell the lists apart.
 */
package com.zalmelin.app.community;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.community.PostTypeActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The community tab lists the forums, the featured posts, the newest and the hottest posts; a forum
 * opens with its header and only its own posts.
 */
public class CommunityFeedTest extends StartTestBase {

    @Test
    public void tabListsForumsFeaturedNewestAndHottestAndAForumItsOwnPosts() throws Exception {
        storeUser();
        Store store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        // orders 1 and 2 put 闲聊 before 同人 in the head row, which the exact-match check expects.
        store.list("forums").add(json.parse("{\"forumId\":3,\"forum\":\"闲聊\",\"orders\":1}"));
        store.list("forums").add(json.parse("{\"forumId\":4,\"forum\":\"同人\",\"orders\":2}"));
        // Post 1 is older, has 5 likes, is recommended and belongs to forum 4.
        store.list("posts").add(json.parse("{\"postId\":1,\"uid\":8,\"title\":\"热帖\",\"summary\":\"大家都在看\","
                + "\"createTime\":\"2024-01-01 00:00:00\",\"lastReplyTime\":\"2024-01-01 00:00:00\",\"likeCount\":5,\"replyCount\":2,\"imageTypes\":[],"
                + "\"topic\":[],\"forumId\":4,\"recommend\":1}"));
        // Post 2 is newer, has no likes, is not recommended and belongs to forum 3.
        store.list("posts").add(json.parse("{\"postId\":2,\"uid\":8,\"title\":\"新帖\",\"summary\":\"刚刚写好\","
                + "\"createTime\":\"2024-02-01 00:00:00\",\"lastReplyTime\":\"2024-02-01 00:00:00\",\"likeCount\":0,\"replyCount\":0,\"imageTypes\":[],"
                + "\"topic\":[],\"forumId\":3}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("doNoLogin", true)).setup().get();
        final View tab = openCommunity(home);
        final RecyclerView forums = (RecyclerView) tab.findViewById(R.id.recycler_view_head);
        // equals with newline-ended names proves both the order and that no other forum is shown.
        waitFor("the forums and the featured post", () -> shownTexts(forums).equals("闲聊\n同人\n")
                && shownTexts(tab.findViewById(R.id.choiceness)).contains("热帖"));
        // Tag "3" is the community tab's fragment. Its child pages are the newest list at index 0
        // and the hottest at index 1.
        final List<Fragment> pages = home.getSupportFragmentManager().findFragmentByTag("3").getChildFragmentManager().getFragments();
        waitFor("the newest posts", () -> shownTexts(pages.get(0).getView()).contains("新帖"));
        // Newest first: post 2, created 2024-02-01, comes before post 1, created 2024-01-01.
        assertTrue(Shown.before(pages.get(0).getView(), "新帖", "热帖"));
        tap(tab, "热门");
        waitFor("the hottest posts", () -> shownTexts(pages.get(1).getView()).contains("热帖"));
        // Hottest first: post 1 with 5 likes comes before post 2 with 0.
        assertTrue(Shown.before(pages.get(1).getView(), "热帖", "新帖"));

        tap(tab, "闲聊");
        Intent open = nextStarted(home);
        // Forum 闲聊 has forumId 3, passed on as the string extra "fid".
        assertEquals("3", open.getStringExtra("fid"));
        final PostTypeActivity forum = Robolectric.buildActivity(PostTypeActivity.class, open).setup().get();
        final View screen = forum.getWindow().getDecorView();
        waitFor("the forum's header and its post", () -> "闲聊".equals(((TextView) forum.findViewById(R.id.title)).getText().toString())
                && shownTexts(screen).contains("新帖"));
        // Post 1 is in forum 4, so forum 3's page must not show it.
        assertFalse(shownTexts(screen).contains("热帖"));
    }

    /** Taps the home screen's community tab and gives its view. */
    static View openCommunity(HomeActivity home) throws InterruptedException {
        // The tab bar's first child holds the tabs. Index 3 is the community tab, whose fragment
        // is tagged "3".
        tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0)).getChildAt(3));
        final Fragment community = home.getSupportFragmentManager().findFragmentByTag("3");
        waitFor("the community tab", () -> community.getView() != null);
        return community.getView();
    }
}
