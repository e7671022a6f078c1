/*
 * Ranking entry that bundles a book, its author and a list of tags as three nested read-only
 * beans. None of the classes has setters, so every value comes from whatever fills the fields
 * directly.
 */
package com.zalmelin.app.bean;

import java.util.List;

public class RankBookBean {

    private BookBean book;
    private AuthorBean author;
    private List<TagsBean> tags;

    public BookBean getBook() {
        return book;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public static class BookBean {

        private String bid;
        private String bookName;
        /**
         * bookType and latestChapterId are ints, while bid, cover and thumbCover stay Strings.
         */
        private int bookType;
        private String cover;
        private String thumbCover;
        private int latestChapterId;

        public String getBid() {
            return bid;
        }

        public String getBookName() {
            return bookName;
        }

        public int getBookType() {
            return bookType;
        }

        public String getCover() {
            return cover;
        }

        public String getThumbCover() {
            return thumbCover;
        }

        public int getLatestChapterId() {
            return latestChapterId;
        }
    }

    public static class AuthorBean {

        private String name;
        /**
         * The author's level is a String, not a number.
         */
        private String level;

        public String getName() {
            return name;
        }

        public String getLevel() {
            return level;
        }
    }

    /**
     * Each tag carries only a name.
     */
    public static class TagsBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
