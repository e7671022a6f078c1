/*
 * Read-only summary of a book: its bid, name, cover, chapterCount and a nested AuthorBean carrying
 * only the author's name.
 */
package com.zalmelin.app.bean;

public class AutoBuyBookBean {

    private String bid;
    private String name;
    private String cover;
    private int chapterCount;
    private AuthorBean author;

    public String getBid() {
        return bid;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    /**
     * If the author was never filled, this returns null, so getAuthor().getName() needs a null
     * check.
     */
    public AuthorBean getAuthor() {
        return author;
    }

    public static class AuthorBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
