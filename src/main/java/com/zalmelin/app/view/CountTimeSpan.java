/*
 * Draws a run of characters, such as countdown digits, inside styled text as a row of rounded
 * boxes, one box per character. getSize reserves the row's width using the width of the digit 8
 * for every character. draw paints each box and centers its character vertically against the host
 * line's font metrics. Both methods use the span's own Paint at the configured text size, not the
 * host paint's size.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.zalmelin.app.R;
import com.zalmelin.app.skinloader.utils.ResourceTransformUtils;
import com.zalmelin.app.utils.DisplayUtils;

/**
 * 倒计时Span
 *
 */
public class CountTimeSpan extends ReplacementSpan {
    public final static int STYLE_FILL = 0; //填充样式
    public final static int STYLE_STROCK = 1; //描边样式
    private int mBgColor; //背景颜色
    private int mTxtColor; //文字颜色
    private Paint mPaint;
    private int mRadius; //圆角半径值
    /**
     * Last width computed by getSize; it is recomputed on each call.
     */
    private int mSize; //span大小
    private int leftMargin = 10; //span左边留白大小
    private int textSize; //文字大小
    private int divider; //span中间每个时间值之间的间隔大小
    private Context context;
    private int padding; //span中间每个时间值的内边距大小
    private int mStyle = STYLE_FILL;

    /**
     * radius, divider and padding are pixel values, while textsizeSp is in sp and converted to
     * pixels here.
     */
    public CountTimeSpan(Context context, int bgColor, int txtColor, int radius, int textsizeSp, int divider, int padding) {
        super();
        this.context = context;
        this.mBgColor = bgColor;
        this.mTxtColor = txtColor;
        this.mRadius = radius;
        this.mPaint = new Paint();
        textSize = DisplayUtils.sp2px(textsizeSp);
        this.padding = padding;
        this.divider = divider;
    }

    public CountTimeSpan(Context context) {
        // Defaults are 2dp corners, 10sp text, 4dp gaps and 2dp padding, with the background color
        // from the skin loader and the text color from resources.
        this(context, ResourceTransformUtils.getColor(R.color.color_ffffff_abaeb0), context.getResources().getColor(R.color.color_3a3d40_252525), DisplayUtils.dip2px(2.0F), 10, DisplayUtils.dip2px(4.0F), DisplayUtils.dip2px(2.0F));
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // fm is left untouched, so the span never changes the line height.
        mPaint.setTextSize(textSize);
        int countSize = text.subSequence(start, end).length();
        float txtWidth = mPaint.measureText("8");
        // Width is each box's (digit width + 2 × padding) times the count, plus one divider
        // between each pair of boxes, plus leftMargin on both sides. With digit width 12, padding
        // 4, divider 8 and two characters: 24 + 16 + 8 + 20 = 68 px.
        mSize = (int) (txtWidth * countSize + 2 * padding * countSize + divider * (countSize - 1) + leftMargin * 2);
        return mSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

        mPaint.setAntiAlias(true);
        mPaint.setTextSize(textSize);
        mPaint.setColor(mTxtColor);

        // Every character is boxed at the width of 8, so a wider glyph can overflow its box.
        int txtWidth = (int) mPaint.measureText("8");
        int countSize = text.subSequence(start, end).length();
        x = x + leftMargin;
        for (int i = 0; i < countSize; i++) {

            //绘制背景框
            mPaint.setColor(mBgColor);
            mPaint.setStyle(Paint.Style.FILL);
            // Box height follows the host paint's ascent and descent around baseline y, not the
            // span's own text size.
            RectF rect = new RectF(x, y + paint.ascent(), x + txtWidth + padding * 2, y + paint.descent());
            canvas.drawRoundRect(rect, mRadius, mRadius, mPaint);

            mPaint.setColor(mTxtColor);
            mPaint.setStyle(Paint.Style.STROKE);

            //使文字在背景框中垂直居中
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            Paint.FontMetricsInt fontMetricsInt1 = mPaint.getFontMetricsInt();
            // Centers the span font's top-to-bottom box within the host font's box, with int
            // division truncating. Host top -20 and bottom 5 give y - 12 + 5; span top -16 and
            // bottom 4 add 10 - 4, so textY = y - 1.
            int textY = y - (fontMetricsInt.bottom - fontMetricsInt.top) / 2 + fontMetricsInt.bottom + (fontMetricsInt1.bottom - fontMetricsInt1.top) / 2 - fontMetricsInt1.bottom;

            canvas.drawText(text, start + i, i + start + 1, x + padding, textY, mPaint);

            // Advances by the box width plus the divider; leftMargin was added once before the
            // loop, so it only pads the start.
            x += rect.width() + divider;
        }
    }
}
