/*
 * Checks another user's profile page (user 8, "editor") as seen by logged-in user 7. It covers the
 * works tab, the shield button for a shielded writer, the more-menu's report and shield actions,
 * and likes on the feed page. Each test stores books, chapters or shields in the server's store
 * and opens the profile with openProfileOf8. The tab pages are found by their fragment class with
 * page(), and menu rows with menuItem(). The results are checked both on screen and in the store's
 * lists.
 */
package com.zalmelin.app.account;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.fragment.PersonalDynamicFragment;
import com.zalmelin.app.fragment.PersonalWorksFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's profile page: its feed page likes the user's chapters, its works tab lists the books
 * that user wrote, and its more-menu reports the user or shields all their works.
 */
public class ProfilePagesTest extends AccountTestBase {

    @Test
    public void worksTabListsTheUsersBooks() throws Exception {
        storeUsers();
        // The book's author uid "8" is what ties it to this profile's works tab.
        server.getStore().list("books").add(new JsonParser().parse("{\"bid\":\"b81\",\"name\":\"编辑的书\",\"book_type\":1,"
                + "\"author\":{\"uid\":\"8\",\"name\":\"editor\"}}"));
        PersonalCenterActivity profile = openProfileOf8();
        // The tab widget keeps its tab views inside its first child, and index 1 there is the
        // works tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) profile.findViewById(R.id.tab)).getChildAt(0);
        tap(tabs.getChildAt(1));
        waitFor("the works listed", () -> shows(page(profile, PersonalWorksFragment.class), "编辑的书"));
    }

    /** The works of a writer whom the reader shielded stay hidden until the title bar's shield button turns the shield off. */
    @Test
    public void shieldButtonShowsTheWorksOfAShieldedWriter() throws Exception {
        storeUsers();
        JsonParser json = new JsonParser();
        server.getStore().list("books").add(json.parse("{\"bid\":\"b81\",\"name\":\"编辑的书\",\"book_type\":1,"
                + "\"author\":{\"uid\":\"8\",\"name\":\"editor\"}}"));
        // A shield owned by user 7 against user 8, so this reader starts with editor's works
        // hidden.
        server.getStore().list("shields").add(json.parse("{\"shid\":\"1\",\"owner\":\"7\",\"kind\":\"user\",\"uid\":\"8\"}"));
        PersonalCenterActivity profile = openProfileOf8();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) profile.findViewById(R.id.tab)).getChildAt(0);
        tap(tabs.getChildAt(1));
        View works = page(profile, PersonalWorksFragment.class);
        // The empty-data layout may not exist until the page loads, so the check covers both its
        // presence and its visibility.
        waitFor("the empty works page", () -> works.findViewById(R.id.layout_no_data) != null
                && works.findViewById(R.id.layout_no_data).isShown());
        // The second title bar button turns the shield off, after which the same works page lists
        // the book.
        tap(profile.findViewById(R.id.titlebar_right_ib2));
        waitFor("the works listed", () -> shows(works, "编辑的书"));
    }

    @Test
    public void moreMenuReportsTheUserAndShieldsTheirWorks() throws Exception {
        storeUsers();
        PersonalCenterActivity profile = openProfileOf8();
        // The more-menu is a popup window, so its rows come from the latest popup rather than from
        // the screen.
        tap(profile.findViewById(R.id.titlebar_right_ib));
        tap(menuItem(0));
        // The report only reaches the server after the reason is confirmed in the dialog that
        // follows the menu row.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ad));
        waitFor("the report answered", () -> profile.getString(R.string.submit_success).equals(toast()));
        JsonObject report = server.getStore().list("reports").get(0).getAsJsonObject();
        assertEquals("user", report.get("type").getAsString());
        assertEquals("8", report.get("pid").getAsString());
        // pid is the reported user (8) and uid the reporter (7).
        assertEquals("7", report.get("uid").getAsString());

        tap(profile.findViewById(R.id.titlebar_right_ib));
        // Item 1 shields all of editor's works, which creates a single shield of kind "user".
        tap(menuItem(1));
        waitFor("the shield stored", () -> server.getStore().list("shields").size() == 1);
        JsonObject shield = server.getStore().list("shields").get(0).getAsJsonObject();
        assertEquals("user", shield.get("kind").getAsString());
        assertEquals("8", shield.get("uid").getAsString());
        waitFor("the toast", () -> profile.getString(R.string.add_success).equals(toast()));
    }

    /** The feed page lists the user's chapters with their dates and words; a like is stored and counted, a second tap takes it back. */
    @Test
    public void feedLikesAChapterAndTakesTheLikeBack() throws Exception {
        storeUsers();
        JsonParser json = new JsonParser();
        server.getStore().list("books").add(json.parse("{\"bid\":\"b81\",\"name\":\"编辑的书\",\"book_type\":1,"
                + "\"author\":{\"uid\":\"8\",\"name\":\"editor\"}}"));
        // The chapter's content is markup; the feed shows only its text, "雪落了".
        server.getStore().list("chapters").add(json.parse("{\"bid\":\"b81\",\"cid\":\"c1\",\"sort\":1,\"name\":\"初雪\",\"content\":\"<p sort=\\\"1\\\">雪落了</p>\","
                + "\"release_time\":1760100000}"));
        PersonalCenterActivity profile = openProfileOf8();
        View feed = page(profile, PersonalDynamicFragment.class);
        // Chapters appear in the feed as "第<sort>章 <name>", so sort 1 and name 初雪 give "第1章 初雪".
        waitFor("the chapter in the feed", () -> shows(feed, "第1章 初雪"));
        // the row shows when the chapter came out as a date
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1760100000000L)),
                text(row(feed, "第1章 初雪"), R.id.publish_date));
        assertEquals("雪落了", text(row(feed, "第1章 初雪"), R.id.chapter_content));
        tap(row(feed, "第1章 初雪").findViewById(R.id.iv_like));
        waitFor("the like counted", () -> "1".equals(text(row(feed, "第1章 初雪"), R.id.tv_likecnt)));
        assertEquals("喜欢成功", toast());
        // The like stores the liker (7) and the chapter id, not the book.
        JsonObject like = server.getStore().list("likes").get(0).getAsJsonObject();
        assertEquals("7", like.get("uid").getAsString());
        assertEquals("c1", like.get("cid").getAsString());
        // A like also opens a dialog, which must be dismissed through its "以后再说" button before the
        // next tap can reach the row.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "以后再说");
        tap(row(feed, "第1章 初雪").findViewById(R.id.iv_like));
        // Taking the like back removes the stored like, and a count of zero is hidden rather than
        // shown as "0".
        waitFor("the like taken back", () -> server.getStore().list("likes").size() == 0
                && !row(feed, "第1章 初雪").findViewById(R.id.tv_likecnt).isShown());
        assertEquals("取消喜欢成功", toast());
    }

    /** The view of the profile's page that the fragment of the class shows. */
    private static View page(PersonalCenterActivity profile, Class<? extends Fragment> page) {
        // Fragments can exist without a view before their tab is shown, so only one with a view
        // counts.
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        // Failing here names the missing page class, so a test fails clearly instead of with a
        // null view.
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private PersonalCenterActivity openProfileOf8() throws InterruptedException {
        // The profile is chosen by the key_intent_id extra, and the name is loaded asynchronously,
        // so callers get the screen only after "editor" is shown.
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent().putExtra("key_intent_id", 8)).setup().get();
        waitFor("the profile", () -> "editor".equals(text(profile.getWindow().getDecorView(), R.id.user_name)));
        return profile;
    }

    private static View menuItem(int position) {
        // The menu is the application's latest popup window, so this must be called right after
        // the tap that opens it.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return ((ViewGroup) menu.findViewById(R.id.layout_items)).getChildAt(position).findViewById(R.id.item_name);
    }
}
