/*
 * Seeds a post owned by uid 7 and two type "0" likes of it, then opens the likes screen through a
 * zalmelin view Intent with the fav path. Tapping the post row's icon strip must start
 * FavoriteListActivity with type "5", which lists both likers in order.
 */
package com.zalmelin.app.account;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.FavoriteListActivity;
import com.zalmelin.app.activity.LikeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Who liked an item: the likes screen, which the "fav" link opens, shows the likers' avatars on the
 * reader's post; tapping their row lists every user who liked it, from the server stand-in's likes.
 */
public class WhoLikedTest extends AccountTestBase {

    @Test
    public void thePostsLikersAreListed() throws Exception {
        storeUsers();
        JsonParser json = new JsonParser();
        server.getStore().list("posts").add(json.parse("{\"postId\": 1, \"uid\": 7, \"title\": \"雪夜随笔\"}"));
        // Each like points at the post through fid "1", the post's postId; the likers are uids 8
        // and 9.
        server.getStore().list("likes").add(json.parse("{\"uid\": \"8\", \"fid\": \"1\", \"type\": \"0\"}"));
        server.getStore().list("likes").add(json.parse("{\"uid\": \"9\", \"fid\": \"1\", \"type\": \"0\"}"));
        LikeActivity likes = Robolectric.buildActivity(LikeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zalmelin://www.zalmelin.com/fav"))).setup().get();
        View screen = likes.getWindow().getDecorView();
        waitFor("the liked post", () -> shows(screen, "雪夜随笔"));
        // Only the icon strip inside the post's row, layout_icons, opens the list of likers.
        tap(row(screen, "雪夜随笔").findViewById(R.id.layout_icons));
        Intent intent = nextStarted(likes);
        assertEquals(FavoriteListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5", intent.getStringExtra("type"));

        FavoriteListActivity likers = Robolectric.buildActivity(FavoriteListActivity.class, intent).setup().get();
        View list = likers.getWindow().getDecorView();
        // The likers are shown by name, so both names must appear before the order is checked.
        waitFor("the two likers", () -> shows(list, "editor") && shows(list, "poet"));
        String names = texts(likers.findViewById(R.id.listview));
        // texts joins the list's text in row order, so a smaller indexOf means editor is listed
        // above poet.
        assertTrue(names, names.indexOf("editor") < names.indexOf("poet"));
    }
}
