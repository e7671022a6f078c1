/*
 * Formats the present moment with a caller's SimpleDateFormat pattern, e.g. "yyyy-MM-dd", in the
 * default locale.
 */
package com.zalmelin.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AbDateUtil {

    public static String getCurrentDate(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }
}
