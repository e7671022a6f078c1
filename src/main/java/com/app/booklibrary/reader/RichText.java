/*
 * Turns chapter source into a SpannableStringBuilder, swaps each ImageSpan for a clickable span
 * backed by a resizable PicDrawable, shows the text, then loads pictures with Glide and replaces
 * each placeholder with its bitmap. Nothing is drawn before into supplies the RichTextView,
 * because render returns while textView is null; setters called earlier are picked up by that
 * first render. Each render cancels the previous loads and refills imageUrls and tasks. Every
 * PicTarget leaves tasks when it finishes, and the last one posts loaded, which reports
 * loadDone(false) if any picture failed. Taps reach spans through ClickMovementMethod, and a text
 * selection reaches the mark listener through MarkActionCallback.
 */
package com.app.booklibrary.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.booklibrary.reader.callback.Callback;
import com.app.booklibrary.reader.callback.FirstPicCallBack;
import com.app.booklibrary.reader.callback.OnImageClickListener;
import com.app.booklibrary.reader.callback.OnMarkClickListener;
import com.app.booklibrary.reader.callback.OnMarkOnceListener;
import com.app.booklibrary.reader.ext.TextKit;
import com.app.booklibrary.reader.mode.PassageMode;
import com.app.booklibrary.reader.parser.ChapterContentParse;
import com.app.booklibrary.reader.parser.ZalmelinSpannedParser;
import com.app.booklibrary.reader.spans.Clickable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalmelin.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Renders chapter source (paragraphs with pictures, mark counts and the reader's own marks) into a
 * RichTextView. Built with from(...), configured by the chained setters, shown by into(...); the
 * same instance re-renders on refreshRichTextView, refreshMarkContent, setTextSize and setShowMark.
 */
public class RichText {

    /**
     * source and markContent are replaced by the refresh methods and read again on every render.
     */
    private String source;
    private String markContent;
    private RichType type;
    private final RichTextConfig config = new RichTextConfig();
    /**
     * Read only in into, so changing it after into has no effect on the view.
     */
    private boolean markWindow = true;
    private OnImageClickListener onImageClickListener;
    private OnMarkOnceListener onMarkOnceListener;
    private FirstPicCallBack firstPicCallBack;
    private Callback callback;
    private RichTextView textView;
    /**
     * Every image source of the last render in reading order, including mark bubbles and sources
     * skipped by noImage; a ClickableImageSpan's position is its index here.
     */
    private final List<String> imageUrls = new ArrayList<>();
    /**
     * PicTargets whose load has not finished yet. Each finish removes its own target, and
     * cancelTask empties the list.
     */
    private final List<SimpleTarget<Bitmap>> tasks = new ArrayList<>();
    /**
     * Set by any failed picture and reset at the start of each render.
     */
    private boolean loadFailed;

    /**
     * Posted to the view rather than run directly, so it runs on a later turn of the view's
     * message queue; cancelTask removes it while it is still pending.
     */
    private final Runnable loaded = new Runnable() {
        @Override
        public void run() {
            textView.setLoaded(true);
            if (callback != null) {
                callback.loadDone(!loadFailed);
            }
        }
    };

    private RichText(String source, String markContent) {
        this.source = source;
        this.markContent = markContent;
    }

    /**
     * With no mark content, render hands null to setChapterWorksMode.
     */
    public static RichText from(String source) {
        return new RichText(source, null);
    }

    /**
     * markContent is the chapter's ChapterWorksMode as JSON (mark counts and the reader's marks).
     */
    public static RichText from(String source, String markContent) {
        return new RichText(source, markContent);
    }

    public RichText type(RichType type) {
        this.type = type;
        return this;
    }

    public RichText imageClick(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
        return this;
    }

    public RichText setOnMarkClickListener(OnMarkClickListener onMarkClickListener) {
        config.onMarkClickListener = onMarkClickListener;
        return this;
    }

    public RichText setOnMarkOnceListener(OnMarkOnceListener onMarkOnceListener) {
        this.onMarkOnceListener = onMarkOnceListener;
        return this;
    }

    public RichText setFirstPicCallBack(FirstPicCallBack firstPicCallBack) {
        this.firstPicCallBack = firstPicCallBack;
        return this;
    }

    public RichText done(Callback callback) {
        this.callback = callback;
        return this;
    }

    public RichText setIndentation(boolean indentation) {
        config.isIndentation = indentation;
        return this;
    }

    public RichText scaleType(ImageHolder.ScaleType scaleType) {
        config.scaleType = scaleType;
        return this;
    }

    public RichText noImage(boolean noImage) {
        config.noImage = noImage;
        return this;
    }

    /**
     * false turns off selecting text to add a mark.
     */
    public RichText setMarkWindow(boolean markWindow) {
        this.markWindow = markWindow;
        return this;
    }

    public RichText setShowMark(boolean showMark) {
        config.isShowMark = showMark;
        // Before into this render returns at once, and the flag is only used by the first render.
        render();
        return this;
    }

    /**
     * size is the reading size level 1..5 (see RichTextView.setRichTextSize).
     */
    public RichText setTextSize(int size) {
        // Before into the size is only stored; into applies config.textSize itself. If the size is
        // never set, into passes 0 to setRichTextSize.
        config.textSize = size;
        if (textView != null) {
            textView.setRichTextSize(size);
            render();
        }
        return this;
    }

    public RichTextConfig getConfig() {
        return config;
    }

    public RichText into(RichTextView textView) {
        this.textView = textView;
        textView.setRichText(this);
        // myMarkColor is stored before render, so the config handed to the parser already holds
        // it.
        config.myMarkColor = textView.getResources().getColor(R.color.richtext_my_mark);
        textView.setRichTextSize(config.textSize);
        // Selecting text to mark is switched on only when both conditions hold at this moment.
        // markSelection calls onMarkOnceListener directly, and it is reached only through the
        // action mode installed here.
        if (markWindow && onMarkOnceListener != null) {
            textView.setTextIsSelectable(true);
            textView.setCustomSelectionActionModeCallback(new MarkActionCallback());
        }
        // Installed whether or not marks are enabled, so image taps and plain taps always work.
        textView.setMovementMethod(new ClickMovementMethod());
        render();
        return this;
    }

    /**
     * Shows the mark guide and the picture guide over the text.
     */
    public void setGuide(boolean showMarkGuide, boolean showPictureGuide) {
        // The flags are stored even without a view, but the view is told only after into has run.
        config.isShowMarkGuide = showMarkGuide;
        config.isShowPictureGuide = showPictureGuide;
        if (textView != null) {
            textView.showGuide(showMarkGuide, showPictureGuide);
        }
    }

    public void refreshRichTextView(String source, String markContent) {
        this.source = source;
        this.markContent = markContent;
        render();
    }

    public void refreshMarkContent(String markContent) {
        this.markContent = markContent;
        render();
    }

    /**
     * Stops the picture loads and the pending load-done report of the last render.
     */
    public void cancelTask() {
        for (SimpleTarget<Bitmap> target : tasks) {
            // Clearing a target cancels its request in Glide, so it no longer writes into its
            // PicDrawable.
            Glide.clear(target);
        }
        tasks.clear();
        if (textView != null) {
            textView.removeCallbacks(loaded);
        }
    }

    /**
     * Rebuilds the whole text from source and markContent, then starts fresh picture loads.
     */
    private void render() {
        if (textView == null) {
            return;
        }
        // Cancelling first keeps targets from the previous text from finishing into drawables that
        // are no longer shown, or from posting loaded for it.
        cancelTask();
        imageUrls.clear();
        loadFailed = false;
        textView.setIsloaded(false);
        // Must precede parsing, because the parser below reads the mode back through
        // getChapterWorksMode.
        textView.setChapterWorksMode(markContent);
        SpannableStringBuilder text;
        // Only RichType.zalmelin goes through the chapter parsers. Any other type, including null,
        // shows source as a plain string that has no spans, so no pictures load and loaded is
        // posted straight away.
        if (type == RichType.zalmelin) {
            List<PassageMode> list = null;
            if (source != null) {
                list = ChapterContentParse.parseChapterContent(config.isShowMark, textView.getContext(),
                        ChapterContentParse.reviseContent(source), textView.getChapterWorksMode());
            }
            // A null source or a null parse result still gives the view an empty list.
            textView.setList(list != null ? list : new ArrayList<PassageMode>());
            text = new SpannableStringBuilder(new ZalmelinSpannedParser(textView, config).parse(source));
        } else {
            text = new SpannableStringBuilder(source != null ? source : "");
        }

        final SpannableStringBuilder spans = text;
        ImageSpan[] imageSpans = text.getSpans(0, text.length(), ImageSpan.class);
        // Sorted by start offset so that imageUrls indices, firstPic and the load order follow
        // reading order.
        Arrays.sort(imageSpans, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan a, ImageSpan b) {
                // Offsets are non-negative text positions, so the difference cannot overflow.
                return spans.getSpanStart(a) - spans.getSpanStart(b);
            }
        });
        List<String> pictures = new ArrayList<>();
        List<PicDrawable> drawables = new ArrayList<>();
        String firstPic = null;
        for (ImageSpan span : imageSpans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            String src = span.getSource();
            // The span is removed and a ClickableImageSpan with the same source is set over the
            // same start..end range.
            text.removeSpan(span);
            PicDrawable drawable = new PicDrawable();
            // Three cases. A mark source gets a MarkDrawable sized from the text size and is never
            // loaded. A picture with images on gets a placeholder of content width by half that
            // width, for example 1000 by 500, and is queued for loading. With noImage the
            // PicDrawable stays empty with zero bounds and draws nothing.
            if (TextKit.isMarkPath(src)) {
                // The one-argument setDrawable copies the MarkDrawable's own bounds, which its
                // constructor set.
                drawable.setDrawable(new MarkDrawable(src, textView.getTextSize()));
            } else if (!config.noImage) {
                int width = contentWidth();
                drawable.setDrawable(new ColorDrawable(textView.getResources().getColor(R.color.richtext_pic_placeholder)),
                        width, width / 2);
                pictures.add(src);
                drawables.add(drawable);
                if (firstPic == null) {
                    firstPic = src;
                }
            }
            // imageUrls.size() is read before the add below, so it equals this source's index in
            // the list.
            text.setSpan(new ClickableImageSpan(drawable, src, imageUrls.size()), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            imageUrls.add(src);
        }
        // Shown with placeholders first; PicTarget.finish swaps in the pictures later.
        textView.setText(text);

        if (callback != null) {
            // Reports whether any picture will load; this happens before any load starts.
            callback.done(!pictures.isEmpty());
        }
        if (firstPicCallBack != null) {
            // firstPic is null when no picture is queued, and firstParagraph may be null too.
            firstPicCallBack.onCallBack(firstPic, firstParagraph(textView.getContentList()));
        }
        if (pictures.isEmpty()) {
            // With no pictures loadFailed is still false, so loadDone(true) is reported.
            textView.post(loaded);
            return;
        }
        // All targets join tasks before any load starts. Glide can deliver a memory-cached bitmap
        // synchronously inside into, and that finish must not find tasks empty while other loads
        // are still unstarted, or loaded would be posted early.
        for (int i = 0; i < pictures.size(); i++) {
            tasks.add(new PicTarget(drawables.get(i)));
        }
        // A copy is needed because finish removes targets from tasks during the loop below, which
        // would shift the indices.
        List<SimpleTarget<Bitmap>> started = new ArrayList<>(tasks);
        for (int i = 0; i < pictures.size(); i++) {
            // Loading with the application context keeps the requests from being tied to an
            // Activity's lifecycle.
            Glide.with(textView.getContext().getApplicationContext()).load(pictures.get(i)).asBitmap()
                    .into(started.get(i));
        }
    }

    private int contentWidth() {
        // Before layout the width is 0, so the screen width stands in. The result is that width
        // minus horizontal padding and at least 1; for example 1080 with 40 padding on each side
        // gives 1000.
        int width = textView.getWidth();
        if (width <= 0) {
            width = textView.getResources().getDisplayMetrics().widthPixels;
        }
        return Math.max(width - textView.getTotalPaddingLeft() - textView.getTotalPaddingRight(), 1);
    }

    /**
     * Returns the first type 0 passage whose text is not blank once U+FFFC object placeholders are
     * removed, or null when there is none or the list is null.
     */
    private static String firstParagraph(List<PassageMode> list) {
        if (list != null) {
            for (PassageMode passageMode : list) {
                if (passageMode.getTYPE() == 0) {
                    String content = passageMode.getContent().replace("\uFFFC", "").trim();
                    if (content.length() > 0) {
                        return content;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Hands the selected text to the mark listener with the 1-based numbers of the first and last
     * paragraph it covers and the whole text of those paragraphs.
     */
    private void markSelection() {
        int start = textView.getSelectionStart();
        int end = textView.getSelectionEnd();
        List<PassageMode> list = textView.getContentList();
        // Does nothing unless there is a selection whose end is after its start.
        if (list == null || start < 0 || end <= start) {
            return;
        }
        int snum = 0;
        int num = 0;
        StringBuilder all = new StringBuilder();
        // A passage covers index up to index plus length, exclusive. For example, passages at 0
        // with length 10 and at 10 with length 20, and a selection from 5 to 12: both overlap,
        // giving snum 1 and num 2.
        for (int i = 0; i < list.size(); i++) {
            PassageMode passageMode = list.get(i);
            int passageEnd = passageMode.getIndex() + passageMode.getContent().length();
            if (passageEnd > start && passageMode.getIndex() < end) {
                // snum 0 means no overlap has been found yet. When no passage overlaps, both
                // numbers stay 0.
                if (snum == 0) {
                    snum = i + 1;
                }
                num = i + 1;
                all.append(passageMode.getContent());
            }
        }
        // U+FFFC placeholders for pictures and bubbles are stripped from what the listener
        // receives.
        String selected = textView.getText().subSequence(start, end).toString().replace("\uFFFC", "");
        onMarkOnceListener.onTextSelected(selected, snum, num, all.toString().replace("\uFFFC", "").trim());
    }

    private class PicTarget extends SimpleTarget<Bitmap> {

        private final PicDrawable drawable;

        PicTarget(PicDrawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // With fit_auto, or a bitmap wider than the content, the bitmap is scaled to the
            // content width and keeps its ratio; for example 2000 by 1000 into 1000 becomes 1000
            // by 500. Otherwise it keeps its natural size.
            int width = contentWidth();
            int w = resource.getWidth();
            int h = resource.getHeight();
            if (config.scaleType == ImageHolder.ScaleType.fit_auto || w > width) {
                h = h * width / w;
                w = width;
            }
            // The span keeps the same PicDrawable, and only its inner drawable and bounds change.
            drawable.setDrawable(new BitmapDrawable(textView.getResources(), resource), w, h);
            finish();
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // A failed picture keeps its placeholder; the flag turns the final report into
            // loadDone(false).
            loadFailed = true;
            finish();
        }

        private void finish() {
            tasks.remove(this);
            // Setting the same text again rebuilds the layout, so the lines take the drawable's
            // new size.
            textView.setText(textView.getText());
            // Only the last target to finish posts loaded.
            if (tasks.isEmpty()) {
                textView.post(loaded);
            }
        }
    }

    private class ClickableImageSpan extends ImageSpan implements Clickable {

        private final int position;

        ClickableImageSpan(Drawable drawable, String source, int position) {
            super(drawable, source);
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
            if (onImageClickListener != null) {
                // Hands over a copy, so a later render clearing imageUrls does not change the
                // listener's list. The list includes mark bubble sources, and position indexes it.
                onImageClickListener.imageClicked(new ArrayList<>(imageUrls), position);
            }
        }
    }

    /**
     * Clicks the app's own Clickable spans; a tap on plain text (no selection) goes to the view's
     * RichTextOnClickListener.
     */
    private class ClickMovementMethod extends LinkMovementMethod {

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // Only the finger lift is checked. A Clickable span consumes the event. Otherwise, if
            // nothing is selected, the plain tap goes to the view's listener, and the base method
            // still runs.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Clickable clickable = clickableAt(widget, buffer, event);
                if (clickable != null) {
                    clickable.onClick(widget);
                    return true;
                }
                if (!widget.hasSelection() && textView.getRichTextOnClickListener() != null) {
                    textView.getRichTextOnClickListener().onClick();
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }

        private Clickable clickableAt(TextView widget, Spannable buffer, MotionEvent event) {
            Layout layout = widget.getLayout();
            if (layout == null) {
                return null;
            }
            // Turns the touch point into layout coordinates by removing padding and adding scroll.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = layout.getLineForVertical(y);
            // A tap beyond the text of a line returns null, because getOffsetForHorizontal would
            // snap to the nearest character and hit the line's last span.
            if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
                return null;
            }
            int offset = layout.getOffsetForHorizontal(line, x);
            // Spans that merely end at offset are returned too. The loop prefers one whose
            // start..end range contains offset and falls back to the first span found.
            Clickable[] clickables = buffer.getSpans(offset, offset, Clickable.class);
            for (Clickable clickable : clickables) {
                if (buffer.getSpanStart(clickable) <= offset && offset < buffer.getSpanEnd(clickable)) {
                    return clickable;
                }
            }
            return clickables.length > 0 ? clickables[0] : null;
        }
    }

    private class MarkActionCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Adds the mark item to the default selection menu; returning true starts the action
            // mode.
            menu.add(Menu.NONE, R.id.richtext_mark, 0, R.string.richtext_mark);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu is not changed after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() != R.id.richtext_mark) {
                // Other items, such as the system's own, return false so their default handling
                // runs.
                return false;
            }
            markSelection();
            // The selection mode closes after the mark is handed over.
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }

    /**
     * Holds a picture's drawable; the placeholder is swapped for the bitmap once it is loaded.
     */
    private static class PicDrawable extends Drawable {

        /**
         * The span keeps this wrapper, so the inner drawable can be swapped without replacing the
         * span.
         */
        private Drawable drawable;

        void setDrawable(Drawable drawable) {
            // Takes the inner drawable's current bounds, so the drawable must already be sized, as
            // a MarkDrawable is.
            Rect bounds = drawable.getBounds();
            setDrawable(drawable, bounds.width(), bounds.height());
        }

        void setDrawable(Drawable drawable, int width, int height) {
            this.drawable = drawable;
            drawable.setBounds(0, 0, width, height);
            // The wrapper's own bounds follow the inner ones, because ImageSpan measures the line
            // from this drawable's bounds.
            setBounds(0, 0, width, height);
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * The mark count bubble after a paragraph, from a source mark://count/textSize?defaultSkin#sort.
     */
    private class MarkDrawable extends Drawable {

        private final String count;
        private final boolean defaultSkin;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();

        MarkDrawable(String src, float textSize) {
            Uri uri = Uri.parse(src);
            // count is the authority part of the source. defaultSkin is false only when the query
            // is exactly "false"; the path and fragment are not read here.
            count = uri.getAuthority();
            defaultSkin = !"false".equals(uri.getQuery());
            // Sizing example at text size 40: the paint is 24, the height 36, and the width is the
            // larger of 36 and the measured count plus 24. The bounds add height/3, which is 12,
            // on the left.
            paint.setTextSize(textSize * 0.6f);
            int height = (int) (textSize * 0.9f);
            int width = Math.max(height, (int) (paint.measureText(count) + textSize * 0.6f));
            setBounds(0, 0, width + height / 3, height);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The left third of the height is left empty as a gap before the bubble. Corner radii
            // of half the height make the ends round.
            float gap = bounds.height() / 3f;
            rect.set(bounds.left + gap, bounds.top, bounds.right, bounds.bottom);
            // Colours are read from resources on every draw, chosen by the skin flag.
            paint.setColor(textView.getResources().getColor(defaultSkin ? R.color.richtext_mark_bubble
                    : R.color.richtext_mark_bubble_night));
            canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint);
            paint.setColor(textView.getResources().getColor(defaultSkin ? R.color.richtext_mark_count
                    : R.color.richtext_mark_count_night));
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Placing the baseline at centerY minus half of ascent plus descent centres the digits
            // vertically.
            canvas.drawText(count, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
