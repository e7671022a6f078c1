/*
 * Checks that a post's avatar opens its writer's profile, and that the profile's posts tab lists
 * only that writer's posts. Two users are stored, the reader (uid 7) and an editor (uid 8), each
 * with one post. The test taps the avatar on the editor's row in the community feed and checks
 * that the started intent names uid 8. It then builds the profile from that intent, switches to
 * the posts tab and waits for the posts fragment's list.
 */
package com.zalmelin.app.community;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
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
import static org.junit.Assert.assertFalse;

/**
 * The avatar on a community post opens its writer's profile, whose posts tab lists that writer's posts only.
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
        // The reader's own post has the earlier createTime; it must be absent from the editor's
        // list, so a profile that listed every post would fail.
        store.list("posts").add(json.parse("{\"postId\":2,\"uid\":7,\"title\":\"我的帖\",\"summary\":\"\","
                + "\"createTime\":\"2023-01-01 00:00:00\",\"lastReplyTime\":\"2023-01-01 00:00:00\",\"likeCount\":0,\"replyCount\":0,\"imageTypes\":[],\"topic\":[]}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("doNoLogin", true)).setup().get();
        final View tab = CommunityFeedTest.openCommunity(home);
        waitFor("the newest posts", () -> shownTexts(tab).contains("编辑的帖"));
        tap(Shown.row(withText(tab, "编辑的帖")).findViewById(R.id.author_icon));
        Intent intent = nextStarted(home);
        // getIntExtra falls back to 0, so a missing or differently keyed id fails here rather than
        // passing by chance.
        assertEquals(8, intent.getIntExtra("key_intent_id", 0));

        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
        waitFor("the profile", () -> "editor".equals(((TextView) profile.findViewById(R.id.user_name)).getText().toString()));
        // The third child of the tab strip's first child is tapped as the posts tab.
        tap(((ViewGroup) ((ViewGroup) profile.findViewById(R.id.tab)).getChildAt(0)).getChildAt(2));
        // A one-slot array lets the lambda below keep the fragment it finds, since a lambda can
        // only capture effectively final locals.
        final Fragment[] posts = new Fragment[1];
        waitFor("the writer's posts", () -> {
            for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyPostItemFragment) {
                    posts[0] = f;
                }
            }
            return posts[0] != null && posts[0].getView() != null && shownTexts(posts[0].getView()).contains("编辑的帖");
        });
        assertFalse(shownTexts(posts[0].getView()).contains("我的帖"));
    }
}
