/*
 * Maps one book_hint row through ORMLite to an OldBook and a Hint; neither link may be null, and
 * uniqueCombo rejects a second row for the same pair.
 */
package com.zalmelin.app.data.model.middle;

import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.Hint;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Join table linking an OldBook to a Hint.
 */
@DatabaseTable(tableName = "book_hint")
public class BookHint {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * The book id lives in column generatedId; with foreignAutoRefresh the whole OldBook is
     * fetched on read.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "generatedId",
            foreignAutoRefresh = true, uniqueCombo = true)
    private OldBook book;

    @DatabaseField(canBeNull = false, foreign = true, columnName = "hintId",
            foreignAutoRefresh = true, uniqueCombo = true)
    private Hint hint;

    public OldBook getBook() {
        return book;
    }

    public void setBook(OldBook book) {
        this.book = book;
    }

    public Hint getHint() {
        return hint;
    }

    public void setHint(Hint hint) {
        this.hint = hint;
    }
}
