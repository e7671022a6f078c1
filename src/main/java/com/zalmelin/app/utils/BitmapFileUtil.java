package com.zalmelin.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files in the app's own folders: where camera shots go, and compressed copies for upload.
 */
public class BitmapFileUtil {

    private static final int MAX_SIDE = 1280;
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    // The camera folder, made if missing; null when it can't be made
    public static String getPhotoCamarePath() {
        File base = sContext.getExternalFilesDir(null);
        if (base == null) {
            base = sContext.getFilesDir();
        }
        File dir = new File(base, "camera");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    // A JPEG copy no longer than MAX_SIDE on either side, in the cache folder; null on failure
    public static File getCompressBitmapFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File file = new File(sContext.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                file.delete();
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
