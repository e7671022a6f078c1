/*
 * Maps one book_author row through ORMLite to an OldBook and an Author; both links are required,
 * and because they share uniqueCombo the same book–author pair can be stored only once.
 */
package com.zalmelin.app.data.model.middle;

import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.Author;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Join table linking an OldBook to a Author.
 */
@DatabaseTable(tableName = "book_author")
public class BookAuthor {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Stored as the book's id in column bookId; foreignAutoRefresh loads the full OldBook whenever
     * a row is read.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "bookId",
            foreignAutoRefresh = true, uniqueCombo = true)
    private OldBook book;

    @DatabaseField(canBeNull = false, foreign = true, columnName = "authorId",
            foreignAutoRefresh = true, uniqueCombo = true)
    private Author author;

    public OldBook getBook() {
        return book;
    }

    public void setBook(OldBook book) {
        this.book = book;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }
}
