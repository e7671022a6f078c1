package com.app.booklibrary.utils;

public class StringUtil {

    private static final String BIAODIAN = "，。、；：？！…—·“”‘’（）《》〈〉【】「」『』,.;:?!'\"()<>[]";

    // Punctuation, Chinese or Western
    public static boolean isBiaodian(char c) {
        return BIAODIAN.indexOf(c) != -1;
    }

    // A space, a tab or the full-width space
    public static boolean isBlank(char c) {
        return c == ' ' || c == '\t' || c == '\u3000';
    }

    public static boolean isBr(char c) {
        return c == '\n';
    }

    public static boolean isR(char c) {
        return c == '\r';
    }
}
