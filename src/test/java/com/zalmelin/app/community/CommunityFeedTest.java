package com.zalmelin.app.community;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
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

/**
 * C01, C09: the community tab lists the forums, the featured posts, the newest and the hottest posts; a forum
 * opens with its header and only its own posts.
 */
public class CommunityFeedTest extends StartTestBase {

    @Test
    public void tabListsForumsFeaturedNewestAndHottestAndAForumItsOwnPosts() throws Exception {
        storeUser();
        Store store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("forums").add(json.parse("{\"forumId\":3,\"forum\":\"闲聊\",\"orders\":1}"));
        store.list("forums").add(json.parse("{\"forumId\":4,\"forum\":\"同人\",\"orders\":2}"));
        store.list("posts").add(json.parse("{\"postId\":1,\"uid\":8,\"title\":\"热帖\",\"summary\":\"大家都在看\","
                + "\"createTime\":\"2024-01-01 00:00:00\",\"lastReplyTime\":\"2024-01-01 00:00:00\",\"likeCount\":5,\"replyCount\":2,\"imageTypes\":[],"
                + "\"topic\":[],\"forumId\":4,\"recommend\":1}"));
        store.list("posts").add(json.parse("{\"postId\":2,\"uid\":8,\"title\":\"新帖\",\"summary\":\"刚刚写好\","
                + "\"createTime\":\"2024-02-01 00:00:00\",\"lastReplyTime\":\"2024-02-01 00:00:00\",\"likeCount\":0,\"replyCount\":0,\"imageTypes\":[],"
                + "\"topic\":[],\"forumId\":3}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("doNoLogin", true)).setup().get();
        ViewGroup row = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0);
        row.getChildAt(3).performClick();
        final Fragment community = home.getSupportFragmentManager().findFragmentByTag("3");
        waitFor("the community tab", () -> community.getView() != null);
        final RecyclerView forums = (RecyclerView) community.getView().findViewById(R.id.recycler_view_head);
        final RecyclerView featured = (RecyclerView) community.getView().findViewById(R.id.choiceness);
        waitFor("the forums and the featured post", () -> forums.getAdapter().getItemCount() == 2
                && featured.getAdapter().getItemCount() == 1);
        final List<Fragment> pages = community.getChildFragmentManager().getFragments();
        waitFor("both lists", () -> pages.size() == 2 && titles(pages.get(0)).length() > 0
                && titles(pages.get(1)).length() > 0);
        assertEquals("新帖热帖", titles(pages.get(0)));
        assertEquals("热帖新帖", titles(pages.get(1)));

        forums.measure(0, 0);
        forums.layout(0, 0, 1000, 300);
        forums.getChildAt(0).performClick();
        Intent open = nextStarted(home);
        assertEquals("3", open.getStringExtra("fid"));
        final PostTypeActivity forum = Robolectric.buildActivity(PostTypeActivity.class, open).setup().get();
        final ViewGroup bar = (ViewGroup) forum.findViewById(R.id.title_layout).getParent();
        waitFor("the forum's header", () -> {
            for (int i = 0; i < bar.getChildCount(); i++) {
                if (bar.getChildAt(i).getId() == R.id.title) {
                    return "闲聊".equals(((TextView) bar.getChildAt(i)).getText().toString());
                }
            }
            return false;
        });
        final List<Fragment> forumPages = forum.getSupportFragmentManager().getFragments();
        waitFor("the forum's posts", () -> !forumPages.isEmpty() && titles(forumPages.get(0)).length() > 0);
        assertEquals("新帖", titles(forumPages.get(0)));
    }

    static String titles(Fragment page) {
        if (page.getView() == null) {
            return "";
        }
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1600);
            titles.append(((TextView) list.getLayoutManager().findViewByPosition(i).findViewById(R.id.title)).getText());
        }
        return titles.toString();
    }
}
