/*
 * Picasso transformation that paints the source bitmap through a BitmapShader into a new bitmap of
 * the same size, shaped as a rounded rectangle, and then recycles the source. The key includes
 * both the radius and the lower-corner flag, so Picasso caches each variant apart.
 */
package com.zalmelin.app.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation: the picture with rounded corners of the given radius in pixels.
 */
public class RoundRectangleTransformation implements Transformation {

    private final float mRadius;
    private final boolean mContainLowerEdge;

    public RoundRectangleTransformation(float radius) {
        this(radius, true);
    }

    /**
     * containLowerEdge false keeps the two lower corners square.
     */
    public RoundRectangleTransformation(float radius, boolean containLowerEdge) {
        mRadius = radius;
        mContainLowerEdge = containLowerEdge;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // ARGB_8888 has an alpha channel, so the cut-away corners stay transparent.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(output);
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), mRadius, mRadius, paint);
        if (!mContainLowerEdge) {
            // Repaints a full-width strip mRadius high at the bottom with the same shader, filling
            // in the two lower corners; for a 100x60 image with radius 8, that is y from 52 to 60.
            canvas.drawRect(0, source.getHeight() - mRadius, source.getWidth(), source.getHeight(), paint);
        }
        // Picasso expects the source to be recycled when a different bitmap is returned; the check
        // keeps the returned bitmap from being recycled.
        if (output != source) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        return "round_rectangle_" + mRadius + "_" + mContainLowerEdge;
    }
}
