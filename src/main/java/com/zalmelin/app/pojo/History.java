/*
 * Bare holder of four public strings that are read and written directly, with no accessors.
 */
package com.zalmelin.app.pojo;

public class History {

    public String bookName;
    public String readProgress;
    public String lastReadTime;
    public String author;
}
