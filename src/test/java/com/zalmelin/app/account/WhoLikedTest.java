package com.zalmelin.app.account;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.FavoriteListActivity;
import com.zalmelin.app.activity.LikeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Who liked an item (A13-J12): the likes screen, which the "fav" link opens, shows the likers' avatars on the
 * reader's post; tapping their row lists every user who liked it, from the server stand-in's likes.
 */
public class WhoLikedTest extends AccountTestBase {

    @Test
    public void thePostsLikersAreListed() throws Exception {
        storeUsers();
        JsonParser json = new JsonParser();
        server.getStore().list("posts").add(json.parse("{\"postId\": 1, \"uid\": 7, \"title\": \"雪夜随笔\"}"));
        server.getStore().list("likes").add(json.parse("{\"uid\": \"8\", \"fid\": \"1\", \"type\": \"0\"}"));
        server.getStore().list("likes").add(json.parse("{\"uid\": \"9\", \"fid\": \"1\", \"type\": \"0\"}"));
        LikeActivity likes = Robolectric.buildActivity(LikeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zalmelin://www.zalmelin.com/fav"))).setup().get();
        RecyclerView list = (RecyclerView) likes.findViewById(R.id.recyclerview);
        waitFor("the liked post", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View icons = list.getChildAt(0).findViewById(R.id.layout_icons);
        assertTrue(icons.getHeight() > 0);
        tap(icons);
        Intent intent = nextStarted(likes);
        assertEquals(FavoriteListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5", intent.getStringExtra("type"));

        FavoriteListActivity likers = Robolectric.buildActivity(FavoriteListActivity.class, intent).setup().get();
        ListView users = (ListView) likers.findViewById(R.id.listview);
        waitFor("the two likers", () -> users.getAdapter() != null && users.getAdapter().getCount() >= 2 + users.getHeaderViewsCount());
        ListAdapter adapter = users.getAdapter();
        assertEquals("editor", text(adapter.getView(users.getHeaderViewsCount(), null, users), R.id.tv_name));
        assertEquals("poet", text(adapter.getView(users.getHeaderViewsCount() + 1, null, users), R.id.tv_name));
    }
}
