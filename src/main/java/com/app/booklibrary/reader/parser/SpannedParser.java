/*
 * Contract for turning a source string into styled Android Spanned text.
 */
package com.app.booklibrary.reader.parser;

import android.text.Spanned;

public interface SpannedParser {

    /**
     * 文本解析器
     */
    public Spanned parse(String source);
}
