package com.app.booklibrary.utils;

/**
 * Text of community posts.
 */
public class PostParseUtils {

    // HTML entities in a post summary back to the characters they stand for
    public static String unescapeChar(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }
}
