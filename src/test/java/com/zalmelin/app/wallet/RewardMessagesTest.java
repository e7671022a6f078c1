/*
 * Checks that the app's reward link, opened on HomeActivity without login, launches
 * RewardMessageActivity and that its list shows only the gifts to the signed-in user's books. Two
 * books are stored: b41 belongs to uid 7 and b42 to uid 9. Each gets one reward from uid 8. The
 * list must name the giver and b41's title, and must leave b42 out.
 */
package com.zalmelin.app.wallet;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.view.ui.RewardMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rewards that my books received, opened by the app's reward link. */
public class RewardMessagesTest extends StartTestBase {

    @Test
    public void rewardLinkListsTheGiftsToMyBooks() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        server.getStore().list("users").add(json.parse("{\"uid\":\"8\",\"token\":\"t8\",\"nickname\":\"fan\",\"sex\":\"M\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"b41\",\"uid\":\"7\",\"name\":\"我的书\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"b42\",\"uid\":\"9\",\"name\":\"别人的书\"}"));
        // Both rewards come from fan, so the giver's name cannot tell them apart; only the book
        // names can.
        server.getStore().list("rewards").add(json.parse("{\"uid\":\"8\",\"bid\":\"b41\",\"tier\":\"1\",\"title\":\"棒棒糖\",\"coin\":\"100\",\"create_time\":1700000000}"));
        server.getStore().list("rewards").add(json.parse("{\"uid\":\"8\",\"bid\":\"b42\",\"tier\":\"1\",\"title\":\"棒棒糖\",\"coin\":\"100\",\"create_time\":1700000001}"));
        // The link is JumpUtils' scheme and host followed by the /reward path, and HomeActivity is
        // expected to forward it straight to RewardMessageActivity.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)
                .setData(Uri.parse(JumpUtils.SHEMETITLE + JumpUtils.SHEMEHOST + "/reward"))).setup().get();
        Intent open = nextStarted(home);
        assertEquals(RewardMessageActivity.class.getName(), open.getComponent().getClassName());
        RewardMessageActivity rewards = Robolectric.buildActivity(RewardMessageActivity.class, open).setup().get();
        final RecyclerView list = (RecyclerView) rewards.findViewById(R.id.recycler_view);
        waitFor("the gift to my book", () -> texts(list).contains("fan"));
        assertTrue(texts(list).contains("我的书"));
        // b42 belongs to uid 9, so its reward must not be listed.
        assertFalse(texts(list).contains("别人的书"));
    }
}
