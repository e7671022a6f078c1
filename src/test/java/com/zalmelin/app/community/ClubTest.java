/*
 * Seeds a club g1 with one member and two books that both name it in group_model, then opens the
 * detail page of one book. It checks that the club link shows the club name, that tapping it
 * starts SocietyActivity, and that the club page lists the member, both books and the club's info.
 */
package com.zalmelin.app.community;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.PublishBookDetailActivity;
import com.zalmelin.app.activity.SocietyActivity;
import com.zalmelin.app.reading.ReaderStart;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** A book's club link on its detail page opens the club with its members and its books. */
public class ClubTest extends StartTestBase {

    @Test
    public void clubLinkOpensTheClubWithItsBooks() throws Exception {
        storeUser();
        Store store = server.getStore();
        JsonParser json = new JsonParser();
        // The uids here are strings, while the books' author uid is a number. The member list
        // ["9"] refers to this second user.
        store.list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("users").add(json.parse("{\"uid\":\"9\",\"nickname\":\"社长\",\"sex\":\"F\"}"));
        store.list("groups").add(json.parse("{\"id\":\"g1\",\"groupName\":\"雪狐社\",\"info\":\"写雪的人\",\"members\":[\"9\"]}"));
        store.list("books").add(json.parse("{\"bid\":\"b701\",\"name\":\"北方的雪\",\"description\":\"雪\",\"book_type\":1,"
                + "\"author\":{\"uid\":9,\"name\":\"社长\",\"nickname\":\"社长\",\"sex\":\"F\"},\"group_model\":{\"id\":\"g1\",\"name\":\"雪狐社\"}}"));
        store.list("books").add(json.parse("{\"bid\":\"b702\",\"name\":\"冬至\",\"description\":\"冬\",\"book_type\":1,"
                + "\"author\":{\"uid\":9,\"name\":\"社长\",\"nickname\":\"社长\",\"sex\":\"F\"},\"group_model\":{\"id\":\"g1\",\"name\":\"雪狐社\"}}"));
        PublishBookDetailActivity detail = Robolectric.buildActivity(PublishBookDetailActivity.class,
                new Intent().putExtra("book_id", "b701")).setup().get();
        // tv_society may not exist yet, so it is null-checked before isShown while the page is
        // still loading.
        waitFor("the club link", () -> detail.findViewById(R.id.tv_society) != null
                && detail.findViewById(R.id.tv_society).isShown());
        ReaderStart.passGuide(detail);
        TextView link = (TextView) detail.findViewById(R.id.tv_society);
        assertEquals("雪狐社", link.getText().toString());
        tap(link);
        Intent open = nextStarted(detail);
        assertEquals(SocietyActivity.class.getName(), open.getComponent().getClassName());
        SocietyActivity club = Robolectric.buildActivity(SocietyActivity.class, open).setup().get();
        final View screen = club.getWindow().getDecorView();
        // The member's nickname and the first book are polled together; once they show, the second
        // book is checked without waiting.
        waitFor("the club's two books and its member", () -> shownTexts(screen).contains("社长")
                && shownTexts(screen).contains("北方的雪"));
        // withText throws an AssertionError when no view shows the text, so this line fails the
        // test on its own.
        withText(screen, "冬至");
        // The summary must repeat the group's info field exactly.
        assertEquals("写雪的人", ((TextView) club.findViewById(R.id.society_summary)).getText().toString());
    }
}
