/*
 * Holds a markId, an int num and a content String. Only content can change after the object is
 * filled, through setContent.
 */
package com.zalmelin.app.bean;

public class MarkResult {

    private String markId;
    private int num;
    private String content;

    public String getMarkId() {
        return markId;
    }

    public int getNum() {
        return num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
