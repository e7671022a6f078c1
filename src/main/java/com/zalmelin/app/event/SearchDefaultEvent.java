/*
 * Event carrying a default search keyword, set once at construction.
 */
package com.zalmelin.app.event;

public class SearchDefaultEvent {

    private String keyWord;

    public SearchDefaultEvent(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
