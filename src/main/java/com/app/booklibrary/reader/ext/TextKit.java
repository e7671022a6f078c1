package com.app.booklibrary.reader.ext;

/**
 * Tells image sources apart: a mark count bubble has a source of the form
 * mark://count/textSize?defaultSkin#sort.
 */
public class TextKit {

    public static boolean isMarkPath(String path) {
        return path != null && path.startsWith("mark://");
    }
}
