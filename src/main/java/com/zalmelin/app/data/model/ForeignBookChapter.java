/*
 * Stores an ORMLite link table between a MyBookChapter and a BookChapter. Both columns are
 * required and form one uniqueCombo, so the same pair can be stored only once, and
 * foreignAutoRefresh makes ORMLite load both referenced rows whenever a link is queried.
 */
package com.zalmelin.app.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "foreign_book_chapter")
public class ForeignBookChapter{
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = "myBookChapterId", uniqueCombo = true)
    private MyBookChapter myBookChapter;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = "bookChapterId", uniqueCombo = true)
    private BookChapter bookChapter;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public BookChapter getBookChapter() {
        return bookChapter;
    }

    public void setBookChapter(BookChapter bookChapter) {
        this.bookChapter = bookChapter;
    }

    public MyBookChapter getMyBookChapter() {
        return myBookChapter;
    }

    public void setMyBookChapter(MyBookChapter myBookChapter) {
        this.myBookChapter = myBookChapter;
    }
}
