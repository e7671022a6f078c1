/*
 * Concrete renderer for plain text pages. The top bar shows the chapter number and a clipped
 * chapter name on the left and the app name on the right. The content band draws each block, using
 * author-header drawing for flagged blocks, then overlays the mark renderers. The bottom bar shows
 * the current time, a battery icon filled to the charge level, the charge percentage and the
 * page's reading percent. Paints and the day or night battery image are prepared once in the
 * constructor.
 */
package com.app.booklibrary.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.utils.BatteryUtil;
import com.app.booklibrary.utils.BookUtil;
import com.zalmelin.app.utils.DisplayUtil;
import com.app.booklibrary.utils.Measure;
import com.zalmelin.app.R;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.OldBook;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TxtRender extends Render {

    private Paint paintPageBarText;
    private Paint paintPageBarLine;
    /**
     * 是否显示页码
     */
    public boolean showPage = true;
    private Paint paintBattery;
    /**
     * Chosen by night mode at construction; its pixel size sets the battery rectangle in
     * drawBattery.
     */
    private Bitmap battery;
    /**
     * Hides the base class field of the same name; this field and the others that repeat base
     * fields are set from the same constructor arguments, so reassigning one copy does not change
     * the other.
     */
    private List<Page> pages;
    private OldBook book;
    private Page currentPage;
    private Context context;
    private List<BookChapter> chapterList;
    private Bitmap authorBitmap;
    private String authorName;
    private BookParameter bookParameter;

    public TxtRender(Context context, OldBook book, List<Page> pages, BookParameter para
            , int w, int h, List<BookChapter> chapterList, Bitmap authorBitmap, String authorName) {
        super(pages, para, w, h, chapterList);
        this.bookParameter = para;
        this.pages = pages;
        this.chapterList = chapterList;
        this.context = context;
        this.book = book;
        paintPageBarText = new Paint();
        paintPageBarText.setColor(para.pageTopBarTextColor);
        paintPageBarText.setAntiAlias(true);
        paintPageBarText.setTextSize(DisplayUtil.spToPx(12));
        paintPageBarLine = new Paint();
        paintPageBarLine.setColor(para.pageTopBarLineColor);
        paintPageBarLine.setStrokeWidth(para.pageTopBarLineWidth);

        paintBattery = new Paint();
        paintBattery.setAntiAlias(true);
        // Night mode is read only here, so the battery image and fill colour follow the mode at
        // construction.
        if (para.nightMode) {
            battery = BitmapFactory.decodeResource(context.getResources(), R.mipmap.night_battery);
            paintBattery.setColor(context.getResources().getColor(R.color.battery_color_night));
        } else {
            battery = BitmapFactory.decodeResource(context.getResources(), R.mipmap.day_battery);
            paintBattery.setColor(context.getResources().getColor(R.color.battery_color_day));
        }
        this.authorBitmap = authorBitmap;
        this.authorName = authorName;
    }

    /**
     * topBar高度
     */
    @Override
    public float getTopBarHeight(int index) {
        return bookParameter.pageTopBarHeight;
    }

    /**
     * bottomBar高度
     */
    @Override
    public float getBottomBarHeight(int index) {
        return bookParameter.pageBottomBarHeight;
    }

    /**
     * 渲染TopBar
     */
    @Override
    public void renderTopBar(int index, Canvas canvas) {

        // Without a book, or with bars hidden, the top band stays plain background.
        if (book == null || !bookParameter.isShowBar)
            return;
        paintPageBarText.setFakeBoldText(false);
        float textHeight = Measure.measureTextHeight(paintPageBarText);
        float verticalOffset = 0;
        // The baseline centres the measured text height in the bar: from the bar bottom, step up
        // half the spare space and the descent. E.g. height 60, text 20, descent 4 give 60 - 20 -
        // 4 = 36.
        verticalOffset = getTopBarHeight(index) - (getTopBarHeight(index) - textHeight) / 2 - paintPageBarText.descent();
        Page page = pages.get(index);
        int chapterIndex = page.chapterIndex + 1;
        // The number is 1-based; 1 to 9 use reader_chapterindex1 and larger ones
        // reader_chapterindex, both given the number as a string.
        String indexContent = chapterIndex <= 9 ? context.getString(R.string.reader_chapterindex1, "" + chapterIndex) : context.getString(R.string.reader_chapterindex, "" + chapterIndex);
        String name = page.chapter.getName() == null ? "" : page.chapter.getName();
        // A 20-character name shows its first 18 characters followed by "...".
        canvas.drawText(indexContent + (name.length() > 18 ? name.substring(0, 18) + "..." : name), bookParameter.pagePaddingLeft, verticalOffset, paintPageBarText);
        name = context.getString(R.string.app_name);
        float nameWidth = Measure.measureTextWidth(name, paintPageBarText);
        // Right-aligned by subtracting its width and the left padding from the bitmap width.
        canvas.drawText(name, w * 1f - bookParameter.pagePaddingLeft - nameWidth, verticalOffset, paintPageBarText);
    }

    /**
     * 渲染Content
     */
    @Override
    public void renderContent(int index, Canvas canvas) {
        // renderContent is public, so it repeats the bounds check from render.
        if (pages == null || pages.isEmpty() || index >= pages.size())
            return;
        Page page = pages.get(index);
        for (int i = 0; i < page.blocks.size(); i++) {
            // Each draw call receives the block's position i on the page.
            if (page.blocks.get(i).isAuthorHeader)
                page.blocks.get(i).drawAuthorHeader(i, context, canvas, authorBitmap, authorName);
            else
                page.blocks.get(i).draw(i, context, canvas);
        }

        // Marks are drawn after the blocks so they appear over the text.
        if (markRender != null) {
            markRender.render(page, canvas);
        }
        if (jumpTextMarkRender != null) {
            jumpTextMarkRender.render(page, canvas);
        }
    }

    /**
     * 渲染BottomBar
     */
    @Override
    public void renderBottomBar(int index, Canvas canvas) {
        if (pages == null || pages.isEmpty() || index >= pages.size())
            return;
        // The time is taken when the page is rendered, so a kept bitmap shows the time it was
        // drawn.
        String text = new SimpleDateFormat("HH:mm").format(new Date());
        float timeWidth = Measure.measureTextWidth(text, paintPageBarText);
        float textHeight = Measure.measureTextHeight(paintPageBarText);
        float verticalOffset = 0;
        verticalOffset = getBottomBarHeight(index) - (getBottomBarHeight(index) - textHeight) / 2 - paintPageBarText.descent();

        canvas.drawText(text, bookParameter.pagePaddingLeft, verticalOffset, paintPageBarText);
        // The returned battery rectangle places the percentage 10dp to its right.
        Rect battery = drawBattery(canvas, timeWidth, index);
        drawBateryPercent(canvas, battery.right + DisplayUtil.dpToPx(10), verticalOffset, index);

        // The float is printed as is, e.g. 12.5 gives "12.5%", and right-aligned like the app
        // name.
        float percent = pages.get(index).percent;
        text = percent + "%";
        float percentWidth = Measure.measureTextWidth(text, paintPageBarText);
        canvas.drawText(text, w * 1f - bookParameter.pagePaddingLeft - percentWidth, verticalOffset, paintPageBarText);
    }

    private Rect drawBattery(Canvas canvas, float timeWidth, int index) {
        Rect src = new Rect(0, 0, battery.getWidth(), battery.getHeight());

        // The icon starts 10dp after the time text and is centred vertically by its pixel height;
        // e.g. bar 60 and icon 24 give top 18.
        int batteryStart = (int) (bookParameter.pagePaddingLeft + timeWidth + DisplayUtil.dpToPx(10));
        int batteryTop = (int) (getBottomBarHeight(index) - battery.getHeight()) / 2;
        Rect batteryRect = new Rect(batteryStart, batteryTop, batteryStart + battery.getWidth(), batteryTop + battery.getHeight());

        // 1.5 times the screen density, e.g. 4.5 px at density 3, used as the inset inside the
        // icon rectangle.
        float stroke = (Resources.getSystem().getDisplayMetrics().density / 2) * 3;
        RectF electricity = new RectF();
        electricity.top = batteryRect.top + stroke + 1;
        electricity.left = batteryRect.left + stroke + 1;
        // batteryPercent is used here as a 0-1 fraction of the inner width; e.g. width 50, stroke
        // 4.5 and charge 0.8 give (50 - 13.5 - 2) × 0.8 = 27.6.
        electricity.right = electricity.left + (batteryRect.width() - stroke * 3 - 2) * BatteryUtil.batteryPercent;
        electricity.bottom = batteryRect.bottom - stroke - 1;
        float corner = DisplayUtil.dpToPx(0.5f);
        canvas.drawRoundRect(electricity, corner, corner, paintBattery);
        // The icon is drawn after the fill so its outline lies over the charge bar.
        canvas.drawBitmap(battery, src, batteryRect, null);
        return batteryRect;
    }

    private void drawBateryPercent(Canvas canvas, float x, float y, int index) {
        // The cast truncates, so 0.999 shows 99%.
        canvas.drawText((int) (BatteryUtil.batteryPercent * 100) + "%", x, y, paintPageBarText);
    }

    /**
     * Returns the book name and the getCP text, fitted into one line beside the book status. The
     * name is measured bold. If the padded total with two 5dp gaps exceeds w, a name of 16 or more
     * characters becomes its first 14 plus "...". The cp text is then cut to one more than the
     * number of "一" widths left over, followed by "...".
     */
    private String[] topTxtTypesetting() {
        String[] texts = new String[2];
        paintPageBarText.setFakeBoldText(true);
        float nameWidth = Measure.measureTextWidth(book.getName(), paintPageBarText);
        paintPageBarText.setFakeBoldText(false);
        String cp = BookUtil.getCP(book);
        float cpWidth = 0;
        if (!TextUtils.isEmpty(cp))
            cpWidth = Measure.measureTextWidth(cp, paintPageBarText);
        float statusWidth = Measure.measureTextWidth(BookUtil.bookStatus(book, context), paintPageBarText);
        boolean ellip = false;
        if (bookParameter.pagePaddingLeft + bookParameter.pagePaddingRight + nameWidth + cpWidth + statusWidth + DisplayUtil.dpToPx(5) * 2 > w)
            ellip = true;
        String name = book.getName();
        if (ellip) {
            if (name.length() >= 16)
                name = name.substring(0, 14) + "...";
            nameWidth = Measure.measureTextWidth(name, paintPageBarText);
            int len = (int) ((w - (bookParameter.pagePaddingLeft + bookParameter.pagePaddingRight + nameWidth + statusWidth + DisplayUtil.dpToPx(5) * 2)) / Measure.measureTextWidth("一", paintPageBarText));
            if (cp.length() > len)
                cp = cp.substring(0, len + 1) + "...";
        }
        texts[0] = name;
        texts[1] = cp;

        return texts;
    }


}
