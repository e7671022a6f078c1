/*
 * Picasso transformation that rounds a bitmap into a circle-like shape, optionally in grayscale
 * and with a stroked border. transform calls getRoundBitmap with a corner radius equal to the
 * shorter side of the source. If a new bitmap comes back, the source is recycled and the new
 * bitmap is returned; if the result is null, the source is returned instead. key encodes all three
 * options, so Picasso caches each combination separately.
 */
package com.app.booklibrary.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class CircleTransformation implements Transformation {

    private boolean grayscal;
    private float border;
    private int borderColor;

    public CircleTransformation(boolean grayscal, float border, int borderColor) {
        this.grayscal = grayscal;
        this.border = border;
        this.borderColor = borderColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Passing the shorter side as the radius makes a square source come out as a full circle,
        // as with a 200x200 image.
        Bitmap target = getRoundBitmap(source, true, Math.min(source.getWidth(), source.getHeight()), grayscal, border, borderColor);
        if (target != null) {
            // getRoundBitmap already recycles the source after drawing it, so this check prevents
            // recycling it twice.
            if (!source.isRecycled())
                source.recycle();
            return target;
        }
        return source;
    }

    @Override
    public String key() {
        // Every constructor option is part of the key, so results with different grayscale, border
        // or color settings never share a cache entry.
        return "getCircleTransformation_" + grayscal + "_" + border + "_" + borderColor;
    }

    /**
     * 根据原图添加圆角
     */
    private static Bitmap getRoundBitmap(Bitmap source, boolean circle, float pixels, boolean grayscal, float border, int borderColor) {
        if (source == null) return null;
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output;
        try {
            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            paint.setColor(Color.GRAY);
            // 原图外切矩形
            Rect rect = new Rect(0, 0, width, height);
            RectF rectF = new RectF(rect);
            float roundPx = pixels;
            paint.setAntiAlias(true);
            // This gray rounded rectangle serves as the mask for the SRC_IN draw below; only its
            // shape matters, not its color.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            // When circle is false, the bottom 15 pixels are also filled so that only the top
            // corners stay rounded; transform always passes true.
            if (!circle) {
                Rect r = new Rect(0, height - 15, width, height);
                canvas.drawRect(r, paint);
            }
            // SRC_IN keeps the source's pixels only where the mask was drawn, so everything
            // outside the rounded shape stays transparent in the ARGB_8888 output.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (grayscal) {
                // A color matrix with saturation 0 turns the source gray as it is drawn.
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);// 设置饱和度
                ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(colorMatrixColorFilter);
            }
            canvas.drawBitmap(source, rect, rectF, paint);
            // The source can be recycled at this point because its pixels have already been copied
            // into the output.
            if (source != null && !source.isRecycled()) {
                source.recycle();
            }
            // A border is drawn only when both its width and its color are non-zero. The rectangle
            // is inset by half the stroke width because a stroke is centered on its path, which
            // keeps the whole stroke inside the bitmap.
            if (border != 0 && borderColor != 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(borderColor);
                rectF.left += border / 2;
                rectF.top += border / 2;
                rectF.right -= border / 2;
                rectF.bottom -= border / 2;
                paint.setStrokeWidth(border);
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            }
        } catch (Exception e) {
            // Any exception or OutOfMemoryError yields null, which makes transform return the
            // source bitmap.
            output = null;
        } catch (OutOfMemoryError e) {
            output = null;
        }
        return output;
    }

}
