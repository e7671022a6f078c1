/*
 * Maps one book_role row through ORMLite to an OldBook and a Role; both are required, and under
 * uniqueCombo each pair may occur only once.
 */
package com.zalmelin.app.data.model.middle;

import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.Role;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Join table linking an OldBook to a Role.
 */
@DatabaseTable(tableName = "book_role")
public class BookRole {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(canBeNull = false, foreign = true, columnName = "generatedId",
            foreignAutoRefresh = true, uniqueCombo = true)
    private OldBook book;

    /**
     * Column roleId holds the role's id; foreignAutoRefresh loads the full Role when the row is
     * read.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "roleId",
            foreignAutoRefresh = true, uniqueCombo = true)
    private Role role;

    public OldBook getBook() {
        return book;
    }

    public void setBook(OldBook book) {
        this.book = book;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }
}
