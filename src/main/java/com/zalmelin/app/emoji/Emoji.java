package com.zalmelin.app.emoji;

/**
 * One system emoji: the characters it is typed as.
 */
public class Emoji {
    private String content;

    public Emoji(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
