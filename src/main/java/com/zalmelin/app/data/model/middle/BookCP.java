/*
 * Maps one book_cp row through ORMLite to an OldBook and a CP, both required, with uniqueCombo
 * allowing each book–CP pair only once.
 */
package com.zalmelin.app.data.model.middle;

import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.CP;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Join table linking an OldBook to a CP.
 */
@DatabaseTable(tableName = "book_cp")
public class BookCP {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * The book's id is kept in the column named generatedId, so queries filtering by book must use
     * that name.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "generatedId",
            foreignAutoRefresh = true, uniqueCombo = true)
    private OldBook book;

    @DatabaseField(canBeNull = false, foreign = true, columnName = "cpId",
            foreignAutoRefresh = true, uniqueCombo = true)
    private CP cp;

    public OldBook getBook() {
        return book;
    }

    public void setBook(OldBook book) {
        this.book = book;
    }

    public CP getCp() {
        return cp;
    }

    public void setCp(CP cp) {
        this.cp = cp;
    }
}
