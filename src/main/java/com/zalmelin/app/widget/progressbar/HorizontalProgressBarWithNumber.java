/*
 * Draws a horizontal ProgressBar itself: a reached line, the percentage text, then an unreached
 * line, all on the vertical centre. The height comes from the larger of the bar stroke and the
 * text height, and the two colour setters redraw at once.
 */
package com.zalmelin.app.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * A horizontal bar: the reached part, then the percentage, then the part still to go.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mReachedBarColor = Color.parseColor("#ff4081");
    private int mUnReachedBarColor = Color.parseColor("#d3d6da");
    private final int barHeight;
    private final int textOffset;

    public HorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // The bar thickness of 2dp and the gap around the text of 6dp are converted to pixels
        // once; the text size is 10sp.
        barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        textOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setmReachedBarColor(int color) {
        mReachedBarColor = color;
        invalidate();
    }

    public void setmUnReachedBarColor(int color) {
        mUnReachedBarColor = color;
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec as given. The height wraps the bar or the text,
        // whichever is taller, plus vertical padding, and resolveSize lets an exact or limited
        // spec override it.
        int height = (int) (Math.max(barHeight, paint.descent() - paint.ascent()) + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // A max of 0 gives 0% instead of dividing by zero. The percentage uses integer division,
        // so a progress of 2 of 3 shows 66%.
        String text = (getMax() == 0 ? 0 : getProgress() * 100 / getMax()) + "%";
        float textWidth = paint.measureText(text);
        float reached = width * (getMax() == 0 ? 0f : getProgress() * 1f / getMax());
        // When the text would run past the right edge, it is pushed back to end at the edge and no
        // unreached line is drawn. For example, with width 200, text 20 wide and progress 100 of
        // 100, reached is 200 and is cut to 180.
        boolean noRoom = reached + textWidth > width;
        if (noRoom) {
            reached = width - textWidth;
        }
        float left = getPaddingLeft();
        paint.setStrokeWidth(barHeight);
        // The reached line stops half the text gap before the text. It is skipped when that leaves
        // it no length, as at 0%.
        if (reached - textOffset / 2f > 0) {
            paint.setColor(mReachedBarColor);
            canvas.drawLine(left, centerY, left + reached - textOffset / 2f, centerY, paint);
        }
        paint.setColor(mReachedBarColor);
        // Subtracting half of descent plus ascent from the centre puts the text's vertical middle
        // on the bar.
        canvas.drawText(text, left + reached, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        if (!noRoom) {
            paint.setColor(mUnReachedBarColor);
            canvas.drawLine(left + reached + textWidth + textOffset / 2f, centerY, left + width, centerY, paint);
        }
    }
}
