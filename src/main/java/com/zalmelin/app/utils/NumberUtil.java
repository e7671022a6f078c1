/*
 * Lenient string-to-number conversion that returns a default value instead of throwing.
 */
package com.zalmelin.app.utils;

import android.text.TextUtils;

public class NumberUtil {


    /**
     * Null or empty input, and any unparsable text, yields defaultValue.
     */
    public static long toLong(String string, long defaultValue) {
        long value = defaultValue;
        if (TextUtils.isEmpty(string)) {
            return value;
        }
        try {
            value = Long.parseLong(string);
        } catch (NumberFormatException e) {
        }
        return value;
    }

    public static float toFloat(String string) {
        float value = 0;
        if (TextUtils.isEmpty(string)) {
            return value;
        }

        try {
            value = Float.parseFloat(string);
        } catch (NumberFormatException e) {
        }
        return value;
    }

    public static long toLong(String string) {
        return toLong(string, 0);
    }

    /**
     * Note the default of -1 here, while toLong and toFloat default to 0.
     */
    public static int toInt(String string) {
        return toInt(string, -1);
    }


    public static int toInt(String string, int defaultValue) {
        int value = defaultValue;
        if (TextUtils.isEmpty(string)) {
            return defaultValue;
        }

        try {
            value = Integer.parseInt(string);
        } catch (NumberFormatException e) {
            // 以0开头时去掉第一个0后再尝试解析
            if (string.startsWith("0")) {
                string = string.replaceFirst("0", "");
                // Each retry removes one leading zero and recurses until parsing succeeds or the
                // string stops starting with "0". Example: "09999999999" overflows, and
                // "9999999999" also overflows and does not start with "0", so defaultValue is
                // returned.
                value = toInt(string, defaultValue);
            }

        }
        return value;
    }

    /**
     * 计算分成比例显示
     *
     * @param rate
     * @return
     */
    public static String rate2String(double rate) {
        // Whole values lose the ".0": 2.0 gives "2" and 2.5 gives "2.5".
        if (rate % 1 == 0) {
            return "" + (int) rate;
        } else {
            return String.valueOf(rate);
        }
    }
}
