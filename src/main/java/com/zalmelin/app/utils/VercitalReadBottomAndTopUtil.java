/*
 * Renders the header and footer strips of a vertical reading view as bitmaps. The constructor
 * fixes the paints, battery icon and background color from BookParameter in night or day mode, and
 * stores the page list and current page index. The top bar shows the chapter number and title on
 * the left and the app name on the right. The bottom bar shows the clock, a battery icon filled to
 * the charge level, the charge percent and the reading percent. Both return null for an empty page
 * list and swallow drawing exceptions.
 */
package com.zalmelin.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.utils.BatteryUtil;
import com.zalmelin.app.utils.DisplayUtil;
import com.app.booklibrary.utils.Measure;
import com.zalmelin.app.R;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.OldBook;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VercitalReadBottomAndTopUtil {
    private Context context;
    private OldBook book;
    private Paint paintPageBarText;
    private Paint paintPageBarLine;
    private Paint paintBattery;
    private Bitmap battery;
    List<BookChapter> chapterList;
    private BookParameter bookParameter;
    /**
     * Both bars are 32dp; the bottom bitmap is also created with topHeght as its height.
     */
    float topHeght = DisplayUtil.dpToPx(32);
    float bottomHeight = DisplayUtil.dpToPx(32);
    int canvas_color;

    /**
     * pages and currentpage are read once, so the bars show that page until a new instance is
     * made. An index outside pages throws inside the bar methods, where the exception is
     * swallowed.
     */
    public VercitalReadBottomAndTopUtil(Context context, OldBook book, List<Page> pages, BookParameter bookParameter, int currentpage, List<BookChapter> chapterList) {
        this.context = context;
        this.book = book;
        this.chapterList = chapterList;
        paintPageBarText = new Paint();
        paintPageBarText.setColor(bookParameter.pageTopBarTextColor);
        paintPageBarText.setAntiAlias(true);
        paintPageBarText.setTextSize(DisplayUtil.spToPx(12));
        paintPageBarLine = new Paint();
        paintPageBarLine.setColor(bookParameter.pageTopBarLineColor);
        paintPageBarLine.setStrokeWidth(bookParameter.pageTopBarLineWidth);
        paintBattery = new Paint();
        paintBattery.setAntiAlias(true);
        this.bookParameter = bookParameter;
        this.pages = pages;
        this.currentPage = currentpage;
        if (bookParameter.nightMode) {
            battery = BitmapFactory.decodeResource(context.getResources(), R.mipmap.night_battery);
            paintBattery.setColor(context.getResources().getColor(R.color.battery_color_night));
            canvas_color = context.getResources().getColor(R.color.book_bg_night2);
        } else {
            battery = BitmapFactory.decodeResource(context.getResources(), R.mipmap.day_battery);
            paintBattery.setColor(context.getResources().getColor(R.color.battery_color_day));
            canvas_color = context.getResources().getColor(R.color.book_bg);
        }
    }

    private List<Page> pages;
    private int currentPage;

    public Bitmap getTopBarBitmap() {
        Bitmap bitmap = null;
        try {
            if (pages == null || pages.size() <= 0)
                return null;
            bitmap = Bitmap.createBitmap(DisplayUtil.getScreenWidth(), (int) topHeght, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(canvas_color);
            canvas.clipRect(new RectF(0, 0, DisplayUtil.getScreenWidth(), topHeght));
            if (book != null) {
                float textHeigth = Measure.measureTextHeight(paintPageBarText);
                // Centers the text vertically by offsetting half the spare height from the bottom,
                // then lifting by the descent. Example: height 96px, text 40px, descent 8px gives
                // 96 - 28 - 8 = 60.
                float baseLine = topHeght - (topHeght - textHeigth) / 2 - paintPageBarText.descent();
                Page page = pages.get(currentPage);
                // Chapter numbers are 1-based and zero-padded to two digits: index 0 gives "第01章",
                // index 9 gives "第10章".
                String header = (page.chapterIndex + 1 <= 9 ? ("第0" + (page.chapterIndex + 1)) : ("第" + (page.chapterIndex + 1))) + "章";
                String title = page.chapter.getName() == null ? "" : page.chapter.getName();
                // Titles longer than 18 characters are cut to 18 plus "...".
                title = title.length() > 18 ? title.substring(0, 18) + "..." : title;
                title = header + " " + title;
                canvas.drawText(title, bookParameter.pagePaddingLeft, baseLine, paintPageBarText);
                header = context.getString(R.string.app_name);
                float headerWidth = Measure.measureTextWidth(header, paintPageBarText);
                // Right-aligns the app name with the same padding used on the left.
                float left = DisplayUtil.getScreenWidth() * 1.0f - bookParameter.pagePaddingLeft - headerWidth;
                canvas.drawText(header, left, baseLine, paintPageBarText);
            }
        } catch (Exception e) {

        } catch (Error ignored) {}
        return bitmap;
    }

    public Bitmap getBottomBitmapBar() {
        Bitmap bitmap = null;
        try {
            if (pages == null || pages.size() <= 0)
                return null;
            bitmap = Bitmap.createBitmap(DisplayUtil.getScreenWidth(), (int) topHeght, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(canvas_color);
            // The clock is read at call time, so the bar must be regenerated to update it.
            String date = new SimpleDateFormat("HH:mm").format(new Date());
            float textHeigth = Measure.measureTextHeight(paintPageBarText);
            float baseLine = bottomHeight - (bottomHeight - textHeigth) / 2 - paintPageBarText.descent();
            canvas.drawText(date, bookParameter.pagePaddingLeft, baseLine, paintPageBarText);
            float dateWidth = Measure.measureTextWidth(date, paintPageBarText);
            // The battery goes after the clock, and its right edge places the charge percent 10dp
            // further on.
            Rect rect = drawBattery(canvas, dateWidth);
            drawBateryPercent(canvas, rect.right + DisplayUtil.dpToPx(10), baseLine);
            date = pages.get(currentPage).percent + "%";
            canvas.drawText(date, DisplayUtil.getScreenWidth() * 1.0f - bookParameter.pagePaddingLeft * 3, baseLine, paintPageBarText);
        } catch (Exception ignored) {}
        return bitmap;
    }

    private Rect drawBattery(Canvas canvas, float left) {
        Rect rect = new Rect(0, 0, battery.getWidth(), battery.getHeight());
        // x is padding plus clock width plus 10dp; y centers the icon within the bar height.
        int x = (int) (bookParameter.pagePaddingLeft + left + DisplayUtil.dpToPx(10));
        int y = (int) (bottomHeight - battery.getHeight()) / 2;
        Rect desRect = new Rect(x, y, battery.getWidth() + x, battery.getHeight() + y);
        float metricsDensity = Resources.getSystem().getDisplayMetrics().density;
        // The inset is 1.5 × density pixels; at density 2 it is 3px, plus the extra 1px added
        // below.
        float dp3 = metricsDensity / 2 * 3;
        RectF rectF = new RectF();
        rectF.top = desRect.top + dp3 + 1;
        rectF.left = desRect.left + dp3 + 1;
        // batteryPercent is a 0–1 fraction. At density 2 with a 40px icon at half charge, the fill
        // is (40 - 9 - 2) × 0.5 = 14.5px wide.
        rectF.right = rectF.left + (desRect.width() - 3 * dp3 - 2) * BatteryUtil.batteryPercent;
        rectF.bottom = desRect.bottom - dp3 - 1;
        float radius = DisplayUtil.dpToPx(0.5f);
        // The fill is drawn before the icon bitmap so the icon's outline sits on top of it.
        canvas.drawRoundRect(rectF, radius, radius, paintBattery);
        canvas.drawBitmap(battery, rect, desRect, null);
        return desRect;
    }

    private void drawBateryPercent(Canvas canvas, float left, float baseLine) {
        // The cast truncates, so 0.876 gives "87%".
        String percent = (int) (BatteryUtil.batteryPercent * 100) + "%";
        canvas.drawText(percent, left, baseLine, paintPageBarText);
    }
}
