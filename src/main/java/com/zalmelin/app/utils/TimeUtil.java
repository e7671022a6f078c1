/*
 * Formats epoch milliseconds as "MM-dd HH:mm" in the default zone; the String overload uses 0 when
 * its text isn't a number.
 */
package com.zalmelin.app.utils;

import java.text.SimpleDateFormat;

public class TimeUtil {
    public static String getTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(time);
    }

    public static String getTime(String time) {
        long aLong = 0;
        try {
            aLong = Long.valueOf(time);
        } catch (Exception ignored) {

        }
        return getTime(aLong);
    }
}
