package com.zalmelin.app.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.fragment.HomeMessageFragment;
import com.zalmelin.app.start.StartTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The "me" tab lists the reader's message sessions: a message waiting in the store shows as its session's preview.
 */
public class HomeMessageTest extends StartTestBase {

    @Test
    public void meTabShowsTheWaitingMessage() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\": \"7\", \"token\": \"t7\", \"nickname\": \"reader\"}"));
        server.getStore().list("users").add(json.parse("{\"uid\": \"8\", \"nickname\": \"editor\"}"));
        server.getStore().list("messages").add(json.parse("{\"sessionid\": 3, \"send_uid\": \"8\", \"received_uid\": \"7\","
                + " \"content\": \"<b>Your book is on the list</b>\", \"time\": 1700000000, \"read\": 0}"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("doNoLogin", true)).setup().get();
        ViewGroup row = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0);
        row.getChildAt(4).performClick();

        final RecyclerView[] list = new RecyclerView[1];
        waitFor("the message session", () -> {
            for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
                for (android.support.v4.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof HomeMessageFragment && child.getView() != null) {
                        list[0] = (RecyclerView) child.getView().findViewById(R.id.recyclerview);
                    }
                }
            }
            if (list[0] == null || list[0].getAdapter().getItemCount() == 0) {
                return false;
            }
            list[0].measure(0, 0);
            list[0].layout(0, 0, 1000, 2000);
            return list[0].getChildCount() > 0;
        });
        TextView content = (TextView) list[0].getChildAt(0).findViewById(R.id.tv_content);
        TextView name = (TextView) list[0].getChildAt(0).findViewById(R.id.tv_name);
        assertEquals("Your book is on the list", content.getText().toString());
        assertEquals("editor", name.getText().toString());
    }
}
