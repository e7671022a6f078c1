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
import static org.junit.Assert.assertNotNull;

/**
 * Fans and follows (A13-J8, J5, J9): the me tab's fans count opens my fans, a fan is followed back from the
 * list, their profile then offers a private message, unfollowing there asks first and drops the follow, and
 * following again counts the fan again.
 */
public class FollowTest extends AccountTestBase {

    @Test
    public void followBackAFanThenUnfollowFromTheProfile() throws Exception {
        storeUsers("8>7");
        View me = openMeTab();
        me.findViewById(R.id.tv_fans_cnt).performClick();
        Intent intent = nextStarted((Activity) me.getContext());
        assertEquals(MemberFansListActivity.class.getName(), intent.getComponent().getClassName());
        MemberFansListActivity fans = Robolectric.buildActivity(MemberFansListActivity.class, intent).setup().get();
        ListView list = (ListView) fans.findViewById(R.id.list_view);
        waitFor("the fan", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("editor", text(row, R.id.tv_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_add).getVisibility());

        row.findViewById(R.id.subscribe_btn).performClick();
        waitFor("the follow back", () -> list.getAdapter().getView(0, null, list)
                .findViewById(R.id.layout_friend).getVisibility() == View.VISIBLE);
        assertEquals(2, server.getStore().list("follows").size());
        row = list.getAdapter().getView(0, null, list);

        row.performClick();
        intent = nextStarted(fans);
        assertEquals(PersonalCenterActivity.class.getName(), intent.getComponent().getClassName());
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
        waitFor("the fan's profile", () -> "editor".equals(text(profile.getWindow().getDecorView(), R.id.user_name)));
        assertEquals("1", text(profile.getWindow().getDecorView(), R.id.fans_count));
        profile.findViewById(R.id.layout_message).performClick();
        assertEquals(8, nextStarted(profile).getIntExtra("chatUserId", 0));

        profile.findViewById(R.id.layout_follow).performClick();
        SimpleDialog confirm = (SimpleDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.btn_ok).performClick();
        waitFor("the unfollow", () -> server.getStore().list("follows").size() == 1);
        waitFor("the fans count", () -> "0".equals(text(profile.getWindow().getDecorView(), R.id.fans_count)));

        profile.findViewById(R.id.layout_follow).performClick();
        waitFor("the follow", () -> server.getStore().list("follows").size() == 2);
        waitFor("the fans count", () -> "1".equals(text(profile.getWindow().getDecorView(), R.id.fans_count)));
    }
}
