package com.zalmelin.app.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.fragment.BookFollowFragment;
import com.zalmelin.app.start.StartTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/**
 * The north-circle tab, which the home screen opens on, lists the books that the reader follows; a tap opens one.
 */
public class NorthCircleTabTest extends StartTestBase {

    @Before
    public void storeFollowedBook() {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"b501\",\"name\":\"北方的雪\",\"book_type\":1,"
                + "\"author\":{\"uid\":\"9\",\"name\":\"作者\"}}"));
        server.getStore().list("shelf").add(json.parse("{\"uid\":\"7\",\"bid\":\"b501\",\"time\":1700000000}"));
    }

    @Test
    public void followedBookShowsAndOpens() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        RecyclerView list = followedList(home);
        list.getChildAt(0).performClick();
        Intent detail = nextStarted(home);
        assertEquals("b501", detail.getStringExtra("book_id"));
    }

    /** H01/N02: a long-press asks "取消关注作品?", and its confirm takes the book off the shelf and the list. */
    @Test
    public void longPressUnfollowsAfterConfirming() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        RecyclerView list = followedList(home);
        list.getChildAt(0).performLongClick();
        SimpleDialog dialog = (SimpleDialog) ShadowDialog.getLatestDialog();
        assertEquals("取消关注作品?", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        waitFor("the book off the shelf and the list", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return server.getStore().list("shelf").size() == 0 && list.getAdapter().getItemCount() == 0;
        });
    }

    private RecyclerView followedList(HomeActivity home) throws InterruptedException {
        final RecyclerView[] list = new RecyclerView[1];
        waitFor("the followed book", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof BookFollowFragment && child.getView() != null) {
                        list[0] = (RecyclerView) child.getView().findViewById(R.id.recycler_view);
                    }
                }
            }
            return list[0] != null && MyBookListTest.shown(list[0], R.id.tv_title_publish).contains("北方的雪");
        });
        return list[0];
    }

    @Test
    public void serverSwitchAddsTheHotPage() throws Exception {
        server.getStore().object("pond_enable").addProperty("1", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        final View follow = home.getSupportFragmentManager().findFragmentByTag("0").getView();
        waitFor("the hot page", () -> ((ViewPager) follow.findViewById(R.id.viewpager)).getCurrentItem() == 1);
        assertEquals(View.VISIBLE, follow.findViewById(R.id.tab).getVisibility());
        assertEquals(2, ((ViewPager) follow.findViewById(R.id.viewpager)).getAdapter().getCount());
    }
}
