/*
 * Measures and clears the app's internal and external cache folders. The size walks each tree
 * recursively, sums file lengths and formats the total in B, KB, MB or GB. Clearing deletes each
 * folder's contents depth first and leaves the cache folders themselves in place.
 */
package com.zalmelin.app.manager;

import android.content.Context;

import com.zalmelin.app.application.ZalmelinApplication;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache folders: their size, and clearing them.
 */
public class DataCleanManager {

    public static String getCacheSize(Context context) {
        // A null external cache directory counts as 0 bytes.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    public static void clearAllCache() {
        clearCache(ZalmelinApplication.getInstance());
    }

    private static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // A directory is emptied before its own delete, since File.delete fails on a
                    // non-empty directory.
                    deleteDir(child);
                }
                child.delete();
            }
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error, so such a folder adds 0.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    // e.g. 0B, 12.5KB, 3.2MB
    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024.0;
        // For example, 12800 bytes is 12.5KB, while 1048576 bytes makes kb exactly 1024 and so
        // falls through to 1.0MB.
        if (kb < 1024) {
            return new BigDecimal(kb).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return new BigDecimal(mb).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(mb / 1024.0).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
