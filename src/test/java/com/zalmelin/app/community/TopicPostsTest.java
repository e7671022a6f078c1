package com.zalmelin.app.community;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.community.CommunityTagActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * C10: a topic chip on a post row opens the topic with its header and only the posts that carry it.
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
        ViewGroup row = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0);
        row.getChildAt(3).performClick();
        final Fragment community = home.getSupportFragmentManager().findFragmentByTag("3");
        waitFor("the community's newest posts", () -> !community.getChildFragmentManager().getFragments().isEmpty()
                && community.getChildFragmentManager().getFragments().get(0).getView() != null);
        final RecyclerView list = (RecyclerView) community.getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.recycler_view);
        waitFor("the post rows", () -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1600);
        ViewGroup chips = (ViewGroup) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tag_layout);
        assertEquals("初雪", ((TextView) chips.getChildAt(0).findViewById(R.id.name)).getText().toString());
        chips.getChildAt(0).performClick();

        final CommunityTagActivity topic = Robolectric.buildActivity(CommunityTagActivity.class, nextStarted(home))
                .setup().get();
        assertEquals("初雪", ((TextView) topic.findViewById(R.id.tag_name)).getText().toString());
        final List<Fragment> pages = topic.getSupportFragmentManager().getFragments();
        waitFor("the topic's posts", () -> !pages.isEmpty() && CommunityFeedTest.titles(pages.get(0)).length() > 0);
        assertEquals("雪夜随笔", CommunityFeedTest.titles(pages.get(0)));
    }
}
