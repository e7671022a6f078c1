/*
 * Tests the fish guide page. User 7 is stored as the current user, server users 7 and 8 are seeded
 * along with four fish tasks, and the me tab opens and waits for a ¥ income before the fish row is
 * tapped. The test checks the shown invite code and share limit and copies the code to the system
 * clipboard. It then redeems friend 8's code F00008 and checks the fish counts of both users.
 */
package com.zalmelin.app.wallet;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.FishIllustrationActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.start.StartTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The fish guide, from the me tab's fish row: my invite code shown and copied, and a friend's code redeemed for fish. */
public class FishGuideTest extends StartTestBase {

    @Test
    public void inviteCodeCopiedAndFriendsCodeRedeemed() throws Exception {
        // The local current user carries token t7 and uid 7, matching the server record seeded
        // next.
        UserDao.updateCurrentUser("{\"first\":\"0\",\"token\":\"t7\",\"user_info\":{\"uid\":\"7\",\"nickname\":\"reader\",\"phone\":\"13800000007\"}}");
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\",\"phone\":\"13800000007\",\"fish\":3,"
                + "\"current_amount\":\"0\"}"));
        server.getStore().list("users").add(json.parse("{\"uid\":\"8\",\"nickname\":\"friend\",\"invite_code\":\"F00008\",\"fish\":0}"));
        server.getStore().list("fish_tasks").add(json.parse("{\"task\":\"review\",\"fish\":\"2\",\"count\":\"5\"}"));
        server.getStore().list("fish_tasks").add(json.parse("{\"task\":\"share\",\"fish\":\"3\",\"count\":\"2\"}"));
        server.getStore().list("fish_tasks").add(json.parse("{\"task\":\"book\",\"fish\":\"1\",\"count\":\"3\"}"));
        // Only this task gives its fish as a number, 10, which is the amount the redemption is
        // later expected to grant.
        server.getStore().list("fish_tasks").add(json.parse("{\"task\":\"invite\",\"fish\":10,\"count\":\"1\"}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        View me = meTabView(home);
        final TextView income = (TextView) me.findViewById(R.id.tv_income_cnt);
        waitFor("the me tab's user and income loaded", () -> income.getText().toString().startsWith("\u00a5"));
        tap(me.findViewById(R.id.ll_fish));
        FishIllustrationActivity guide = Robolectric.buildActivity(FishIllustrationActivity.class, nextStarted(home)).setup().get();
        final TextView code = (TextView) guide.findViewById(R.id.invite_code);
        waitFor("my invite code", () -> "Z00007".equals(code.getText().toString()));
        final TextView shares = (TextView) guide.findViewById(R.id.share_limit);
        // The limit of 2 matches the share task's count of "2".
        waitFor("the day's shares that give fish", () -> "2".equals(shares.getText().toString()));
        tap(guide.findViewById(R.id.tv_copy));
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy must put a clip whose first item contains the code on the system clipboard.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("Z00007"));

        ((EditText) guide.findViewById(R.id.et_check_code)).setText("F00008");
        tap(guide.findViewById(R.id.tv_commit));
        final JsonObject user = server.getStore().find("users", "uid", "7");
        // The invited_by property appearing on user 7 marks the redemption as done.
        waitFor("the friend's code redeemed", () -> user.has("invited_by"));
        // 3 + 10 = 13: the user's starting 3 fish plus the invite task's 10.
        assertEquals(13, user.get("fish").getAsInt());
        // The friend goes from 0 fish to 10.
        assertEquals(10, server.getStore().find("users", "uid", "8").get("fish").getAsInt());
    }
}
