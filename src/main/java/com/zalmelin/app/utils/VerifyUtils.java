/*
 * Validates input: phones must be 11 digits starting with 1, emails are pattern-checked after
 * trimming and lowercasing, and password and name only reject null or empty.
 */
package com.zalmelin.app.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyUtils {
    public static boolean isMobile(String mobiles) {
        // Null input throws. This accepts 11 digits starting with 1.
        mobiles = mobiles.trim();
        Pattern p = Pattern.compile("^[1][0-9]{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public static boolean isEmail(String s) {
        s = s.trim();
        s = s.toLowerCase();
        String check = "^[a-z0-9A-Z]+([\\._\\-][a-z0-9A-Z]+)*@([a-z0-9]+([\\._\\-][a-z0-9]+))+$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(s);
        return matcher.find();
    }

    public static boolean checkPassword(String pwd) {

        if (TextUtils.isEmpty(pwd)) {
            return false;
        }
        return true;
    }

    public static boolean checkName(String s) {

        if (TextUtils.isEmpty(s)) {
            return false;
        }
        return true;
    }

    public static int getStringLenght(String str) {
        String padded = " " + str + " ";
        // The spaces keep split from dropping edge pieces, so pieces minus one counts the
        // ideographs in U+4E00–U+9FFF. Example: "ab中" gives 2 pieces, so 3 + 1 = 4.
        String[] lenArray = padded.split("[\u4E00-\u9FFF]");
        int total = lenArray.length - 1;
        return str.length() + total;
    }

}
