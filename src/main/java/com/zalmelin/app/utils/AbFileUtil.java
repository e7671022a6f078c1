package com.zalmelin.app.utils;

import android.content.Context;

import java.io.File;

public class AbFileUtil {

    // A "download" folder in the app's cache, made if missing
    public static String getCacheDownloadDir(Context context) {
        File dir = new File(context.getCacheDir(), "download");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
