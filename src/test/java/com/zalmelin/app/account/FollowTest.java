/*
 * Checks the fans list and a fan's profile as seen by user 7, who is followed by user 8
 * ("editor"). In the first test a fan is followed back from their list row, their profile is
 * opened, and a follow is dropped and then made again. Each step is checked in the server's
 * follows list and in the profile's fans count. The second test checks that a long press on a row
 * opens a dialog and no screen. Rows are found by the name they show.
 */
package com.zalmelin.app.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.MemberFansListActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.dialog.SimpleDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fans and follows: the me tab's fans count opens my fans, a fan is followed back from the
 * list, their profile then offers a private message, unfollowing there asks first and drops the follow, and
 * following again counts the fan again.
 */
public class FollowTest extends AccountTestBase {

    /**
     * Five steps in order: open the list, follow back, open the profile, unfollow with
     * confirmation, and follow again.
     */
    @Test
    public void followBackAFanThenUnfollowFromTheProfile() throws Exception {
        // "8>7" stores a single follow, user 8 following user 7, so the me tab's fans count leads
        // to a list holding only editor.
        storeUsers("8>7");
        View me = openMeTab();
        tap(me.findViewById(R.id.tv_fans_cnt));
        Intent intent = nextStarted((Activity) me.getContext());
        assertEquals(MemberFansListActivity.class.getName(), intent.getComponent().getClassName());
        MemberFansListActivity fans = Robolectric.buildActivity(MemberFansListActivity.class, intent).setup().get();
        View screen = fans.getWindow().getDecorView();
        // The list loads asynchronously, so the test waits until it is shown and has at least one
        // row before looking up editor's row.
        waitFor("the fan", () -> fans.findViewById(R.id.list_view).isShown() && ((ListView) fans.findViewById(R.id.list_view)).getChildCount() > 0);
        View row = row(screen, "editor");
        // the list shows its title, and its empty text only when it is empty
        assertEquals("粉丝", text(screen, R.id.titlebar_title_tv));
        assertFalse(fans.findViewById(R.id.no_data_notice_tv).isShown());
        // Before a follow back, the row offers the add button; after it, the row shows
        // layout_friend instead.
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_add).getVisibility());

        tap(row.findViewById(R.id.subscribe_btn));
        // The row is looked up again rather than reusing row, so the check does not depend on the
        // old row view still being the one on screen after the list updates.
        waitFor("the follow back", () -> row(screen, "editor").findViewById(R.id.layout_friend).isShown());
        // Two follows now: the stored 8>7 and the new 7>8.
        assertEquals(2, server.getStore().list("follows").size());

        tap(row(screen, "editor"));
        intent = nextStarted(fans);
        assertEquals(PersonalCenterActivity.class.getName(), intent.getComponent().getClassName());
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
        waitFor("the fan's profile", () -> "editor".equals(text(profile.getWindow().getDecorView(), R.id.user_name)));
        // Editor's fans count is 1, which is user 7's follow-back.
        assertEquals("1", text(profile.getWindow().getDecorView(), R.id.fans_count));
        tap(profile.findViewById(R.id.layout_message));
        // The message button starts a chat with the profile's user, so the chat extra holds 8.
        assertEquals(8, nextStarted(profile).getIntExtra("chatUserId", 0));

        tap(profile.findViewById(R.id.layout_follow));
        SimpleDialog confirm = (SimpleDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // Unfollowing is only sent after the confirmation dialog's OK, which takes follows from 2
        // back to 1 and editor's fans count from 1 to 0.
        tap(confirm.findViewById(R.id.btn_ok));
        waitFor("the unfollow", () -> server.getStore().list("follows").size() == 1);
        waitFor("the fans count", () -> "0".equals(text(profile.getWindow().getDecorView(), R.id.fans_count)));

        // Following again asks nothing and restores both counts.
        tap(profile.findViewById(R.id.layout_follow));
        waitFor("the follow", () -> server.getStore().list("follows").size() == 2);
        waitFor("the fans count", () -> "1".equals(text(profile.getWindow().getDecorView(), R.id.fans_count)));
    }

    @Test
    public void longPressOnAFanAsksToRemoveAndOpensNoProfile() throws Exception {
        storeUsers("8>7");
        View me = openMeTab();
        tap(me.findViewById(R.id.tv_fans_cnt));
        MemberFansListActivity fans = Robolectric.buildActivity(MemberFansListActivity.class,
                nextStarted((Activity) me.getContext())).setup().get();
        View screen = fans.getWindow().getDecorView();
        waitFor("the fan", () -> ((ListView) fans.findViewById(R.id.list_view)).getChildCount() > 0);

        // A long press shows a dialog for removing the fan; it must not also act as a tap that
        // opens editor's profile.
        longPress(row(screen, "editor"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(fans).getNextStartedActivity());
    }
}
