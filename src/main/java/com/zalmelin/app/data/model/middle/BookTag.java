/*
 * Maps one book_tag row through ORMLite to an OldBook and a Tag; both links are required, and
 * uniqueCombo keeps any book–tag pair to a single row.
 */
package com.zalmelin.app.data.model.middle;

import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.Tag;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Join table linking an OldBook to a Tag.
 */
@DatabaseTable(tableName = "book_tag")
public class BookTag {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(canBeNull = false, foreign = true, columnName = "generatedId",
            foreignAutoRefresh = true, uniqueCombo = true)
    private OldBook book;

    /**
     * Column tagId holds the tag's id while the book's sits in generatedId; both entities are
     * loaded in full on read.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "tagId",
            foreignAutoRefresh = true, uniqueCombo = true)
    private Tag tag;

    public OldBook getBook() {
        return book;
    }

    public void setBook(OldBook book) {
        this.book = book;
    }

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }
}
