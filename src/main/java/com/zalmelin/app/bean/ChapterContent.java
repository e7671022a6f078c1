/*
 * Holds one chapter's text in content, which has only a getter and no setter.
 */
package com.zalmelin.app.bean;

public class ChapterContent {

    private String content;

    public String getContent() {
        return content;
    }
}
