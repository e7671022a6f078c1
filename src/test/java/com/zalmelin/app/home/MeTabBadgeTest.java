/*
 * Seeds four messages to reader 7 across sessions 3 and 4, three unread and one read, then opens
 * HomeActivity and taps the fifth tab. That tab's badge must then show the unread total, 3: two
 * unread in session 3 plus one unread in session 4, with session 4's read message left out.
 */
package com.zalmelin.app.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.start.StartTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The me tab's message sessions count the messages not read yet, across sessions, and the tab's badge shows
 * that total; read ones are not counted.
 */
public class MeTabBadgeTest extends StartTestBase {

    @Test
    public void unreadMessagesShowOnTheMeTabsBadge() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        server.getStore().list("users").add(json.parse("{\"uid\":\"8\",\"nickname\":\"editor\"}"));
        server.getStore().list("users").add(json.parse("{\"uid\":\"9\",\"nickname\":\"poet\"}"));
        server.getStore().list("messages").add(json.parse("{\"sessionid\":3,\"send_uid\":\"8\",\"received_uid\":\"7\","
                + "\"content\":\"一\",\"time\":1700000000,\"read\":0}"));
        server.getStore().list("messages").add(json.parse("{\"sessionid\":3,\"send_uid\":\"8\",\"received_uid\":\"7\","
                + "\"content\":\"二\",\"time\":1700000100,\"read\":0}"));
        server.getStore().list("messages").add(json.parse("{\"sessionid\":4,\"send_uid\":\"9\",\"received_uid\":\"7\","
                + "\"content\":\"三\",\"time\":1700000200,\"read\":0}"));
        // The only message with read 1, so it is the one the total of 3 leaves out.
        server.getStore().list("messages").add(json.parse("{\"sessionid\":4,\"send_uid\":\"9\",\"received_uid\":\"7\","
                + "\"content\":\"旧\",\"time\":1600000000,\"read\":1}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        // The tab bar's first child holds the tabs; index 4 is the me tab.
        ViewGroup row = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0);
        tap(row.getChildAt(4));
        final TextView badge = (TextView) row.getChildAt(4).findViewById(R.id.home_message_count_tv);
        // The badge must be visible and have text before its value is read, because the count is
        // filled in only after the sessions load.
        waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE && badge.getText().length() > 0);
        assertEquals("3", badge.getText().toString());
    }
}
