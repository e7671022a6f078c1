/*
 * An ImageView that, once it has a drawable, ignores the parent's measure specs. It sizes itself
 * to a fixed width of 1020 pixels with the height scaled by the drawable's aspect ratio, and never
 * enlarges a narrower image. Without a drawable, it measures normally.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class ResizeImageView extends ImageView {
    public ResizeImageView(Context context) {
        super(context);
    }

    public ResizeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();

        if (drawable != null) {
            int width = 1020;

            Log.i("3.1415926", "onmeasure" + width + "   ");
            // For example, a 2040×1000 drawable gives ceil(1020 × 1000 / 2040) = 500, so it
            // measures 1020×500. A 680×400 drawable has a ratio of 1.5, which is greater than 1,
            // so it keeps its own 680×400 size.
            int height = (int) Math.ceil((float) width * (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth());
            // 图片比目标宽度窄时按原始尺寸显示，不放大
            if (width / (float) drawable.getIntrinsicWidth() > 1) {
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
            }

            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
