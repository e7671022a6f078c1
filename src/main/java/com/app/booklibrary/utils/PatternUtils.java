package com.app.booklibrary.utils;

import java.util.regex.Pattern;

/**
 * The three kinds of "word" a word count counts: each Chinese character, each run of Latin
 * letters, each run of digits.
 */
public class PatternUtils {

    public static final Pattern PATTERN_FONT_NUM = Pattern.compile("[\\u4e00-\\u9fa5]");
    public static final Pattern PATTERN_FONT_NUM1 = Pattern.compile("[a-zA-Z]+");
    public static final Pattern PATTERN_FONT_NUM2 = Pattern.compile("[0-9]+");
}
