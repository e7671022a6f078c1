/*
 * Groups chapter data into four parts: an InfoBean, a UserInfoBean holding a nickname, a comment
 * list of num/count pairs and a my_comment list of entries with an id, b_content, snum and num.
 * Every member is a getter, so nothing here builds or changes these values, and unfilled fields
 * keep Java defaults (null, 0, false).
 */
package com.zalmelin.app.model;

import java.util.List;

public class ChapterWorksMode {

    private InfoBean info;
    private UserInfoBean userInfo;
    /**
     * Both lists are null rather than empty until assigned from outside, so check them before
     * iterating.
     */
    private List<CommentBean> comment;
    private List<MyCommentBean> my_comment;

    public InfoBean getInfo() {
        return info;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    public List<MyCommentBean> getMy_comment() {
        return my_comment;
    }

    public static class InfoBean {

        private int sort;
        private String name;
        private int audit;
        private String author_say;
        /**
         * A boolean, so its getter follows the "is" prefix form and reads isAuthor_say_position.
         */
        private boolean author_say_position;
        /**
         * A long, unlike the int fields beside it, so it holds values past the int limit of
         * 2,147,483,647.
         */
        private long release_time;

        public int getSort() {
            return sort;
        }

        public String getName() {
            return name;
        }

        public int getAudit() {
            return audit;
        }

        public String getAuthor_say() {
            return author_say;
        }

        public boolean isAuthor_say_position() {
            return author_say_position;
        }

        public long getRelease_time() {
            return release_time;
        }
    }

    public static class UserInfoBean {

        private String nickname;

        public String getNickname() {
            return nickname;
        }
    }

    public static class CommentBean {

        private int num;
        private int count;

        public int getNum() {
            return num;
        }

        public int getCount() {
            return count;
        }
    }

    public static class MyCommentBean {

        private int id;
        private String b_content;
        private int snum;
        private int num;

        public int getId() {
            return id;
        }

        public String getB_content() {
            return b_content;
        }

        public int getSnum() {
            return snum;
        }

        public int getNum() {
            return num;
        }
    }
}
