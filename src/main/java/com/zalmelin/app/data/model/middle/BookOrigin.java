/*
 * Maps the book_origin table with ORMLite, each row linking one OldBook to one OriginBook through
 * two foreign-key columns.
 */
package com.zalmelin.app.data.model.middle;

import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OriginBook;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "book_origin")
public class BookOrigin {

    /**
     * Assigned by the database on insert.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Both foreign columns carry uniqueCombo, so a given bookId and originId pair can appear in
     * only one row; foreignAutoRefresh loads the full referenced object whenever a row is read.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "bookId",
            foreignAutoRefresh = true, uniqueCombo = true)
    private OldBook book;

    @DatabaseField(canBeNull = false, foreign = true, columnName = "originId",
            foreignAutoRefresh = true, uniqueCombo = true)
    private OriginBook origin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public OldBook getBook() {
        return book;
    }

    public void setBook(OldBook book) {
        this.book = book;
    }

    public OriginBook getOrigin() {
        return origin;
    }

    public void setOrigin(OriginBook origin) {
        this.origin = origin;
    }
}
