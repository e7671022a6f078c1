package com.app.booklibrary.reader.mode;

/**
 * One of the reader's own marks: its id, the paragraphs it spans and its offsets in the chapter
 * text.
 */
public class MyMarkMode {

    private int id;
    private int beginSort;
    private int endSort;
    private int beginIndex;
    private int endIndex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBeginSort(int beginSort) {
        this.beginSort = beginSort;
    }

    public void setEndSort(int endSort) {
        this.endSort = endSort;
    }

    public int getBeginIndex() {
        return beginIndex;
    }

    public void setBeginIndex(int beginIndex) {
        this.beginIndex = beginIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
}
