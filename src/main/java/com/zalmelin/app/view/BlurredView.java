/*
 * Stacks two centre-cropped image views that fill the layout: the sharp bitmap below and a blurred
 * copy (radius 12) added second, so it draws on top. The level sets the top view's alpha, fading
 * the picture from sharp to blurred. The blurred view keeps the default alpha of 1, fully blurred,
 * until a level is set.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalmelin.app.write.widget.FastBlur;

/**
 * Shows an image under a blurred copy of it; the level (0 to 100) is how much of the blurred copy
 * shows.
 */
public class BlurredView extends RelativeLayout {
    private static final int BLUR_RADIUS = 12;
    private final ImageView originImg;
    private final ImageView blurredImg;

    public BlurredView(Context context) {
        this(context, null);
    }

    public BlurredView(Context context, AttributeSet attrs) {
        super(context, attrs);
        originImg = new ImageView(context);
        originImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        blurredImg = new ImageView(context);
        blurredImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(originImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(blurredImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBlurredImg(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        originImg.setImageBitmap(bitmap);
        blurredImg.setImageBitmap(FastBlur.doBlur(bitmap, BLUR_RADIUS, false));
    }

    public void setBlurredLevel(int level) {
        // Clamped to 0..100 and then divided by 100; e.g. 40 gives alpha 0.4, 150 gives 1 and -5
        // gives 0.
        blurredImg.setAlpha(Math.max(0, Math.min(100, level)) / 100f);
    }
}
