/*
 * Compresses a list of image files one after another on a single background thread, posting one
 * onSuccess or onError per path to the main thread. The Builder collects paths, a size floor, an
 * optional predicate, a target folder and a listener. launch then calls compress for each path,
 * which skips small or filtered files and otherwise downsamples by a power of two and writes a
 * JPEG at quality 60 under a time-stamped name.
 */
package com.zalmelin.app.photo.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses photos before upload: each is scaled down so its long side stays near 1280 px and
 * saved as JPEG in the target folder. Work runs off the main thread; the listener hears on it.
 */
public class Luban {
    /**
     * Downsampling keeps halving while the long side would still be at least this many pixels
     * after halving.
     */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        /**
         * Default floor: files below 100 KB (102400 bytes) are not recompressed.
         */
        private int ignoreSizeKb = 100;
        private boolean needCopyFile;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(List<String> list) {
            paths.addAll(list);
            return this;
        }

        /**
         * Files under this many KB are left as they are.
         */
        public Builder ignoreBy(int sizeKb) {
            this.ignoreSizeKb = sizeKb;
            return this;
        }

        /**
         * Whether a file left uncompressed is still copied to the target folder.
         */
        public Builder setNeedCopyFile(boolean needCopyFile) {
            this.needCopyFile = needCopyFile;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        private File targetFile(String path) {
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            dir.mkdirs();
            // The millisecond prefix keeps repeated runs on the same source from overwriting one
            // another; the folder defaults to the app cache dir, and the mkdirs result is not
            // checked.
            return new File(dir, System.currentTimeMillis() + "_" + new File(path).getName());
        }

        private File compress(String path) throws Exception {
            File source = new File(path);
            // A file is skipped when the predicate rejects it or when it is smaller than
            // ignoreSizeKb KB; the long multiplication avoids int overflow for large limits.
            boolean skip = (predicate != null && !predicate.apply(path)) || source.length() < ignoreSizeKb * 1024L;
            if (skip) {
                // A skipped file is returned as is, unless copying was asked for, in which case a
                // copy in the target folder is returned.
                return needCopyFile ? copy(source, targetFile(path)) : source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight, so the image is measured without
            // loading its pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int longSide = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles inSampleSize while halving still leaves at least 1280 px: a 4000 px long
            // side stops at 2 (2000 px), a 2560 px one at 2 (1280 px), and a 1000 px one stays at
            // 1.
            while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // A file BitmapFactory cannot decode comes back null and is reported as an error for
            // that path.
            if (bitmap == null) {
                throw new IllegalArgumentException("not an image: " + path);
            }
            File target = targetFile(path);
            OutputStream out = new FileOutputStream(target);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                    throw new IllegalStateException("not written: " + target);
                }
            } finally {
                // Closing and recycling in finally frees the stream and the pixels even when
                // writing fails.
                out.close();
                bitmap.recycle();
            }
            return target;
        }

        private static File copy(File source, File target) throws Exception {
            InputStream in = new FileInputStream(source);
            OutputStream out = null;
            try {
                out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read reports end of file.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }
            return target;
        }

        public void launch() {
            if (listener != null) {
                // onStart runs synchronously on the caller's thread, before any work starts.
                listener.onStart();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (final String path : paths) {
                        // Each path is handled on its own, so one failure posts onError and the
                        // loop moves on to the next path; results arrive in path order, and no
                        // overall completion callback is sent.
                        try {
                            final File file = compress(path);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onSuccess(file);
                                    }
                                }
                            });
                        } catch (final Exception e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onError(e);
                                    }
                                }
                            });
                        }
                    }
                }
            }).start();
        }
    }
}
