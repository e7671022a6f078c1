/*
 * Event carrying a search keyword, fixed at construction and only read afterwards.
 */
package com.zalmelin.app.event;

public class SearchEvent {

    private String keyWord;

    public SearchEvent(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
