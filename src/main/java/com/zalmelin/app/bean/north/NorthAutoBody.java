/*
 * Holds one book or chapter item shown in a feed: cover, sort label, book and chapter ids, book
 * name, authors, summary, chapter name and image, comment and like counts, a like flag and a book
 * type. Every getter returns its field as stored except getBookName, which turns a missing name
 * into an empty string. Other beans build a fresh empty instance of this class when their autoBody
 * is null, so every getter here must cope with all fields unset.
 */
package com.zalmelin.app.bean.north;

import android.text.TextUtils;

public class NorthAutoBody {

    /**
     * cover : -
     * sort : 今日热推，同题作品，编辑推荐
     * bid : 30532
     * bookName : 书名
     * authors : 作者
     * summary : 简介
     * chapterName : 第一章
     * commentCount : 评论数量
     * likeCount : 点赞数量
     * isLike: 判断是否有
     * chapterImg : 章节封面
     * bookType:作品类型 1-小说， 2-漫画
     */

    private String cover;
    private String sort;
    private String bid;
    private String bookName;
    private String authors;
    private String summary;
    private String chapterName;
    /**
     * Counts and flags are primitive ints, so a value absent from the data reads as 0, never null.
     */
    private int commentCount;
    private int likeCount;
    private int isLike;
    private String chapterImg;
    private int bookType;
    /**
     * cid is not in the field list above; it has a plain getter and setter like bid.
     */
    private String cid;


    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getChapterImg() {
        return chapterImg;
    }

    public void setChapterImg(String chapterImg) {
        this.chapterImg = chapterImg;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }


    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBookName() {
        // TextUtils.isEmpty is true for both null and "", so this getter never returns null,
        // unlike the other String getters here, which can.
        return TextUtils.isEmpty(bookName) ? "" : bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }
}
