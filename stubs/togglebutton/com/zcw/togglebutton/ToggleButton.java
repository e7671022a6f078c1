/*
 * Stand-in for com.zcw.togglebutton.ToggleButton (not served): an on/off switch. A tap turns it over
 * and tells the OnToggleChanged listener; setToggleOn/setToggleOff/setToggleOnOff set the state
 * without telling it.
 */
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {
    /**
     * The colours are fixed in this stub. The library reads them from XML attributes such as
     * tbOnColor and tbOffColor.
     */
    private static final int ON_COLOR = Color.parseColor("#4ebb7f");
    private static final int OFF_COLOR = Color.parseColor("#dadbda");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean toggleOn = false;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the knob jumps straight to its new side when the state changes. The library
                // animates the knob across with a spring.
                toggleOn = !toggleOn;
                invalidate();
                if (listener != null) {
                    listener.onToggle(toggleOn);
                }
            }
        });
    }

    public void setToggleOn() {
        setToggleOnOff(true);
    }

    public void setToggleOff() {
        setToggleOnOff(false);
    }

    public void setToggleOnOff(boolean on) {
        toggleOn = on;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        listener = onToggleChanged;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float cx = toggleOn ? width - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2, paint);
    }

    public interface OnToggleChanged {

        void onToggle(boolean on);
    }
}
