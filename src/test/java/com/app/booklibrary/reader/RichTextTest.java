/*
 * Drives RichText end to end under Robolectric with native graphics. Each test renders chapter
 * markup into a RichTextView and lays it out 720px wide with unbounded height. It then checks the
 * resulting text and spans and taps at chosen character offsets. Taps go through the view's own
 * onTouchEvent, and every click callback appends to one shared list, so the order of taps decides
 * which index each assertion reads. render builds a view with no marks for the smaller cases.
 */
package com.app.booklibrary.reader;

import android.net.Uri;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;

import com.app.booklibrary.reader.callback.OnImageClickListener;
import com.app.booklibrary.reader.callback.OnMarkClickListener;
import com.app.booklibrary.reader.ext.TextKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The chapter screen's text: paragraphs with a picture, a paragraph's mark count and one of the
 * reader's own marks, rendered by RichText into a RichTextView. The count bubble sits at the end of
 * its paragraph and a tap on it gives the mark path that the screen reads (count as authority,
 * paragraph as fragment); a tap on the marked words gives the mark's id; a paragraph's scroll
 * height is the top of its line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RichTextTest {

    /**
     * Three paragraphs with sort numbers 1 to 3, the third holding only a picture. The \r\n
     * between paragraphs leaves one \n per paragraph in the rendered text.
     */
    private static final String CHAPTER = "<p sort=\"1\">第一段</p>\r\n<p sort=\"2\">第二段文字</p>\r\n"
            + "<p sort=\"3\"><pic>http://img.example/a.png</pic></p>";
    /**
     * Paragraph 2 has a count of 5 and one own mark with id 7, over the words given in b_content.
     */
    private static final String MARKS = "{\"comment\":[{\"num\":2,\"count\":5}],"
            + "\"my_comment\":[{\"id\":7,\"b_content\":\"二段\",\"snum\":2,\"num\":2}]}";

    /**
     * Each callback appends here; JUnit makes a new instance for each test, so every test starts
     * with an empty list.
     */
    private final List<String> clicked = new ArrayList<>();

    @Test
    public void chapterWithMarksAndPictureIsLaidOutAndClickable() {
        RichTextView view = new RichTextView(RuntimeEnvironment.getApplication());
        RichText.from(CHAPTER, MARKS).type(RichType.zalmelin)
                .imageClick(new OnImageClickListener() {
                    @Override
                    public void imageClicked(List<String> imageUrls, int position) {
                        clicked.add(imageUrls.get(position));
                    }
                })
                .setOnMarkClickListener(new OnMarkClickListener() {
                    @Override
                    public void myMarkClicked(int number) {
                        clicked.add("my:" + number);
                    }
                })
                .scaleType(ImageHolder.ScaleType.fit_auto)
                .setShowMark(true)
                .setTextSize(3)
                .into(view);
        // A fixed 720px width and an unspecified height let the view take its full text height, so
        // every line has a layout to tap on.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 720, view.getMeasuredHeight());

        String text = view.getText().toString();
        // Paragraph 2 ends with the object replacement character that holds the bubble, and the
        // picture paragraph shows its URL text.
        assertEquals("第一段\n第二段文字\uFFFC\nhttp://img.example/a.png\n", text);
        Spanned spanned = (Spanned) view.getText();
        ImageSpan[] images = spanned.getSpans(0, text.length(), ImageSpan.class);
        // Two image spans: one for the bubble and one for the picture.
        assertEquals(2, images.length);

        Layout layout = view.getLayout();
        // Offset of the bubble, the first U+FFFC in the text.
        int bubble = text.indexOf('\uFFFC');
        tap(view, layout, bubble);
        assertEquals(1, clicked.size());
        String path = clicked.get(0);
        assertTrue(TextKit.isMarkPath(path));
        // The mark path is a URI whose authority, 5, is the count from MARKS and whose fragment,
        // 2, is the paragraph number.
        assertEquals("5", Uri.parse(path).getAuthority());
        assertEquals("2", Uri.parse(path).getFragment());

        // Tapping the first character of the own mark's words reports id 7, the second entry in
        // the list.
        tap(view, layout, text.indexOf("二段"));
        assertEquals("my:7", clicked.get(1));

        tap(view, layout, text.indexOf("http"));
        assertEquals("http://img.example/a.png", clicked.get(2));

        // Paragraph 2's scroll height must equal the top of the line holding its first character.
        assertEquals(layout.getLineTop(layout.getLineForOffset(text.indexOf("第二段"))), view.getScrollHeight(2));
    }

    @Test
    public void textAfterAParagraphsPictureIsShown() {
        RichTextView view = render("<p sort=\"1\">雨前<pic>http://img.example/a.png</pic>雨后</p>");
        // The full text is the failure message, so a missing tail shows what was rendered instead.
        assertTrue(view.getText().toString(), view.getText().toString().contains("雨后"));
    }

    @Test
    public void eachOfAParagraphsPicturesOpensItself() {
        RichTextView view = render("<p sort=\"1\"><pic>http://img.example/a.png</pic><pic>http://img.example/b.png</pic></p>");
        String text = view.getText().toString();
        // Tapping the second picture must report its own URL, not the first picture's.
        tap(view, view.getLayout(), text.indexOf("http://img.example/b"));
        assertEquals("http://img.example/b.png", clicked.get(0));
    }

    private RichTextView render(String chapter) {
        RichTextView view = new RichTextView(RuntimeEnvironment.getApplication());
        // "{}" gives the chapter no marks at all.
        RichText.from(chapter, "{}").type(RichType.zalmelin)
                .imageClick(new OnImageClickListener() {
                    @Override
                    public void imageClicked(List<String> imageUrls, int position) {
                        clicked.add(imageUrls.get(position));
                    }
                })
                .scaleType(ImageHolder.ScaleType.fit_auto)
                .into(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 720, view.getMeasuredHeight());
        return view;
    }

    private static void tap(View view, Layout layout, int offset) {
        int line = layout.getLineForOffset(offset);
        // One pixel right of the character's leading edge, so the hit lands inside that character;
        // y is the middle of its line, and both are shifted by padding.
        float x = view.getPaddingLeft() + layout.getPrimaryHorizontal(offset) + 1;
        float y = view.getPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long time = SystemClock.uptimeMillis();
        // A DOWN and an UP 50ms later at the same point make a tap. The events go straight to
        // onTouchEvent, so no window or view tree is needed.
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
