/*
 * Maps a user's chapter list for one book to the ORMLite table my_book_chapter, keyed by a
 * generated int id. The chapter list is not a column. On loaded records it comes from the
 * ForeignBookChapter link rows in foreignChapters, which getChapter turns into BookChapter
 * objects.
 */
package com.zalmelin.app.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.ForeignCollectionField;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "my_book_chapter")
public class MyBookChapter implements Serializable {
    @DatabaseField
    private String userId;
    /**
     * Read back from the link rows when the record comes from the database.
     */
    private ArrayList<BookChapter> chapter;
    /**
     * Filled by ORMLite on loaded records. Being transient, Java serialization leaves it out, so
     * only the built chapter list travels.
     */
    @ForeignCollectionField
    private transient ForeignCollection<ForeignBookChapter> foreignChapters;
    @DatabaseField
    private boolean isWriteLocal;
    @DatabaseField
    private String bookName;
    /**
     * Assigned by the database on insert, which is why there is no setter; an unsaved record reads
     * 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String bookId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * If chapter is already set, whether by an earlier call or by setChapter, it is returned as
     * is. Otherwise, with link rows present, each row's BookChapter is added in collection order
     * and the list is kept for later calls. With neither set, the result is null.
     */
    public ArrayList<BookChapter> getChapter() {
        if (chapter == null && foreignChapters != null) {
            chapter = new ArrayList<>();
            for (ForeignBookChapter foreignBookChapter : foreignChapters) {
                chapter.add(foreignBookChapter.getBookChapter());
            }
        }
        return chapter;
    }

    public void setChapter(ArrayList<BookChapter> chapter) {
        this.chapter = chapter;
    }

    public boolean getIsWriteLocal() {
        return isWriteLocal;
    }

    public void setIsWriteLocal(boolean isWriteLocal) {
        this.isWriteLocal = isWriteLocal;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getId() {
        return id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
}
