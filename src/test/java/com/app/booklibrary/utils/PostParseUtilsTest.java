/*
 * Round-trips post bodies between the editor's item list and the stored paragraph markup. The
 * first test builds editor items and checks the markup that transformRichText makes of them. It
 * then feeds that markup, with one uploaded image, to transformReader and checks the rows and
 * their click spans. The second test parses stored markup into editor items with transformRichEdit
 * and requires transformRichText to give the same markup back.
 */
package com.app.booklibrary.utils;

import com.app.booklibrary.reader.spans.LinkSpan;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.model.PostImageBean;
import com.zalmelin.app.model.PostReadBean;
import com.zalmelin.app.view.richedittext.EditItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * A post as the editor writes it (CreatePostActivity: XRichEditor.getRichText) and as the post
 * screen reads it (PostDetailActivity: transformReader): a paragraph a line, the mention and the web
 * address clickable, the picture a row of its own; a picture saved with its local path shows the
 * post's uploaded image. A saved post opens in the editor as it was written.
 */
@RunWith(RobolectricTestRunner.class)
public class PostParseUtilsTest {

    @Test
    public void editorBodyReadsBackAsRows() {
        User ann = new User();
        ann.setId(7);
        ann.setNickname("Ann");
        EditItem title = item(2, "T", null);
        // The newline splits this item into two paragraphs. The mention becomes a user tag
        // carrying uid 7 from the user list set below, and the \b after it does not reach the
        // markup.
        EditItem text = item(0, "hi @Ann\b\nsee http://a.example/x", null);
        text.setUserList(new ArrayList<>(Collections.singletonList(ann)));
        EditItem picture = item(1, null, "/sdcard/1.png");
        // The title item (type 2) gets no paragraph, so sort numbers start at 1 on the text. The
        // trailing empty text item is written as a <br> paragraph.
        String body = PostParseUtils.transformRichText(Arrays.asList(title, text, picture, item(0, "", null)));
        assertEquals("<p sort=\"1\">hi <user uid=\"7\">Ann</user></p><p sort=\"2\">see http://a.example/x</p>"
                + "<p sort=\"3\"><pic>/sdcard/1.png</pic></p><p sort=\"4\"><br></p>", body);

        List<PostImageBean> images = Collections.singletonList(
                new Gson().fromJson("{\"imageAddr\":\"http://img.example/1.png\"}", PostImageBean.class));
        // The single image stands for the one pic paragraph, so the reader row shows its uploaded
        // address rather than the local path.
        List<PostReadBean> rows = PostParseUtils.transformReader(body, 1000, images);
        assertEquals(4, rows.size());
        assertEquals("hi @Ann", rows.get(0).content);
        PostReadBean.ClickText at = rows.get(0).clickTexts.get(0);
        // Spans are offsets into the row text: "@Ann" in "hi @Ann" runs from 3 to 7, and the
        // span's url is the uid rather than the name.
        assertEquals(Arrays.asList(LinkSpan.LINKE_AT, 3, 7), Arrays.asList(at.linkType, at.start, at.end));
        assertEquals("7", at.url);
        PostReadBean.ClickText web = rows.get(1).clickTexts.get(0);
        // The address starts after "see " at 4 and is 18 characters long, so it ends at 22.
        assertEquals(Arrays.asList(LinkSpan.LINK_WEB, 4, 22), Arrays.asList(web.linkType, web.start, web.end));
        assertEquals(PostParseUtils.TYPE_IMAGE, rows.get(2).getType());
        assertEquals("http://img.example/1.png", rows.get(2).path);
        // The <br> paragraph reads back as an empty row.
        assertEquals("", rows.get(3).content);
    }

    @Test
    public void savedPostOpensInEditorAsWritten() {
        String body = "<p sort=\"1\">hi <user uid=\"7\">Ann</user></p><p sort=\"2\"><br></p><p sort=\"3\">see 12</p>"
                + "<p sort=\"4\"><pic>http://img.example/1.png</pic></p><p sort=\"5\"><br></p>";
        JsonObject json = new JsonObject();
        json.addProperty("title", "T");
        json.addProperty("content", body);
        List<EditItem> items = PostParseUtils.transformRichEdit(new Gson().fromJson(json, PostBean.class));
        // Paragraphs 1 to 3 merge into one text item: the mention regains its @ and trailing \b,
        // and the <br> paragraph becomes an empty line between the two texts.
        assertEquals("hi @Ann\b\n\nsee 12", items.get(1).getContent());
        assertEquals(4, items.get(1).getNum());
        // Writing the items back must reproduce the stored markup exactly, including the pic
        // address and the trailing <br>.
        assertEquals(body, PostParseUtils.transformRichText(items));
    }

    /**
     * Builds a bare editor item. The tests use type 0 for text, 1 for a picture with a path, and 2
     * for the title, which gets no paragraph.
     */
    private static EditItem item(int type, String content, String path) {
        EditItem item = new EditItem();
        item.setType(type);
        item.setContent(content);
        item.setPath(path);
        return item;
    }
}
