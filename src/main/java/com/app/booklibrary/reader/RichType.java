/*
 * Input formats the rich-text builder can parse; the binding adapter uses zalmelin.
 */
package com.app.booklibrary.reader;

public enum RichType {
    /**
     * html格式
     */
    html,
    /**
     * markdown格式
     */
    markdown,
    zalmelin
    ;
}
