/*
 * Draws a placeholder cover: a rounded outline filled with a background color, stroked with a
 * border, then the text laid out one character at a time. Text wraps when the next character would
 * pass the right padding, and drawing stops once a baseline falls below the bottom padding. The
 * static factories read sizes and colors from app resources and pass them to the constructor. The
 * three paints built there are reused on every draw.
 */
package com.zalmelin.app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.app.booklibrary.utils.Measure;
import com.zalmelin.app.R;
import com.zalmelin.app.utils.DisplayUtil;

public class Cover extends Drawable {

    private Paint paintText;
    private Paint paintBorder;
    private Paint paintBg;

    private String text;
    private float padding;
    private float lineGap;
    private float radius;

    /**
     * When false, only the two top corners are rounded and the bottom edge is square.
     */
    private boolean isBottomRound;

    /**
     * Padding (5dp) and line gap (3dp) are converted with the system resources' display metrics.
     * Text size, radius and border width come from this context's dimension resources.
     */
    public static Cover getDefaultCover(String text, Context context, boolean isBottomRound) {
        return new Cover(context.getResources().getDimension(R.dimen.cover_text),
                context.getResources().getColor(R.color.main_color),
                text,
                DisplayUtil.dpToPx(Resources.getSystem(), 5f),
                DisplayUtil.dpToPx(Resources.getSystem(), 3f),
                context.getResources().getDimension(R.dimen.cover_radius),
                context.getResources().getColor(R.color.cover_border),
                context.getResources().getDimension(R.dimen.cover_border_width),
                context.getResources().getColor(R.color.cover_bg), isBottomRound);
    }

    /**
     * Same as above, except that textSize is a dimension resource id resolved through
     * getDimension, not a pixel size.
     */
    public static Cover getDefaultCover(String text, Context context, boolean isBottomRound, int textSize) {
        return new Cover(context.getResources().getDimension(textSize),
                context.getResources().getColor(R.color.main_color),
                text,
                DisplayUtil.dpToPx(Resources.getSystem(), 5f),
                DisplayUtil.dpToPx(Resources.getSystem(), 3f),
                context.getResources().getDimension(R.dimen.cover_radius),
                context.getResources().getColor(R.color.cover_border),
                context.getResources().getDimension(R.dimen.cover_border_width),
                context.getResources().getColor(R.color.cover_bg), isBottomRound);
    }

    /**
     * The three color arguments here are color resource ids resolved with getColor, not ARGB
     * values.
     */
    public static Cover getDefaultCover(String text, Context context, int coverBgColor, int textColor, int borderColor, boolean isBottomRound) {
        return new Cover(context.getResources().getDimension(R.dimen.cover_text),
                context.getResources().getColor(textColor),
                text,
                DisplayUtil.dpToPx(Resources.getSystem(), 5f),
                DisplayUtil.dpToPx(Resources.getSystem(), 3f),
                context.getResources().getDimension(R.dimen.cover_radius),
                context.getResources().getColor(borderColor),
                context.getResources().getDimension(R.dimen.cover_border_width),
                context.getResources().getColor(coverBgColor), isBottomRound);
    }

    /**
     * Rounds all four corners.
     */
    public static Cover getDefaultCover(String text, Context context) {
        return getDefaultCover(text, context, true);
    }

    public static Cover getDefaultCover(String text, Context context, int textSize) {
        return getDefaultCover(text, context, true, textSize);
    }


    /**
     * Sizes are in pixels and colors are resolved ARGB ints; the background paint keeps Paint's
     * default fill style.
     */
    public Cover(float textSize, int textColor, String text, float padding, float lineGap, float radius, int borderColor, float borderWidth, int coverBg, boolean isBottomRound) {
        this.text = text;
        this.padding = padding;
        this.lineGap = lineGap;
        this.radius = radius;
        this.isBottomRound = isBottomRound;

        paintText = new Paint();
        paintText.setTextSize(textSize);
        paintText.setColor(textColor);
        paintText.setAntiAlias(true);

        // Stroke style makes the second drawPath outline the same path drawn filled by paintBg.
        paintBorder = new Paint();
        paintBorder.setColor(borderColor);
        paintBorder.setStrokeWidth(borderWidth);
        paintBorder.setStyle(Paint.Style.STROKE);

        paintBg = new Paint();
        paintBg.setColor(coverBg);
    }

    @Override
    public void draw(Canvas canvas) {

        Rect bounds = getBounds();

        // Shrinking by one pixel keeps the right and bottom strokes inside the bounds; bounds
        // 0,0,100,150 give a path 99 wide and 149 high.
        RectF boundsF = new RectF(bounds);
        boundsF.right -= 1;
        boundsF.bottom -= 1;

        canvas.save();
        // After this translate, every path and text coordinate is relative to the bounds' top-left
        // corner; restore undoes it.
        canvas.translate(bounds.left, bounds.top);

        // The path starts on the left edge at y = radius. It sweeps the top-left arc from 180° by
        // 90° and runs along the top edge. It then sweeps the top-right arc from 270°.
        Path path = new Path();
        path.moveTo(0, radius);
        RectF rectF = new RectF(0, 0, radius * 2, radius * 2);
        path.arcTo(rectF, 180, 90);
        path.lineTo(boundsF.width() - radius, 0);

        RectF rectF1 = new RectF(boundsF.width() - radius * 2, 0, boundsF.width(), radius * 2);
        path.arcTo(rectF1, 270, 90);

        // Square bottom: the path runs straight down to the bottom-right corner and across to the
        // bottom-left; close then runs back up the left edge.
        if (!isBottomRound) {
            path.lineTo(boundsF.width(), boundsF.height());
            path.lineTo(0, boundsF.height());
        } else {
            // The bottom-right arc starts at 0° and the bottom-left arc at 90°. The path ends at
            // (0, height - radius), and close joins it back to the start.
            path.lineTo(boundsF.width(), boundsF.height() - radius);
            RectF rectF2 = new RectF(boundsF.width() - 2 * radius, boundsF.height() - radius * 2, boundsF.width(), boundsF.height());
            path.arcTo(rectF2, 0, 90);

            path.lineTo(radius, boundsF.height());

            RectF rectF3 = new RectF(0, boundsF.height() - radius * 2, radius * 2, boundsF.height());
            path.arcTo(rectF3, 90, 90);
        }
        path.close();

        // The fill is drawn first so the border stroke stays visible on top.
        canvas.drawPath(path, paintBg);
        canvas.drawPath(path, paintBorder);

        if (!TextUtils.isEmpty(text)) {
            float textHeight = Measure.measureTextHeight(paintText);
            float offsetX = padding;
            // The first baseline sits one text height below the top padding.
            float offsetY = padding + textHeight;
            char[] chars = text.toCharArray();
            // Wrapping is per character, so text without spaces still wraps. With width 99,
            // padding 5 and 20px glyphs, characters land at x = 5, 25, 45 and 65. The fifth would
            // end at 105 > 94, so it moves to x = 5 and the baseline drops by textHeight +
            // lineGap.
            for (char c : chars) {
                float textLength = paintText.measureText(String.valueOf(c));
                if (offsetX + textLength > (boundsF.width() - padding)) {
                    offsetX = padding;
                    offsetY += (textHeight + lineGap);
                }
                // This is checked after wrapping, so a line whose baseline would pass height -
                // padding is not drawn, and all remaining characters are dropped.
                if (offsetY > (boundsF.height() - padding)) {
                    break;
                }
                canvas.drawText(String.valueOf(c), offsetX, offsetY, paintText);
                offsetX += textLength;
            }
        }
        canvas.restore();

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Translucent because the pixels outside the rounded corners stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
