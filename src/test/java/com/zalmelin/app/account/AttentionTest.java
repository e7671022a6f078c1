package com.zalmelin.app.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AttentionUsersActivity;
import com.zalmelin.app.activity.SubscibeUsersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The follow list from the me tab: following nobody, it offers the recommended users ticked; one
 * tap follows them all on the server stand-in, and the list then shows them.
 */
public class AttentionTest extends AccountTestBase {

    @Test
    public void followsTheRecommendedUsersThenListsThem() throws Exception {
        // No follows are seeded, so users 8 and 9 are both candidates for the recommended list.
        storeUsers();
        View me = openMeTab();
        tap(me.findViewById(R.id.tv_follow_cnt));
        Intent intent = nextStarted((Activity) me.getContext());
        assertEquals(AttentionUsersActivity.class.getName(), intent.getComponent().getClassName());
        AttentionUsersActivity follows = Robolectric.buildActivity(AttentionUsersActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) follows.findViewById(R.id.attention_users_recyclerView);
        View screen = follows.getWindow().getDecorView();
        // Waiting for poet ensures the recommendation answer has arrived before the title is
        // checked or anything is tapped.
        waitFor("the recommended users", () -> shows(screen, "poet"));
        assertEquals("关注", text(screen, R.id.titlebar_title_tv));

        tap(follows.findViewById(R.id.tv_attention_users));
        // Two new records, one for each of users 8 and 9, as nothing was followed before.
        waitFor("the follows", () -> server.getStore().list("follows").size() == 2);
        // Once follows exist, the list is redrawn as the followed users. The wait needs a
        // LinearLayoutManager and both names before it passes.
        waitFor("the followed users", () -> list.getLayoutManager() instanceof LinearLayoutManager
                && shows(list, "editor") && shows(list, "poet"));
    }

    /**
     * Following fewer than ten, with ten or more to recommend, the list shows a strip of recommended users whose
     * last tile opens them all.
     */
    @Test
    public void theRecommendedStripOpensAllRecommendedUsers() throws Exception {
        // "7>8" is split on > into a follow of user 8 by user 7. With users 20 to 29 added, eleven
        // users remain unfollowed, enough for the strip.
        storeUsers("7>8");
        for (int uid = 20; uid < 30; uid++) {
            server.getStore().list("users").add(new JsonParser().parse("{\"uid\": \"" + uid + "\", \"nickname\": \"reader" + uid + "\"}"));
        }
        View me = openMeTab();
        tap(me.findViewById(R.id.tv_follow_cnt));
        AttentionUsersActivity follows = Robolectric.buildActivity(AttentionUsersActivity.class,
                nextStarted((Activity) me.getContext())).setup().get();
        View screen = follows.getWindow().getDecorView();
        // editor shows that the followed list itself is drawn, and 查看全部 is the strip's last tile.
        waitFor("the strip", () -> shows(screen, "editor") && shows(screen, "查看全部"));
        tap(screen, "查看全部");
        assertEquals(SubscibeUsersActivity.class.getName(), nextStarted(follows).getComponent().getClassName());
    }

    /** A ticked recommended user unticked in the full list stays unticked once the list is swiped away and back. */
    @Test
    public void aRecommendedUserUntickedStaysUntickedAfterSwipingBack() throws Exception {
        storeUsers("7>8");
        // Forty more users make the full list long enough that swiping to its end takes poet's row
        // off screen.
        for (int uid = 20; uid < 60; uid++) {
            server.getStore().list("users").add(new JsonParser().parse("{\"uid\": \"" + uid + "\", \"nickname\": \"reader" + uid + "\"}"));
        }
        View me = openMeTab();
        tap(me.findViewById(R.id.tv_follow_cnt));
        AttentionUsersActivity follows = Robolectric.buildActivity(AttentionUsersActivity.class,
                nextStarted((Activity) me.getContext())).setup().get();
        waitFor("the strip", () -> shows(follows.getWindow().getDecorView(), "查看全部"));
        tap(follows.getWindow().getDecorView(), "查看全部");
        SubscibeUsersActivity all = Robolectric.buildActivity(SubscibeUsersActivity.class, nextStarted(follows)).setup().get();
        View screen = all.getWindow().getDecorView();
        waitFor("the recommended users", () -> shows(screen, "poet"));
        // poet starts ticked; this tap unticks it.
        tap(screen, "poet");
        // Looking up reader59, the last user added, swipes the list through, so poet's row leaves
        // the screen before row looks it up again.
        withText(screen, "reader59");
        assertFalse(row(screen, "poet").isSelected());

        tap(all.findViewById(R.id.tv_attention_users));
        // The three records include the 7>8 follow stored at the start. The next line checks that
        // none of them points at user 9.
        waitFor("the follows", () -> server.getStore().list("follows").size() == 3);
        assertFalse(server.getStore().list("follows").toString().contains("\"follow_uid\":\"9\""));
    }
}
