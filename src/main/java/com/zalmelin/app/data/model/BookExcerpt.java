/*
 * Stored as a row in the book_excerpt table under a generated key, with its text, offsets, book,
 * chapter, time and reading position. isValid and chapterTitle are not columns. ORMLite builds
 * rows through the no-argument constructor, so a loaded excerpt starts with isValid true and
 * chapterTitle null.
 */
package com.zalmelin.app.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An excerpt: the text between two offsets of a chapter. Status 0 is valid; 1 means its chapter was updated and 2 that it was deleted.
 */
@DatabaseTable(tableName = "book_excerpt")
public class BookExcerpt implements Serializable {
    /**
     * Assigned by the database on insert; the six-argument constructor leaves it at 0 until the
     * row is created.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String text;
    /**
     * start and end bound the excerpt within its chapter; the class stores them as given, with no
     * ordering check.
     */
    @DatabaseField
    public long start;
    @DatabaseField
    public long end;
    @DatabaseField
    public String bookId;
    @DatabaseField
    public long time;
    @DatabaseField
    public int chapterId;
    @DatabaseField
    private int userId;
    /**
     * No setter in this class, so status comes only from the stored column, and a new excerpt
     * starts at 0.
     */
    @DatabaseField
    private int status;
    @DatabaseField
    private float currentPagePercent;

    /**
     * Cleared only on the list rows that stand for an invalid chapter.
     */
    private boolean isValid = true;
    private String chapterTitle;

    public BookExcerpt() {
    }

    /**
     * Sets the six public fields; userId, status and currentPagePercent stay 0, and isValid stays
     * true, until they are set.
     */
    public BookExcerpt(String text, long start, long end, String bookId, long time, int chapterId) {
        this.text = text;
        this.start = start;
        this.end = end;
        this.bookId = bookId;
        this.time = time;
        this.chapterId = chapterId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public float getCurrentPagePercent() {
        return currentPagePercent;
    }

    public void setCurrentPagePercent(float currentPagePercent) {
        this.currentPagePercent = currentPagePercent;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
