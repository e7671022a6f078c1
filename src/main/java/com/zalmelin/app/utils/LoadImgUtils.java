/*
 * Loads pictures into image views with Glide using the application context from setContext. Every
 * method passes that context to Glide.with, so setContext must run first, and loads follow the
 * application's lifecycle rather than an activity's.
 */
package com.zalmelin.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class LoadImgUtils {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void loadImage(ImageView view, String url) {
        // DiskCacheStrategy.SOURCE stores the downloaded original, so views of different sizes
        // reuse one download.
        Glide.with(sContext).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
    }

    // For pictures wider than the screen: decoded as a bitmap at the view's size
    public static void loadBitmap(ImageView view, String url) {
        Glide.with(sContext).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
    }

    // A local file
    public static void loadImageDeepZoom(ImageView view, String path) {
        // No cache strategy is set here, so Glide's default applies to local files.
        Glide.with(sContext).load(new File(path)).into(view);
    }
}
