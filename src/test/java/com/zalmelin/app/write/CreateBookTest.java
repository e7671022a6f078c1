package com.zalmelin.app.write;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.write.moudle.main.MainActivity;
import com.zalmelin.app.write.moudle.write.api.OldWriteApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

public class CreateBookTest extends StartTestBase {

    @Test
    public void bookCreatedWithChapterShowsInMyWorks() throws Exception {
        storeUser();
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"author\"}"));
        OldBook book = new OldBook();
        book.setName("北方的雪");
        book.setDescription("雪落北方");
        book.setType(1);
        final AtomicReference<String> bid = new AtomicReference<>();
        new OldWriteApi().createBook(book, new Listener<OldBook>() {
            @Override
            public void onRequestDataSuccess(OldBook data) {
                bid.set(data.getId());
            }
        });
        waitFor("the book created", () -> bid.get() != null);
        final AtomicReference<String> cid = new AtomicReference<>();
        new OldWriteApi().updateChapter(bid.get(), "", "第一章的正文", "第一章", "", "1", 1, 0, new Listener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                cid.set(data);
            }
        });
        waitFor("the chapter saved", () -> cid.get() != null);
        JsonObject chapter = server.getStore().find("chapters", "cid", cid.get());
        assertEquals(bid.get(), chapter.get("bid").getAsString());
        assertEquals("第一章的正文", chapter.get("content").getAsString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.listview);
        waitFor("my works listed", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        TextView title = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.chapter_title);
        assertEquals("北方的雪", title.getText().toString());
        TextView chapters = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.book_chapter);
        assertEquals("1" + main.getString(R.string.write_cntchapter), chapters.getText().toString());
    }

    private abstract static class Listener<T> implements OldWriteApi.DataResListener<T> {
        @Override
        public void onRequestDataFailed(int errCode, String message) {
            throw new AssertionError(errCode + " " + message);
        }

        @Override
        public void done() {
        }
    }
}
