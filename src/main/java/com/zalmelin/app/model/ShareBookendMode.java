/*
 * Holds a named book list with its desc and cover, a nickname, icon and sex, a books count and the
 * booklist entries. Each BooklistBean carries a bookName, description, cover, int book_type,
 * favDesc, an AuthorsInfoBean and a list of TagsBean names. Every member is read through getters
 * only.
 */
package com.zalmelin.app.model;

import java.util.List;

public class ShareBookendMode {

    private String name;
    private String desc;
    private String cover;
    private String nickname;
    private String icon;
    private String sex;
    /**
     * books is stored separately and not computed from booklist, so the two can differ, e.g. books
     * 20 while booklist holds 5 entries.
     */
    private int books;
    private List<BooklistBean> booklist;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getCover() {
        return cover;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }

    public String getSex() {
        return sex;
    }

    public int getBooks() {
        return books;
    }

    public List<BooklistBean> getBooklist() {
        return booklist;
    }

    /**
     * Entries are not Parcelable, so moving them between Android components needs another form of
     * transport.
     */
    public static class BooklistBean {

        private String bookName;
        private String description;
        private String cover;
        private int book_type;
        private String favDesc;
        private AuthorsInfoBean authorsInfo;
        private List<TagsBean> tags;

        public String getBookName() {
            return bookName;
        }

        public String getDescription() {
            return description;
        }

        public String getCover() {
            return cover;
        }

        public int getBook_type() {
            return book_type;
        }

        public String getFavDesc() {
            return favDesc;
        }

        public AuthorsInfoBean getAuthorsInfo() {
            return authorsInfo;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        /**
         * Nested in BooklistBean and distinct from the AuthorsInfoBean of ShareSingleMode and
         * ShareCommentMode; this one adds icon, sex and level to the nickname.
         */
        public static class AuthorsInfoBean {

            private String nickname;
            private String icon;
            private String sex;
            private String level;

            public String getNickname() {
                return nickname;
            }

            public String getIcon() {
                return icon;
            }

            public String getSex() {
                return sex;
            }

            public String getLevel() {
                return level;
            }
        }

        public static class TagsBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
