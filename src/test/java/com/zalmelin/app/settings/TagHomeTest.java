/*
 * Tests the tag library screen. Following a recommended CP must store the subscription and change
 * the row. The CP entry opens FanFictionTagListActivity, which lists CPs and no plain tags. One
 * test stops the stub server before the CP list loads and restarts it on the same port, so that
 * the retry reaches it. Another test checks that tapping a CP row starts its tag page.
 */
package com.zalmelin.app.settings;

import android.content.Intent;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.FanFictionTagListActivity;
import com.zalmelin.app.activity.TagHomeActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The tag library, as the recommend page's banner opens it: following a recommended tag and the CP list of its
 * fan-fiction entries.
 */
public class TagHomeTest extends SettingsTestBase {

    @Test
    public void followsARecommendedTagAndListsTheCps() throws Exception {
        storeReader();
        put("tags", "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\","
                + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}");
        put("tags", "{\"sub_type\": \"tag\", \"tid\": \"t4\", \"name\": \"Rain\", \"type\": \"1\"}");
        TagHomeActivity library = tagLibrary();
        View recommended = library.findViewById(R.id.recyclerView);
        // The rows are awaited before the test looks for a name inside them.
        String rows = listed(recommended, 3);
        assertTrue(rows, rows.contains("Sun x Moon\n") && rows.contains("Rain\n"));
        tap(rowWith(recommended, "Sun x Moon").findViewById(R.id.subscribe_btn));
        // the answer redraws the list: the row shows the tag followed, as a person sees before the next tap
        waitFor("the subscription", () -> server.getStore().find("subscriptions", "cpid", "cp3") != null
                && rowWith(recommended, "Sun x Moon").findViewById(R.id.tv_cancel_sub).isShown());

        // The CP entry starts FanFictionTagListActivity. The Rain tag is stored as well, and must
        // not show in that CP-only list.
        tap(library.findViewById(R.id.ll_tag_cp));
        Intent intent = nextStarted(library);
        assertEquals(FanFictionTagListActivity.class.getName(), intent.getComponent().getClassName());
        FanFictionTagListActivity cps = Robolectric.buildActivity(FanFictionTagListActivity.class, intent).setup().get();
        String cpRows = listed(cps.findViewById(R.id.recycler_view), 1);
        assertTrue(cpRows, cpRows.contains("Sun x Moon\n") && !cpRows.contains("Rain\n"));
    }

    /** A CP list that can't reach the server offers its retry, which lists the CPs once the server answers again. */
    @Test
    public void aFailedCpListIsLoadedAgainByItsRetry() throws Exception {
        storeReader();
        put("tags", SUN_X_MOON);
        TagHomeActivity library = tagLibrary();
        tap(library.findViewById(R.id.ll_tag_cp));
        Intent intent = nextStarted(library);
        // The port is kept so that a new server can listen where the app already sends its
        // requests. The CP list is built only after the stop, so its first load fails.
        int port = server.getPort();
        server.stop();
        FanFictionTagListActivity cps = Robolectric.buildActivity(FanFictionTagListActivity.class, intent).setup().get();
        final View retry = cps.findViewById(R.id.reset);
        waitFor("the retry", retry::isShown);
        // The store of the new server is filled again before the retry.
        server = StubServer.start(port);
        storeReader();
        put("tags", SUN_X_MOON);
        tap(retry);
        assertTrue(listed(cps.findViewById(R.id.recycler_view), 1).contains("Sun x Moon\n"));
    }

    /**
     * Holds the JSON for the CP row that the retry test stores, once on each server.
     */
    private static final String SUN_X_MOON = "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\","
            + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}";

    @Test
    public void aTappedCpOpensItsTagPage() throws Exception {
        storeReader();
        put("tags", "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\","
                + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}");
        TagHomeActivity library = tagLibrary();
        tap(library.findViewById(R.id.ll_tag_cp));
        FanFictionTagListActivity cps = Robolectric.buildActivity(FanFictionTagListActivity.class, nextStarted(library)).setup().get();
        View list = cps.findViewById(R.id.recycler_view);
        listed(list, 1);
        // Tapping a CP row starts its tag page, with the CP's id under the extra cpId.
        tap(rowWith(list, "Sun x Moon"));
        Intent page = nextStarted(cps);
        assertEquals(TagHomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("cp3", page.getStringExtra("cpId"));
    }
}
