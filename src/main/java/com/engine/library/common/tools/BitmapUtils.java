/*
 * Decodes image files scaled down to fit the screen, and writes bitmaps to JPEG files.
 */
package com.engine.library.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    // Decodes the file, halving its size until it fits the screen
    public static Bitmap getBitmapAutoResize(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        int maxHeight = context.getResources().getDisplayMetrics().heightPixels;
        int sampleSize = 1;
        // The sample size doubles while either side still exceeds the screen. E.g. a 4000x3000
        // image on a 1080x1920 screen goes 1, 2, 4 and decodes at 1000x750.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    // Writes the bitmap as a JPEG to dir/fileName, making dir if needed
    public static void saveBitmapToSdCard(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null) {
            return;
        }
        File folder = new File(dir);
        // The result of mkdirs is ignored. A folder that could not be made surfaces as an
        // IOException when the stream opens, and that exception is caught.
        folder.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, fileName));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even when writing failed, and an error while closing is
            // ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
