package com.app.booklibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    // Epoch milliseconds as a date
    public static String getTime(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    // Epoch milliseconds as date and minute
    public static String getTimeAll_2(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    // Epoch milliseconds as date and minute
    public static String getTimeAll_3(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    // Epoch milliseconds as date and second
    public static String getTimeAll_4(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }
}
