/*
 * Draws a filled, anti-aliased triangle pointing up or down, with its tip at a horizontal fraction
 * of the view width; the anchor and direction are set from outside.
 */
package com.app.booklibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zalmelin.app.R;

public class TriangleIndicator extends View {
	private float anchor = 0.5f;
	private boolean downward = true;
	private Paint paint;
	/**
	 * Field initializers run after the superclass constructor and before init, so the paint gets
	 * this colour.
	 */
	private int triangleColor = getResources().getColor(R.color.pop_mark_color);
	
	public TriangleIndicator(Context context) {
		super(context);
		init();
	}
	
	public TriangleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public TriangleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	public void setAnchor(float anchor) {
		this.anchor = anchor;
		invalidate();
	}
	
	public void setDownward(boolean downward) {
		this.downward = downward;
		invalidate();
	}
	
	private void init() {
        paint = new Paint();
        paint.setColor(triangleColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		Path path = new Path();
		// The base is twice the height wide and centred on the anchor. With width 200, height 10
		// and anchor 0.5, a downward triangle has its tip at (100, 10) and its base from 90 to 110
		// along the top. Near the edges, part of the triangle falls outside the view.
		if (downward) {
			path.moveTo(anchor * w, h);
			path.lineTo(anchor * w - h, 0);
			path.lineTo(anchor * w + h, 0);
		} else {
			path.moveTo(anchor * w, 0);
			path.lineTo(anchor * w - h, h);
			path.lineTo(anchor * w + h, h);
		}
		path.close();
	    canvas.drawPath(path, paint);
	}
}
