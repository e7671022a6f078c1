package com.zalmelin.app.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "draft")
public class Draft implements Serializable {
    @DatabaseField
    private String blName;
    @DatabaseField
    private String blId;
    @DatabaseField
    private String bookId;
    @DatabaseField
    private String bookName;
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int userId;
    @DatabaseField
    private String content;
    @DatabaseField
    private String atid;
    @DatabaseField
    private String atName;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAtid() {
        return atid;
    }

    public void setAtid(String atid) {
        this.atid = atid;
    }

    public String getAtName() {
        return atName;
    }

    public void setAtName(String atName) {
        this.atName = atName;
    }

    public void setBlId(String blId) {
        this.blId = blId;
    }

    public void setBlName(String blName) {
        this.blName = blName;
    }
}
