package com.zalmelin.app.bean;

/**
 * 书籍状态: status "1" lets the reader show the donate buttons.
 */
public class BookStatus {
    private String status;

    public String getStatus() {
        return status;
    }
}
