/*
 * Finds the app's distribution channel by opening the installed APK as a zip and scanning for an
 * entry whose name contains "META-INF/channel_". The suffix after that prefix is kept in a static
 * field, so later calls skip the scan. getUmengChannel simply delegates to getChannel.
 */
package com.zalmelin.app.plugin.umeng;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the channel name from a "META-INF/channel_" entry of the installed APK.
 */
public class ManifestUtils {
    /**
     * Shared cache of the channel. It is set only when a matching entry is found, so a failed
     * lookup leaves it null and each later call rescans the APK.
     */
    public static String channel = null;
    public static String getUmengChannel(Context c){
        return getChannel(c);
    }

    public static String getChannel(Context c) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        // sourceDir is the on-disk path of the base APK file, which is itself a zip archive.
        String sourceDir = c.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.contains("META-INF/channel_")) {
                    // Strips the prefix to leave the channel name; for example,
                    // "META-INF/channel_abc" becomes "abc". The first matching entry in
                    // enumeration order wins.
                    channel = entryName.replaceAll("META-INF/channel_", "");
                    return channel;
                }
            }
            return "";
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the early return inside the loop, so the zip is
            // closed once the scan ends.
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

}
