/*
 * Seeds reader 7's comment on a book with three comment replies, and a reply by 7 on another
 * user's post that has a child reply by editor 8. It opens the home screen with the reply link and
 * builds the ReplyActivity that the home screen started. Three replies by editor must be listed,
 * newest first by createTime, each showing the replied text with its prefix. Taps must start
 * BookCommentDetailActivity with the string rwid for the book-comment reply, and
 * PostCommentDetailActivity with the int rid for the post reply.
 */
package com.zalmelin.app.message;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.ReplyActivity;
import com.zalmelin.app.activity.community.PostCommentDetailActivity;
import com.zalmelin.app.community.Shown;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The "reply" link opens the replies to the reader: to a book comment, to a reply in its thread and to a
 * post comment, newest first; the replies are not the reader's own, and a row opens its thread.
 */
public class RepliesTest extends StartTestBase {

    @Test
    public void repliesToMyCommentsAreListedAndOpenTheirThreads() throws Exception {
        storeUser();
        Store store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\",\"sex\":\"M\"}"));
        store.list("users").add(json.parse("{\"uid\":8,\"nickname\":\"editor\",\"sex\":\"F\"}"));
        store.list("books").add(json.parse("{\"bid\":\"b501\",\"name\":\"北方的雪\",\"book_type\":1}"));
        store.list("comments").add(json.parse("{\"id\":1,\"bid\":\"b501\",\"content\":\"雪写得真好\",\"userInfo\":{\"uid\":7}}"));
        // Reply 1, at 100, is by editor directly on comment 1.
        store.list("comment_replies").add(json.parse("{\"id\":1,\"com_id\":1,\"content\":\"同感\",\"createTime\":100,"
                + "\"userInfo\":{\"uid\":8,\"nickname\":\"editor\"}}"));
        // Reply 2, at 200, is the reader's own and must not be listed.
        store.list("comment_replies").add(json.parse("{\"id\":2,\"com_id\":1,\"content\":\"谢谢\",\"createTime\":200,"
                + "\"userInfo\":{\"uid\":7,\"nickname\":\"reader\"}}"));
        // Reply 3, at 300, has re_id 2, which points at the reader's reply 2, and its row shows
        // that reply's text "谢谢".
        store.list("comment_replies").add(json.parse("{\"id\":3,\"com_id\":1,\"re_id\":2,\"content\":\"不客气\","
                + "\"createTime\":300,\"userInfo\":{\"uid\":8,\"nickname\":\"editor\"}}"));
        store.list("posts").add(json.parse("{\"postId\":1,\"uid\":9,\"title\":\"雪夜随笔\"}"));
        // The post belongs to user 9, but this top-level reply 2, at 150, is the reader's, so
        // answers to it are replies to the reader.
        store.list("replies").add(json.parse("{\"replyId\":2,\"postId\":1,\"uid\":7,\"replyContent\":\"写得好\","
                + "\"parentReplyId\":0,\"createTime\":150}"));
        // parentReplyId 2 ties editor's reply to the reader's reply 2; its row shows "写得好" and its
        // tap carries rid 2.
        store.list("replies").add(json.parse("{\"replyId\":3,\"postId\":1,\"uid\":8,\"nickname\":\"editor\","
                + "\"replyContent\":\"同意\",\"parentReplyId\":2,\"refReplyId\":0,\"createTime\":250}"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("zalmelin://www.zalmelin.com/reply")).putExtra("doNoLogin", true)).setup().get();
        // The home screen opened with the reply link starts ReplyActivity, which is then built
        // from that intent.
        Intent link = nextStarted(home);
        assertEquals(ReplyActivity.class.getName(), link.getComponent().getClassName());
        ReplyActivity replies = Robolectric.buildActivity(ReplyActivity.class, link).setup().get();
        final View screen = replies.getWindow().getDecorView();
        waitFor("the three replies", () -> shownTexts(screen).contains("不客气"));
        assertEquals("回复editor：谢谢", text(screen, "不客气"));
        assertEquals("回复你在《雪夜随笔》的评论：写得好", text(screen, "同意"));
        assertEquals("回复你在《北方的雪》的评论：雪写得真好", text(screen, "同感"));
        // By createTime the order is 300, then 250, then 100, so "不客气" comes before "同意", which
        // comes before "同感".
        assertTrue(Shown.before(screen, "不客气", "同意") && Shown.before(screen, "同意", "同感"));

        tap(screen, "同感");
        Intent thread = nextStarted(replies);
        assertEquals(BookCommentDetailActivity.class.getName(), thread.getComponent().getClassName());
        // The tap on "同感" carries com_id 1 of that reply as the string rwid "1".
        assertEquals("1", thread.getStringExtra("rwid"));
        tap(screen, "同意");
        // Each nextStarted call takes the screen started by the latest tap, so the two checks do
        // not see each other's intents.
        thread = nextStarted(replies);
        assertEquals(PostCommentDetailActivity.class.getName(), thread.getComponent().getClassName());
        // rid is 2, the parent reply the answer went to, and not reply 3's own id.
        assertEquals(2, thread.getIntExtra("rid", 0));
    }

    /** The replied text shown in the row of the reply. */
    private static String text(View screen, String reply) {
        // The replied text is read from the replyTxt view in the row found by the reply's own
        // text.
        return ((TextView) Shown.row(withText(screen, reply)).findViewById(R.id.replyTxt)).getText().toString();
    }
}
