package com.zalmelin.app.data.model;

import com.zalmelin.app.bean.community.PostReplyItemBean;
import android.os.Parcel;
import android.os.Parcelable;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.atutils.AtUtils;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;

import java.util.List;

public class Comment implements Parcelable {
    /**
     * Set by the list screens to show the "updated" dot; not part of the server data.
     */
    public boolean isShowUpdate;
    private int private_activity;
    private User userInfo;
    private OldBook book;
    private String title;
    private String allWonderfulCount;
    private String content;
    private Book book_info;
    private int is_click;
    private int snum;
    private String mark;
    private Chapter chapter;
    private long createTime;
    private int data_type;
    private int id;
    private int r_count;
    private int is_liked;
    private int like_count;
    private List<CommentReview> replies;
    private PostReplyItemBean postInfo;
    private BookListBean bookList;
    private Count count;
    private String review_type;
    private String cid;
    private String excerpt;
    private int num;
    private String bookName;
    private long updateTime;
    private String favid;

    public Comment() {
    }

    protected Comment(Parcel in) {
        private_activity = in.readInt();
        userInfo = (User) in.readValue(getClass().getClassLoader());
        book = (OldBook) in.readValue(getClass().getClassLoader());
        title = in.readString();
        allWonderfulCount = in.readString();
        content = in.readString();
        book_info = (Book) in.readValue(getClass().getClassLoader());
        is_click = in.readInt();
        snum = in.readInt();
        mark = in.readString();
        chapter = (Chapter) in.readValue(getClass().getClassLoader());
        createTime = in.readLong();
        data_type = in.readInt();
        id = in.readInt();
        r_count = in.readInt();
        is_liked = in.readInt();
        like_count = in.readInt();
        replies = (List<CommentReview>) in.readValue(getClass().getClassLoader());
        postInfo = in.readParcelable(PostReplyItemBean.class.getClassLoader());
        bookList = (BookListBean) in.readValue(getClass().getClassLoader());
        count = (Count) in.readValue(getClass().getClassLoader());
        review_type = in.readString();
        cid = in.readString();
        excerpt = in.readString();
        num = in.readInt();
        bookName = in.readString();
        updateTime = in.readLong();
        favid = in.readString();
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(private_activity);
        dest.writeValue(userInfo);
        dest.writeValue(book);
        dest.writeString(title);
        dest.writeString(allWonderfulCount);
        dest.writeString(content);
        dest.writeValue(book_info);
        dest.writeInt(is_click);
        dest.writeInt(snum);
        dest.writeString(mark);
        dest.writeValue(chapter);
        dest.writeLong(createTime);
        dest.writeInt(data_type);
        dest.writeInt(id);
        dest.writeInt(r_count);
        dest.writeInt(is_liked);
        dest.writeInt(like_count);
        dest.writeValue(replies);
        dest.writeParcelable(postInfo, flags);
        dest.writeValue(bookList);
        dest.writeValue(count);
        dest.writeString(review_type);
        dest.writeString(cid);
        dest.writeString(excerpt);
        dest.writeInt(num);
        dest.writeString(bookName);
        dest.writeLong(updateTime);
        dest.writeString(favid);
    }

    public int getPrivate_activity() {
        return private_activity;
    }

    public void setPrivate_activity(int private_activity) {
        this.private_activity = private_activity;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public OldBook getBook() {
        return book;
    }

    public void setBook(OldBook book) {
        this.book = book;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAllWonderfulCount() {
        return allWonderfulCount;
    }

    public String getContent() {
        return content;
    }

    public Book getBook_info() {
        return book_info;
    }

    public int getIs_click() {
        return is_click;
    }

    public int getSnum() {
        return snum;
    }

    public String getMark() {
        return mark;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getData_type() {
        return data_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getR_count() {
        return r_count;
    }

    public void setR_count(int r_count) {
        this.r_count = r_count;
    }

    public int getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public List<CommentReview> getReplies() {
        return replies;
    }

    public void setReplies(List<CommentReview> replies) {
        this.replies = replies;
    }

    public PostReplyItemBean getPostInfo() {
        return postInfo;
    }

    public BookListBean getBookList() {
        return bookList;
    }

    public void setBookList(BookListBean bookList) {
        this.bookList = bookList;
    }

    public Count getCount() {
        return count;
    }

    public void setCount(Count count) {
        this.count = count;
    }

    public String getReview_type() {
        return review_type;
    }

    public void setReview_type(String review_type) {
        this.review_type = review_type;
    }

    public String getCid() {
        return cid;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public int getNum() {
        return num;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getFavid() {
        return favid;
    }

    public void setFavid(String favid) {
        this.favid = favid;
    }

    public SpannableStringBuilder getAnalyzedContent(Context context, TextView textView) {
        if (TextUtils.isEmpty(getContent())) {
            return new SpannableStringBuilder("");
        }
        return AtUtils.analyzeAtColorContent2Show(context, textView, getContent());
    }

    /**
     * The content with its at-mentions replaced for display.
     */
    public SpannableStringBuilder getAnalyzedContent() {
        if (TextUtils.isEmpty(getContent())) {
            return new SpannableStringBuilder("");
        }
        return new SpannableStringBuilder(AtUtils.analyzeAtContent2Show(getContent()));
    }


    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }
}
