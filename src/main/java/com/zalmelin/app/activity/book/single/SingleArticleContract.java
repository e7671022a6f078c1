/*
 * MVP contract for the single-article screen. The Presenter requests book, gift, comment and
 * chapter data and performs user actions by book, chapter or user id, and it reports back through
 * the View callbacks. Chapter content and chapter metadata arrive together in showArticleContent.
 * Failures of the book lookup reach setBookError with the server's code and message.
 */
package com.zalmelin.app.activity.book.single;

import com.zalmelin.app.bean.MarkResult;
import com.zalmelin.app.model.ChapterMode;
import com.zalmelin.app.model.ChapterWorksMode;
import com.zalmelin.app.mvp.BaseContract;

import java.util.Map;

public interface SingleArticleContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void getBookInfo(String bid);

        void getBookGift(String bid);

        void markContent(Map<String, String> params);

        void followUser(String uid);

        void deleteFollow(String uid);

        void likeOrNotBook(String bid);

        void getAllCommentList(String bid, int page);

        void getNiceCommentList(String bid, int page);

        void getChapter(String bid, String cid);

        void getBookContent(String bid, String cid);
    }

    interface View extends BaseContract.BaseView {
        void showArticleContent(ChapterMode mode, ChapterWorksMode chapterWorksMode);

        void markSuccess(MarkResult result);

        void followUserSuccess();

        void deleteFollowSuccess();

        void likeOrNotBookSuccess();

        void setBookError(int error_no, String error_msg);
    }
}
