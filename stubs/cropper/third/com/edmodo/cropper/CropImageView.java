/*
 * Stand-in for third.com.edmodo.cropper.CropImageView (a copy of the edmodo cropper, not served): shows
 * a bitmap fitted to the view with a crop window over it (square when the aspect ratio is fixed); a
 * drag moves the window, rotateImage turns the bitmap, getCroppedImage returns the part under the
 * window. Guidelines: 0 off, 1 while touching, 2 always.
 */
package third.com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the bitmap scaled to fit and centred in the view, and shades everything outside a crop
 * window that is kept in the bitmap's own pixels. A drag is divided by the fit scale and clamped,
 * so the window moves only inside the bitmap. getCroppedImage cuts out that window.
 */
public class CropImageView extends View {
    private static final float INITIAL_CROP_PART = 0.8f;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();

    private Bitmap bitmap;
    private boolean fixedAspectRatio = false;
    private int guidelines = 1;
    private boolean touching;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(Color.argb(119, 0, 0, 0));
    }

    /**
     * Here a fixed ratio always means a square window, while the library uses whatever ratio
     * setAspectRatio sets.
     */
    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetCropRect();
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
    }

    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        resetCropRect();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null || cropRect.isEmpty()) {
            return null;
        }
        int x = clamp(Math.round(cropRect.left), 0, bitmap.getWidth() - 1);
        int y = clamp(Math.round(cropRect.top), 0, bitmap.getHeight() - 1);
        int width = clamp(Math.round(cropRect.width()), 1, bitmap.getWidth() - x);
        int height = clamp(Math.round(cropRect.height()), 1, bitmap.getHeight() - y);
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * The crop window, in the bitmap's own pixels: most of the bitmap, centred.
     */
    private void resetCropRect() {
        cropRect.setEmpty();
        if (bitmap != null) {
            float cropWidth = bitmap.getWidth() * INITIAL_CROP_PART;
            float cropHeight = bitmap.getHeight() * INITIAL_CROP_PART;
            if (fixedAspectRatio) {
                cropWidth = cropHeight = Math.min(cropWidth, cropHeight);
            }
            float left = (bitmap.getWidth() - cropWidth) / 2;
            float top = (bitmap.getHeight() - cropHeight) / 2;
            cropRect.set(left, top, left + cropWidth, top + cropHeight);
        }
        fitImage();
    }

    /**
     * Where the bitmap shows in this view: fitted and centred.
     */
    private void fitImage() {
        imageRect.setEmpty();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            float width = bitmap.getWidth() * scale;
            float height = bitmap.getHeight() * scale;
            float left = (getWidth() - width) / 2;
            float top = (getHeight() - height) / 2;
            imageRect.set(left, top, left + width, top + height);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropRect.isEmpty() || imageRect.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            // A drag only moves the window in this stub. The library's view also lets the user
            // resize the window by dragging its edges and corners.
            case MotionEvent.ACTION_MOVE:
                float scale = imageRect.width() / bitmap.getWidth();
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                dx = Math.max(-cropRect.left, Math.min(dx, bitmap.getWidth() - cropRect.right));
                dy = Math.max(-cropRect.top, Math.min(dy, bitmap.getHeight() - cropRect.bottom));
                cropRect.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), imageRect, bitmapPaint);
        float scale = imageRect.width() / bitmap.getWidth();
        RectF cropRect = new RectF(imageRect.left + this.cropRect.left * scale, imageRect.top + this.cropRect.top * scale,
                imageRect.left + this.cropRect.right * scale, imageRect.top + this.cropRect.bottom * scale);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, borderPaint);
        if (guidelines == 2 || (guidelines == 1 && touching)) {
            float thirdWidth = cropRect.width() / 3;
            float thirdHeight = cropRect.height() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(cropRect.left + thirdWidth * i, cropRect.top, cropRect.left + thirdWidth * i,
                        cropRect.bottom, borderPaint);
                canvas.drawLine(cropRect.left, cropRect.top + thirdHeight * i, cropRect.right,
                        cropRect.top + thirdHeight * i, borderPaint);
            }
        }
    }
}
