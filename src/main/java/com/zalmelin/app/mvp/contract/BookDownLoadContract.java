/*
 * Contract for a chapter download and purchase screen. The presenter loads the chapter list, the
 * user's coin balance and book activity data. It also submits chapter, whole-book and
 * discount-no-prompt payments. The view gets each result back, and the three *Next methods take a
 * success flag after the matching presenter call. The view also drives list expansion and refresh,
 * pay title and price text, button clickability and the start of the download.
 */
package com.zalmelin.app.mvp.contract;

import com.zalmelin.app.bean.BookActivityBean;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.mvp.BaseContract;

import java.util.ArrayList;
import java.util.Map;

public interface BookDownLoadContract {
    interface IView extends BaseContract.BaseView {
        void showChapterList(ArrayList<BookChapter> chapterList);
        void showBookActivity(BookActivityBean bookActivityBean);
        void payChapterNext(boolean success);
        void addDiscountNoPromptNext(boolean success);
        void payBookNext(boolean success);
        void expandGroup(int groupPosition);
        void notifyDataSetChanged();
        void showUserCoin(int coin);
        void setPayTitle(String title);
        void setNormalPrice(int banana, boolean show, int norm_banana, int pieces, double pieces_old);
        void setRightText(String title);
        void download();
        void setBtnClickable(boolean canClick);
    }

    interface Presenter {
        void getChapterList(String bookId);
        void getUserCoin();
        void getBookActivity(String activityId);
        void payChapter(Map<String, String> params);
        void addDiscountNoPrompt(String bookId, String shield);
        /**
         * The shield argument is an int here, while addDiscountNoPrompt takes its shield as a
         * String.
         */
        void payBook(String bookId, int shield);
    }
}
