/*
 * Opens the reader's panel through ReaderStart, taps its comments button and checks that the
 * started intent targets the comment list. The list built from that intent must then show the
 * comment seeded for the book.
 */
package com.zalmelin.app.comment;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookReadActivity;
import com.zalmelin.app.activity.CommentListActivity;
import com.zalmelin.app.reading.ReaderStart;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** C3: the comments button of the reader's panel opens the comments of the book being read. */
public class ReaderCommentsTest extends ReaderStart {

    @Test
    public void theReadersCommentsButtonListsTheBooksComments() throws Exception {
        // This comment's bid is b601, so it shows only if the list asks for that book's comments.
        server.getStore().list("comments").add(new JsonParser().parse("{\"id\":1,\"bid\":\"b601\",\"content\":\"雨声很好\","
                + "\"createTime\":1700000000,\"userInfo\":{\"uid\":9,\"nickname\":\"作者\"}}"));
        final BookReadActivity reader = openPanel();
        tap(reader.findViewById(R.id.reading_comments));
        Intent comments = nextStarted(reader);
        // The intent's component is checked before the activity is built, so a wrong target fails
        // here instead of later.
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        final CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, comments).setup().get();
        waitFor("the book's comment", () -> texts(list.mRecyclerView).contains("雨声很好"));
    }
}
