/*
 * Formats a millisecond duration as "mm:ss" in UTC, so no local offset shifts it: 75000 gives
 * "01:15".
 */
package com.zalmelin.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatHelper {
    public static String formatDuration(int duration) {
        String pattern = "mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(duration));
    }
}
