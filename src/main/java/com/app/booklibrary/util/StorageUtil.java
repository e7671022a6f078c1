package com.app.booklibrary.util;

import android.content.Context;

import java.io.File;

public class StorageUtil {

    // The folder downloaded chapters are kept in, made if missing, with a trailing separator
    public static String getChapterDir(Context context) {
        File dir = new File(context.getFilesDir(), "chapter");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
