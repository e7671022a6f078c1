package com.zalmelin.app.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.AttentionUsersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The follow list from the me tab (A13-J6, J7): following nobody, it offers the recommended users ticked; one
 * tap follows them all on the server stand-in, and the list then shows them.
 */
public class AttentionTest extends AccountTestBase {

    @Test
    public void followsTheRecommendedUsersThenListsThem() throws Exception {
        storeUsers();
        View me = openMeTab();
        me.findViewById(R.id.tv_follow_cnt).performClick();
        Intent intent = nextStarted((Activity) me.getContext());
        assertEquals(AttentionUsersActivity.class.getName(), intent.getComponent().getClassName());
        AttentionUsersActivity follows = Robolectric.buildActivity(AttentionUsersActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) follows.findViewById(R.id.attention_users_recyclerView);
        waitFor("the recommended users", () -> shown(list, "poet"));

        follows.findViewById(R.id.tv_attention_users).performClick();
        waitFor("the follows", () -> server.getStore().list("follows").size() == 2);
        waitFor("the followed users", () -> list.getLayoutManager() instanceof android.support.v7.widget.LinearLayoutManager
                && shown(list, "editor") && shown(list, "poet"));
    }

    private static boolean shown(RecyclerView list, String name) {
        if (list.getAdapter() == null) {
            return false;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (tv != null && name.equals(tv.getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
