/*
 * Checks the home screen's fragment tagged "0" against a server store holding one shelved book.
 * The checks cover the page's texts, a tap that opens the book, and a long press confirmed in a
 * dialog that removes the book from both the store's shelf and the page. Two more tests turn on
 * the pond_enable switch: one checks that the pager lands on a second page, and the other that
 * building a second home screen leaves the first one's page count unchanged. The @Before fixture
 * runs before every test, so each test starts with the same user and shelf, and followed waits
 * until the book is on screen before returning the tab view.
 */
package com.zalmelin.app.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.community.Shown;
import com.zalmelin.app.start.StartTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The north-circle tab, which the home screen opens on, lists the books that the reader follows under its title; a
 * tap opens one.
 */
public class NorthCircleTabTest extends StartTestBase {

    /**
     * The shelf row ties uid 7, the token holder, to bid b501, and that link makes the book appear
     * as followed.
     */
    @Before
    public void storeFollowedBook() {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        // The author object is part of the book record; the long-press test holds down on the
        // row's author line.
        server.getStore().list("books").add(json.parse("{\"bid\":\"b501\",\"name\":\"北方的雪\",\"book_type\":1,"
                + "\"author\":{\"uid\":\"9\",\"name\":\"作者\"}}"));
        server.getStore().list("shelf").add(json.parse("{\"uid\":\"7\",\"bid\":\"b501\",\"time\":1700000000}"));
    }

    @Test
    public void followedBookShowsAndOpens() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        View tab = followed(home);
        // The shown text is passed as the failure message, so a failed run prints what was on
        // screen. The page must start with the title line and contain "已关注" as a line of its own.
        assertTrue(shownTexts(tab), shownTexts(tab).startsWith("关注的作品\n") && shownTexts(tab).contains("已关注\n"));
        tap(tab, "北方的雪");
        Intent detail = nextStarted(home);
        // The started intent carries the store's bid as the book_id extra.
        assertEquals("b501", detail.getStringExtra("book_id"));
    }

    /** A long-press asks "取消关注作品?", and its confirm takes the book off the shelf and the list. */
    @Test
    public void longPressUnfollowsAfterConfirming() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        View tab = followed(home);
        // held where the row has no button of its own: its author line, right of the name
        longPress((View) Shown.row(withText(tab, "北方的雪")).findViewById(R.id.author_icon).getParent());
        // The cast assumes the latest dialog is a SimpleDialog; any other dialog type fails here
        // with a ClassCastException.
        SimpleDialog dialog = (SimpleDialog) ShadowDialog.getLatestDialog();
        assertEquals("取消关注作品?", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        tap(dialog.findViewById(R.id.btn_ok));
        // Both conditions must hold together: the shelf row is deleted in the store, and the row
        // has left the page.
        waitFor("the book off the shelf and the list", () -> server.getStore().list("shelf").size() == 0
                && !shownTexts(tab).contains("北方的雪"));
    }

    private View followed(HomeActivity home) throws InterruptedException {
        // The first tab's page is looked up by its fragment tag "0" instead of through the tab
        // bar.
        final View tab = home.getSupportFragmentManager().findFragmentByTag("0").getView();
        waitFor("the followed book", () -> texts(tab).contains("北方的雪"));
        return tab;
    }

    @Test
    public void serverSwitchAddsTheHotPage() throws Exception {
        // Setting property "1" of pond_enable to true is the only change from the other tests, and
        // it is what gives the pager its second page.
        server.getStore().object("pond_enable").addProperty("1", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        final View follow = home.getSupportFragmentManager().findFragmentByTag("0").getView();
        final ViewPager pages = (ViewPager) follow.findViewById(R.id.viewpager);
        // With the switch on, the pager moves to item 1 on its own, without any tap.
        waitFor("the hot page", () -> pages.getCurrentItem() == 1);
        // A tap on the "关注" label goes back to page 0, which then shows the book without the
        // "关注的作品" heading.
        tap(follow, "关注");
        waitFor("the followed page", () -> pages.getCurrentItem() == 0 && shownTexts(follow).contains("北方的雪"));
        assertFalse(shownTexts(follow).contains("关注的作品"));
    }

    /** A second home screen, as a recommend link from another screen opens, leaves the first one's two pages as they are. */
    @Test
    public void aSecondHomeKeepsTheFirstOnesTwoPages() throws Exception {
        server.getStore().object("pond_enable").addProperty("1", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        final ViewPager pages = (ViewPager) home.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.viewpager);
        waitFor("the hot page", () -> pages.getCurrentItem() == 1);
        // The second home screen gets index 1 in addition to doNoLogin.
        HomeActivity second = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("doNoLogin", true).putExtra("index", 1)).setup().get();
        final ViewPager secondPages = (ViewPager) second.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.viewpager);
        // The test waits until the second screen has its own two pages, so that any effect on the
        // first screen would have had time to happen.
        waitFor("the second home's hot page", () -> secondPages.getAdapter().getCount() == 2);
        frames();
        // After frames(), the first screen's adapter must still count 2 pages.
        assertEquals(2, pages.getAdapter().getCount());
    }
}
