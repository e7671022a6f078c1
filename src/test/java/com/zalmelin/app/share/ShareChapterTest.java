/*
 * Opens ChapterDetailActivity for book 11's chapter 101 through JumpUtils. Before each test the
 * book, the chapter and a share reward task are stored on the server. The share button opens a
 * popup sheet. One test checks the sheet's offer text, then taps tv_wechat and waits for one share
 * log with channel "1" and the failure toast, while the store holds no share. Another opens the
 * picture card and checks that it shows the chapter, book and author names. The third follows a
 * chapter link and checks that the started intent names book 11.
 */
package com.zalmelin.app.share;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ChapterDetailActivity;
import com.zalmelin.app.activity.SharePicActivity;
import com.zalmelin.app.reading.ReaderStart;
import com.zalmelin.app.utils.JumpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a chapter to WeChat from ChapterDetailActivity's share button: the sheet shows the reward the server
 * offers, the share is logged, and since no WeChat client is on the device the share fails: the app shows its
 * failure toast and asks no share reward. The sheet's picture card shows the chapter.
 */
public class ShareChapterTest extends ReaderStart {

    @Before
    public void storeTheChapter() {
        // The share task's "fish" 4 and "count" 2 are the two values the expected offer string is
        // formatted with.
        JsonParser json = new JsonParser();
        server.getStore().list("books").add(json.parse(
                "{\"bid\": \"11\", \"name\": \"Weather\", \"author\": {\"id\": 7, \"name\": \"Lin\"}, \"tags\": [{\"name\": \"rain\"}]}"));
        server.getStore().list("chapters").add(json.parse(
                "{\"bid\": \"11\", \"cid\": \"101\", \"sort\": 3, \"name\": \"Rain\", \"content\": \"<p sort=\\\"1\\\">It rained all night.</p>\","
                        + " \"pay\": 0, \"paid\": 0, \"audit\": 0, \"is_indent\": 0}"));
        // The offer shown on the sheet is built from this task entry.
        server.getStore().list("fish_tasks").add(json.parse("{\"task\": \"share\", \"fish\": \"4\", \"count\": \"2\"}"));
    }

    /** The chapter's page with its share sheet open. */
    private View openSheet(ChapterDetailActivity[] page) throws Exception {
        // A blank Activity acts as the caller, and the intent that JumpUtils starts from it is
        // built into the chapter page.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtils.gotoChapterDetail(from, "11", "101");
        ChapterDetailActivity activity = Robolectric.buildActivity(ChapterDetailActivity.class, nextStarted(from)).setup().get();
        page[0] = activity;
        // The chapter loads in the background, and a non-empty chapter name shows that it has
        // arrived.
        waitFor("the chapter", () -> activity.findViewById(R.id.chaptername) != null
                && ((TextView) activity.findViewById(R.id.chaptername)).getText().length() > 0);
        passChapterGuides(activity);
        tap(activity.findViewById(R.id.tv_share));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void aWeChatShareWithoutTheClientFailsAndEarnsNothing() throws Exception {
        ChapterDetailActivity[] page = new ChapterDetailActivity[1];
        View sheet = openSheet(page);
        // the chapter's sheet shows the offer up to its full-width comma (SharePopupWindow.setShareTitleText)
        String offer = page[0].getString(R.string.other_sharesuccessaddhot, "4", "2").split("，")[0];
        TextView shareTv = (TextView) sheet.findViewById(R.id.share_tv);
        // The offer is filled in after the sheet opens, so the text is polled until it matches.
        waitFor("the offer", () -> offer.equals(shareTv.getText().toString()));

        tap(sheet.findViewById(R.id.tv_wechat));
        waitFor("the share logged", () -> server.getStore().list("share_logs").size() == 1);
        waitFor("the failure toast", () -> page[0].getString(R.string.share_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Channel "1" is the value the share log records for the tv_wechat option.
        assertEquals("1", server.getStore().list("share_logs").get(0).getAsJsonObject().get("channel").getAsString());
        // With no client to finish the share, no share entry is sent, so no reward is asked.
        assertEquals(0, server.getStore().list("shares").size());
    }

    @Test
    public void aChapterIsSharedAsAPictureCard() throws Exception {
        ChapterDetailActivity[] page = new ChapterDetailActivity[1];
        tap(openSheet(page).findViewById(R.id.tv_pic));
        SharePicActivity card = Robolectric.buildActivity(SharePicActivity.class, nextStarted(page[0])).setup().get();
        // The card fills in the background; the chapter name "Rain" is polled first, then the book
        // and author names are checked on the same text.
        waitFor("the card filled", () -> texts(card.findViewById(R.id.content)).contains("Rain"));
        String shown = texts(card.findViewById(R.id.content));
        assertTrue(shown, shown.contains("Rain") && shown.contains("Weather") && shown.contains("Lin"));
    }

    @Test
    public void aChapterLinkOpensThatBooksChapter() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The link's path carries book 11 and chapter 101, and the intent's book_id extra must
        // hold the book part.
        JumpUtils.postUrlJump(from, "https://wwwj.zalmelin.com/chapter/b/11/c/101");
        Intent intent = nextStarted(from);
        assertEquals(ChapterDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("11", intent.getStringExtra("book_id"));
        ChapterDetailActivity chapter = Robolectric.buildActivity(ChapterDetailActivity.class, intent).setup().get();
        waitFor("the chapter", () -> chapter.findViewById(R.id.chaptername) != null
                && ((TextView) chapter.findViewById(R.id.chaptername)).getText().toString().contains("Rain"));
    }
}
