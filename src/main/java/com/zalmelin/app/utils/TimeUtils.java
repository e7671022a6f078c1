/*
 * Formats epoch milliseconds with a pattern, and rewrites a dash-separated date with Chinese year,
 * month and day markers.
 */
package com.zalmelin.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static final String DEFAULT_DATE_FORMAT_MS = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String DATE_FORMAT_DATE = "yyyy-MM-dd";

    public static String getTime(long timeInMillis, String format) {
        // A new formatter is made per call, so no SimpleDateFormat, which is not thread-safe, is
        // shared between threads.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(timeInMillis));
    }

    // "2017-05-03" becomes "2017年05月03日"
    public static String formatCNTime(String date) {
        String[] parts = date.split("-");
        // Text that does not split into exactly three parts, such as "2017-05", is returned
        // unchanged.
        if (parts.length != 3) {
            return date;
        }
        return parts[0] + "年" + parts[1] + "月" + parts[2] + "日";
    }
}
