package com.app.booklibrary.reader.mode;

/**
 * A text fragment joined for mark matching, with its start index in the chapter text.
 */
public class MatherMode {

    private int index;
    private String content;

    public MatherMode(int index, String content) {
        this.index = index;
        this.content = content;
    }

    public int getIndex() {
        return index;
    }

    public String getContent() {
        return content;
    }
}
