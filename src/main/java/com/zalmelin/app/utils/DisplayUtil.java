/*
 * Static display helpers with no shared state: dp and sp to pixel conversion, the system
 * brightness mode, screen and status bar sizes, text width, a list's scroll offset, and bitmap
 * work. The bitmap work covers drawing a drawable or a window into a bitmap, decoding a file at
 * reduced size, saving a smaller JPEG copy and drawing a QR code. compressImageUpload decodes
 * through getSmallBitmap, which chooses its reduction with calculateInSampleSize. Create2DCode
 * sizes its image with dpToPx.
 */
package com.zalmelin.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DisplayUtil {

    /**
     * Uses the system resources, so the result follows the device's default display metrics. The
     * overload taking a Resources uses that object's metrics instead.
     */
    public static float dpToPx(float dp) {
        return dpToPx(Resources.getSystem(), dp);
    }

    public static float dpToPx(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static float spToPx(float sp) {
        return spToPx(Resources.getSystem(), sp);
    }

    public static float spToPx(Resources resources, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
    }

    /**
     * Reads the system-wide brightness mode. A device without the setting counts as not automatic.
     */
    public static boolean IsAutoBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    /**
     * Writing a system setting requires the WRITE_SETTINGS permission. Without it the platform
     * throws a SecurityException.
     */
    public static void startAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void stopAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static float getTextWidth(TextPaint paint, String text) {
        return paint.measureText(text);
    }

    // How far a list with a LinearLayoutManager has scrolled: rows above the first visible one, times its height, plus its hidden part
    public static int getScollYDistance(RecyclerView recyclerView) {
        // The cast requires a LinearLayoutManager or a subclass. Any other layout manager throws
        // ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        // When no row is visible the position is RecyclerView.NO_POSITION, no view is found for
        // it, and the result is 0.
        View firstView = layoutManager.findViewByPosition(position);
        if (firstView == null) {
            return 0;
        }
        // Treats every row as being as tall as the first visible one. With rows 120px tall,
        // position 3 and a top of -40, the result is 3*120 - (-40) = 400.
        return position * firstView.getHeight() - firstView.getTop();
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable object itself, so a drawable shared with a view keeps
        // these bounds afterwards.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    // A screenshot of the activity's window
    public static Bitmap saveCurrentImage(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Before layout the decor view measures 0x0, and createBitmap rejects a zero size, so each
        // side is at least 1 pixel.
        int width = Math.max(decorView.getWidth(), 1);
        int height = Math.max(decorView.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        return bitmap;
    }

    // Decodes the file scaled down to fit 480x800
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight without allocating pixels, so the
        // sample size is known before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        // The flag must be cleared, or the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles the factor while one more halving still leaves both sides at or above the
        // target. For 2000x3000 against 480x800: 1500 and 1000 pass, giving 2. Then 3000/4 = 750
        // falls below 800, so the result is 2 and the decode is 1000x1500.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    // Writes the scaled-down image as a JPEG next to the original and returns the copy's path; the original path on failure
    public static String compressImageUpload(String filePath) {
        Bitmap bitmap = getSmallBitmap(filePath);
        // A null bitmap means the file could not be decoded, and the original path is returned
        // unchanged.
        if (bitmap == null) {
            return filePath;
        }
        File file = new File(filePath);
        // The copy is named with the prefix small_ in the same folder. An existing file of that
        // name is overwritten.
        File out = new File(file.getParentFile(), "small_" + file.getName());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            // Quality is 80. A false return means nothing usable was written, so the partial file
            // is removed.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
                out.delete();
                return filePath;
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return filePath;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // The QR code of the text, black on white, 100dp square
    public static Bitmap Create2DCode(String text) throws WriterException {
        // The size is in device pixels: 100dp at density 3.0 gives 300, so the code is encoded at
        // the exact bitmap size.
        int size = (int) dpToPx(100);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixels go row by row at index y*size + x, the order createBitmap(int[], width,
                // height, config) reads them in.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
