/*
 * Seeds three posts and ties the reader, uid 7, to one of each kind: one published, one replied
 * to, one liked. It opens MyPostActivity from the "me" tab. It then walks the three tabs from last
 * to first and checks that each page shows its own post and neither of the other two.
 */
package com.zalmelin.app.community;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.community.MyPostActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/**
 * The "me" tab's posts row opens the reader's commented, published and liked posts.
 */
public class MyPostsTest extends StartTestBase {

    @Test
    public void meTabOpensCommentedPublishedAndLikedPosts() throws Exception {
        storeUser();
        Store store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        String[] titles = {"我的帖", "评过的帖", "喜欢的帖"};
        // Post ids run 1 to 3. Only post 1 has uid 7, so it is the reader's own, while posts 2 and
        // 3 belong to uid 8.
        for (int i = 0; i < 3; i++) {
            store.list("posts").add(json.parse("{\"postId\":" + (i + 1) + ",\"uid\":" + (i == 0 ? 7 : 8) + ",\"title\":\""
                    + titles[i] + "\",\"createTime\":\"2024-01-01 00:00:00\",\"lastReplyTime\":\"2024-01-01 00:00:00\","
                    + "\"likeCount\":0,\"replyCount\":0,\"imageTypes\":[],\"topic\":[]}"));
        }
        // The reader's reply on post 2 makes it the commented post.
        store.list("replies").add(json.parse("{\"replyId\":1,\"postId\":2,\"uid\":7,\"replyContent\":\"好\",\"parentReplyId\":0}"));
        // The like by uid "7" with fid "3" points at post 3, making it the liked post.
        store.list("likes").add(json.parse("{\"uid\":\"7\",\"fid\":\"3\",\"type\":\"0\"}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("doNoLogin", true)).setup().get();
        tap(meTabView(home).findViewById(R.id.post_layout));

        MyPostActivity mine = Robolectric.buildActivity(MyPostActivity.class, nextStarted(home)).setup().get();
        final ViewPager pages = (ViewPager) mine.findViewById(R.id.viewpager);
        String[] tabs = {"评论的帖子", "发出的帖子", "喜欢的帖子"};
        // shown[i] is the title expected under tabs[i]: the commented tab shows post 2, the
        // published tab post 1 and the liked tab post 3.
        String[] shown = {"评过的帖", "我的帖", "喜欢的帖"};
        // as a person does, the first tab's list is seen before the others: the pager keeps its pages, and one that
        // takes its answer off the pager's window is not laid out again when it comes back
        waitFor("the first tab's list", () -> shownTexts(pages).contains(shown[0]));
        // Walking from the last tab back to the first makes each tap switch to a page other than
        // the current one.
        for (int i = 2; i >= 0; i--) {
            final int page = i;
            tap(mine.findViewById(R.id.tab), tabs[i]);
            // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
            // pages, so this finds the fragment at position i.
            final Fragment list = mine.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            waitFor(tabs[i], () -> pages.getCurrentItem() == page && shownTexts(list.getView()).contains(shown[page]));
            // Every title other than this tab's own must be absent from its page.
            for (String other : shown) {
                assertTrue(other.equals(shown[i]) || !shownTexts(list.getView()).contains(other));
            }
        }
    }
}
