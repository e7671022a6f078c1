/*
 * Checks that an entrant's avatar in the running events list opens that entrant's profile, even
 * when the user record, loaded from the writing data file, has no sex. The test gives that user
 * (uid 7) a token, a book and an entry under acid 1. It then walks from the writing page to the
 * events list and taps the first row's avatar.
 */
package com.zalmelin.app.events;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.account.AccountTestBase;
import com.zalmelin.app.activity.CallPapersActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.activity.ShovelActivity;
import com.zalmelin.app.fragment.ActiviteStartFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The writing data's new author, who never set a sex, has entered a book in the running event: the events list,
 * opened from the writing hub, shows the event with the author's avatar, which opens the author's profile.
 */
public class EventJoinersTest extends AccountTestBase {

    @Test
    public void eventListsTheAvatarOfAnAuthorWithNoSex() throws Exception {
        loadData("stubs/server/data/writing.json");
        storeUser();
        server.getStore().find("users", "uid", "7").addProperty("token", "t7");
        JsonParser json = new JsonParser();
        server.getStore().list("books").add(json.parse("{\"bid\":\"31\",\"uid\":\"7\",\"name\":\"雪原\",\"book_type\":1}"));
        server.getStore().list("activity_joins").add(json.parse("{\"acid\":\"1\",\"bid\":\"31\",\"uid\":\"7\"}"));

        ShovelActivity shovel = Robolectric.buildActivity(ShovelActivity.class).setup().get();
        tap(shovel.findViewById(R.id.layout_activity));
        CallPapersActivity papers = Robolectric.buildActivity(CallPapersActivity.class, nextStarted(shovel)).setup().get();
        // The list of the visible ActiviteStartFragment tab is picked as in CallForPapersTest's
        // events helper, then copied into a final local so the lambda below can use it.
        RecyclerView events = null;
        for (Fragment f : papers.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActiviteStartFragment && f.getUserVisibleHint()) {
                events = (RecyclerView) f.getView().findViewById(R.id.recycler_view);
            }
        }
        final RecyclerView list = events;
        // The wait needs both the event title and a header_icon in the first row, so the avatar is
        // bound before it is tapped.
        waitFor("the event with its entrant", () -> texts(list).contains("冬日征文") && list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.header_icon) != null);
        tap(list.getChildAt(0).findViewById(R.id.header_icon));
        Intent profile = nextStarted(papers);
        assertEquals(PersonalCenterActivity.class.getName(), profile.getComponent().getClassName());
        // The uid stored as the string "7" arrives as int 7, and the default 0 makes a missing id
        // fail.
        assertEquals(7, profile.getIntExtra("key_intent_id", 0));
    }
}
