/*
 * Draws a horizontal progress bar with two bitmap thumbs and lets the user drag one of them. One
 * thumb follows the current percent and the other marks a stored last position. init reads the
 * colours, bar height, style and both bitmaps from XML attributes. onMeasure fixes the view height
 * to the current thumb's bitmap height, and every draw step centres the bar inside that height.
 * Dragging clamps percent to 0..1 and reports it through BookSeekBarListener. On release the
 * listener learns whether the thumb ended on the last position; if it did, percent snaps to that
 * position.
 */
package com.app.booklibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;

public class BookSeekBar extends View {
    /**
     * Values of the style XML attribute; any value other than STYLE_CAPSULE draws a plain
     * rectangle.
     */
    private static final int STYLE_RECTANGLE = 0;
    private static final int STYLE_CAPSULE = 1;
    private int style;

    private float progressHeight;

    /**
     * A drag always leaves this within 0..1, while setProgress stores whatever it is given.
     */
    private float percent;
    /**
     * -1 means no last position has been set; onTouchEvent only tries to snap when this is above
     * -1.
     */
    private float lastPercent = -1;

    private Paint bgPaint;
    private Paint progressPaint;

    private Bitmap slider;
    private Bitmap lastSlider;

    private BookSeekBarListener listener;

    public BookSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BookSeekBar(Context context) {
        this(context, null);
    }

    public BookSeekBar(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.BookSeekBar);
        style = styledAttributes.getInt(R.styleable.BookSeekBar_style, STYLE_RECTANGLE);
        int sliderResId = styledAttributes.getResourceId(R.styleable.BookSeekBar_slider,
                R.mipmap.icon_progress_bar_on);
        int lastSliderResId = styledAttributes.getResourceId(R.styleable.BookSeekBar_last_slider, R.mipmap.icon_progress_bar);

        int color = styledAttributes.getColor(R.styleable.BookSeekBar_progress_color, Color.BLUE);
        int color_bg = styledAttributes.getColor(R.styleable.BookSeekBar_progress_bg_color, Color.GRAY);

        // If no bar height is given, it defaults to 10 dp converted to pixels.
        progressHeight = styledAttributes.getDimension(R.styleable.BookSeekBar_progress_height, DisplayUtil.dpToPx(10));
        styledAttributes.recycle();

        bgPaint = new Paint();
        bgPaint.setColor(color_bg);

        progressPaint = new Paint();
        progressPaint.setColor(color);

        // Both bitmaps are decoded once here and drawn at their own size; slider's width and
        // height also drive measuring and bar placement.
        slider = BitmapFactory.decodeResource(getResources(), sliderResId);
        lastSlider = BitmapFactory.decodeResource(getResources(), lastSliderResId);
    }

    public void setBookSeekBarBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 我们强制我们的高度为滑块的高度
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(slider.getHeight(),
                MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
        drawProgress(canvas);
        // Draw order is background, fill, current thumb, then the last-position thumb, so the last
        // marker covers the current thumb where they overlap.
        drawwSlider(canvas);
        drawwLastSlider(canvas);
    }

    private void drawwSlider(Canvas canvas) {
        // The thumb centre travels from half a thumb width to the view width minus half a thumb
        // width. With a 300 px view, a 40 px thumb and percent 0.5, the centre is 20 + 260 * 0.5 =
        // 150.
        float center = slider.getWidth() / 2 + (getWidth() - slider.getWidth()) * percent;
        Rect src = new Rect(0, 0, slider.getWidth(), slider.getHeight());
        RectF dst = new RectF(center - slider.getWidth() / 2f, 0, center +
                slider.getWidth() / 2, slider.getHeight());
        canvas.drawBitmap(slider, src, dst, null);
    }

    private void drawwLastSlider(Canvas canvas) {
        // Uses the same mapping as the current thumb, with lastSlider's width and lastPercent.
        float center = lastSlider.getWidth() / 2 + (getWidth() - lastSlider.getWidth()) * lastPercent;
        Rect src = new Rect(0, 0, lastSlider.getWidth(), lastSlider.getHeight());
        RectF dst = new RectF(center - lastSlider.getWidth() / 2f, 0, center +
                lastSlider.getWidth() / 2, lastSlider.getHeight());
        canvas.drawBitmap(lastSlider, src, dst, null);
    }

    private void drawBg(Canvas canvas) {
        // Centres the bar vertically in the thumb's height; a 40 px thumb and a 10 px bar give top
        // 15 and bottom 25.
        float top = (slider.getHeight() - progressHeight) / 2;
        float end = getWidth();
        float bottom = top + progressHeight;

        // Capsule style draws two circles with radius half the bar height at the ends, plus a
        // rectangle between them, to form round caps.
        if (style == STYLE_CAPSULE) {
            float corner = progressHeight / 2;
            float start = 0;

            float x = start + corner;
            float y = top + corner;

            canvas.drawCircle(x, y, corner, bgPaint);
            x = end - corner;
            canvas.drawCircle(x, y, corner, bgPaint);

            RectF rectF = new RectF(start + corner, top, end - corner, bottom);
            canvas.drawRect(rectF, bgPaint);
        } else {
            canvas.drawRect(new RectF(0, top, end, bottom), bgPaint);
        }
    }

    private void drawProgress(Canvas canvas) {
        float top = (slider.getHeight() - progressHeight) / 2;
        // The fill ends at the current thumb's centre, so it meets the middle of the thumb.
        float end = slider.getWidth() / 2 + (getWidth() - slider.getWidth()) * percent;
        float bottom = top + progressHeight;

        if (style == STYLE_CAPSULE) {
            float corner = progressHeight / 2;
            float start = 0;

            float x = start + corner;
            float y = top + corner;
            canvas.drawCircle(x, y, corner, progressPaint);

            x = end - corner;
            canvas.drawCircle(x, y, corner, progressPaint);

            RectF rectF = new RectF(start + corner, top, end - corner, bottom);
            canvas.drawRect(rectF, progressPaint);
        } else {
            canvas.drawRect(new RectF(0, top, end, bottom), progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    // The listener receives the dragged percent before any snap. Only within 0.001
                    // of a set last position is isLast true and percent replaced by lastPercent.
                    // Without a listener, nothing snaps.
                    if (lastPercent > -1 && Math.abs(percent - lastPercent) <= 0.001) {
                        listener.onStopTrackingTouch(this, percent, true);
                        percent = lastPercent;
                        invalidate();
                    } else {
                        listener.onStopTrackingTouch(this, percent, false);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // This inverts the thumb-centre formula. With a 300 px view and a 40 px thumb, x
                // 150 gives (150 - 20) / 260 = 0.5, and the result is then clamped to 0..1.
                percent = (event.getX() - slider.getWidth() / 2f) / (getWidth() - slider.getWidth());
                percent = Math.max(0, percent);
                percent = Math.min(1, percent);
                if (listener != null) listener.onProgressChanged(this, percent);
                invalidate();
                break;
        }
        // Returning true for every action, including the unhandled DOWN, keeps the MOVE and UP of
        // the gesture coming here; a tap without movement leaves percent unchanged.
        return true;
    }

    public void setProgress(float progress) {
        // The value is not clamped and is drawn as given.
        this.percent = progress;
        invalidate();
    }

    public void setLastProgress(float progress) {
        this.lastPercent = progress;
        invalidate();
    }

    public float getPercent() {
        return percent;
    }

    public void setBookSeekBarListener(BookSeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * Receives progress on every drag move, and once more on release together with the snap
     * result.
     */
    public interface BookSeekBarListener {
        void onProgressChanged(BookSeekBar bookSeekBar, float progress);

        void onStopTrackingTouch(BookSeekBar bookSeekBar, float progress, boolean isLast);
    }
}
