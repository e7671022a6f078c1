/*
 * Describes one like or bookshelf entry: an int type code and several optional payload objects
 * (book list, book, comment, chapter, reply, post reply), plus a string count and a list of users.
 * Nothing in the class links the type code to the payload or requires any payload to be set, so
 * every getter may return null.
 */
package com.zalmelin.app.data.model;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;

import java.util.ArrayList;

public class Fav {
    /**
     * The TYPE_ constants give the values used for fav_type.
     */
    public static final int TYPE_BOOK = 0; // 加入书架
    public static final int TYPE_BOOKLIST_REVIEW = 1; // 书单评论点赞
    public static final int TYPE_REVIEW = 2; // 书评点赞
    public static final int TYPE_REPLY = 3; // 回复点赞
    public static final int TYPE_BOOKLIST_REPLY = 4;// 书单回复点赞
    public static final int TYPE_BOOKLIST_LIKE = 5;// 书单点赞
    public static final int TYPE_POST_LIKE = 6;// 帖子点赞
    public static final int TYPE_POST_REPLY_LIKE = 7;

    private BookListBean bookList;
    private Book book;
    private Comment comment;
    private Chapter chapter;
    /**
     * Kept as a String; it is never parsed, so any text the caller sets is stored unchanged.
     */
    private String fav_cnt;
    private CommentReview reply;
    private ArrayList<User> fav_user_infos;
    /**
     * setFav_type accepts any int; it is not checked against the TYPE_ constants.
     */
    private int fav_type; //    int, 点赞类型 0 是书架，1 是书单评论，2 是书评，3 是回复, 4 书单回复
    private PostReplyItemBean postReplyItemBean;

    public PostReplyItemBean getPostReplyItemBean() {
        return postReplyItemBean;
    }

    public void setPostReplyItemBean(PostReplyItemBean postReplyItemBean) {
        this.postReplyItemBean = postReplyItemBean;
    }

    public int getFav_type() {
        return fav_type;
    }

    public void setFav_type(int fav_type) {
        this.fav_type = fav_type;
    }

    public ArrayList<User> getFav_user_infos() {
        return fav_user_infos;
    }

    public void setFav_user_infos(ArrayList<User> fav_user_infos) {
        this.fav_user_infos = fav_user_infos;
    }

    public BookListBean getBookList() {
        return bookList;
    }

    public void setBookList(BookListBean bookList) {
        this.bookList = bookList;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public String getFav_cnt() {
        return fav_cnt;
    }

    public void setFav_cnt(String fav_cnt) {
        this.fav_cnt = fav_cnt;
    }

    public CommentReview getReply() {
        return reply;
    }

    public void setReply(CommentReview reply) {
        this.reply = reply;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }
}
