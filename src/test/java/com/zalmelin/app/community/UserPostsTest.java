package com.zalmelin.app.community;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.fragment.community.MyPostItemFragment;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * C12: the avatar on a community post opens its writer's profile, whose posts tab lists that writer's posts only.
 */
public class UserPostsTest extends StartTestBase {

    @Test
    public void avatarOpensTheWritersProfileWithTheirPosts() throws Exception {
        storeUser();
        Store store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("users").add(json.parse("{\"uid\":8,\"nickname\":\"editor\"}"));
        store.list("posts").add(json.parse("{\"postId\":1,\"uid\":8,\"title\":\"编辑的帖\",\"summary\":\"\","
                + "\"createTime\":\"2024-01-01 00:00:00\",\"lastReplyTime\":\"2024-01-01 00:00:00\",\"likeCount\":0,\"replyCount\":0,\"imageTypes\":[],\"topic\":[]}"));
        store.list("posts").add(json.parse("{\"postId\":2,\"uid\":7,\"title\":\"我的帖\",\"summary\":\"\","
                + "\"createTime\":\"2023-01-01 00:00:00\",\"lastReplyTime\":\"2023-01-01 00:00:00\",\"likeCount\":0,\"replyCount\":0,\"imageTypes\":[],\"topic\":[]}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("doNoLogin", true)).setup().get();
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0)).getChildAt(3).performClick();
        final Fragment community = home.getSupportFragmentManager().findFragmentByTag("3");
        waitFor("the newest posts", () -> community.getView() != null && community.getChildFragmentManager().getFragments().size() == 2
                && CommunityFeedTest.titles(community.getChildFragmentManager().getFragments().get(0)).equals("我的帖编辑的帖"));
        RecyclerView newest = (RecyclerView) community.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        newest.getLayoutManager().findViewByPosition(1).findViewById(R.id.author_icon).performClick();
        Intent intent = nextStarted(home);
        assertEquals(8, intent.getIntExtra("key_intent_id", 0));

        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
        waitFor("the profile", () -> "editor".equals(((TextView) profile.findViewById(R.id.user_name)).getText().toString()));
        ((ViewGroup) ((ViewGroup) profile.findViewById(R.id.tab)).getChildAt(0)).getChildAt(2).performClick();
        final Fragment[] posts = new Fragment[1];
        waitFor("the writer's posts", () -> {
            for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyPostItemFragment) {
                    posts[0] = f;
                }
            }
            return posts[0] != null && posts[0].getView() != null && titles(posts[0]).length() > 0;
        });
        assertEquals("编辑的帖", titles(posts[0]));
    }

    private static String titles(Fragment page) {
        ListView list = (ListView) page.getView().findViewById(R.id.listview);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View title = list.getAdapter().getView(i, null, list).findViewById(R.id.title);
            if (title instanceof TextView) {
                titles.append(((TextView) title).getText());
            }
        }
        return titles.toString();
    }
}
