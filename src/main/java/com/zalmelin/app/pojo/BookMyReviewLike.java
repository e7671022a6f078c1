/*
 * Flat record for a review the user liked, holding the review's own fields, its Book, its author
 * as a User, and fav_time. On the first call, getReview builds one BookReview from these fields
 * and caches it, giving callers the Parcelable form. book and userInfo start as empty objects and
 * are shared by reference with the built review.
 */
package com.zalmelin.app.pojo;

public class BookMyReviewLike {

    private String ID;
    private String userid;
    private String BookID;
    private String content;
    private String create_time;
    private String update_time;
    private String title;
    private String Type;
    private Book book = new Book();
    private User userInfo = new User();
    private String favCnt;
    private String faved;
    private String cmmtCnt;

    /**
     * Cache for getReview; null means the review has not been built yet.
     */
    private BookReview review;

    /**
     * Builds the review only while the cache is null. Field changes made after the first call do
     * not reach the cached review unless setReview(null) clears it. book and userInfo are passed
     * as the same objects, so changes inside them show in both places.
     */
    public BookReview getReview() {

        if (review == null) {
            review = new BookReview();
            // fav_time has no counterpart in BookReview and is not copied.
            review.setBook(book);
            review.setBookID(BookID);
            review.setCmmtCnt(cmmtCnt);
            review.setContent(content);
            review.setCreate_time(create_time);
            review.setFavCnt(favCnt);
            review.setFaved(faved);
            review.setID(ID);
            review.setTitle(title);
            review.setUpdate_time(update_time);
            review.setType(Type);
            review.setUserInfo(userInfo);
            review.setUserid(userid);
            review.setCmmtCnt(cmmtCnt);
        }
        return review;
    }

    /**
     * Replaces the cached review; passing null makes the next getReview rebuild it from the
     * current fields.
     */
    public void setReview(BookReview review) {
        this.review = review;
    }

    private String fav_time;

    public String getFav_time() {
        return fav_time;
    }

    public void setFav_time(String fav_time) {
        this.fav_time = fav_time;
    }

    public String getID() {
        return ID;
    }


    public void setID(String value) {
        this.ID = value;
    }


    public String getUserid() {
        return userid;
    }


    public void setUserid(String userid) {
        this.userid = userid;
    }


    public String getBookID() {
        return BookID;
    }


    public void setBookID(String value) {
        this.BookID = value;
    }


    public String getContent() {
        return content;
    }


    public void setContent(String content) {
        this.content = content;
    }


    public String getCreate_time() {
        return create_time;
    }


    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }


    public String getUpdate_time() {
        return update_time;
    }


    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getType() {
        return Type;
    }


    public void setType(String value) {
        this.Type = value;
    }


    public Book getBook() {
        return book;
    }


    public void setBook(Book book) {
        this.book = book;
    }


    public User getUserInfo() {
        return userInfo;
    }


    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }


    public String getFavCnt() {
        return favCnt;
    }


    public void setFavCnt(String favCnt) {
        this.favCnt = favCnt;
    }


    public String getFaved() {
        return faved;
    }


    public void setFaved(String faved) {
        this.faved = faved;
    }


    public String getCmmtCnt() {
        return cmmtCnt;
    }


    public void setCmmtCnt(String cmmtCnt) {
        this.cmmtCnt = cmmtCnt;
    }
}
