/*
 * Holds the single-article screen's LiveData for both comment lists, gifts and book info.
 * SingleArticlePresenter posts into them, and observers read from the same getters.
 */
package com.zalmelin.app.activity.book.single;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookGifts;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;

import java.util.List;

public class SingleArticleViewModel extends BaseViewModel {
    private MutableLiveData<List<Comment>> mAllComment;
    private MutableLiveData<List<Comment>> mNiceComment;
    private MutableLiveData<BookGifts> mBookGift;
    private MutableLiveData<Book> mBookInfo;


    public SingleArticleViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Each getter creates its LiveData on the first call and returns that same instance
     * afterwards. The presenter's postValue and a view's observer therefore share one object,
     * whichever of them calls first.
     */
    public MutableLiveData<List<Comment>> getAllComment(){
        if (mAllComment == null) {
            mAllComment = new MutableLiveData<>();
        }
        return mAllComment;
    }

    public MutableLiveData<List<Comment>> getNiceComment(){
        if (mNiceComment == null) {
            mNiceComment = new MutableLiveData<>();
        }
        return mNiceComment;
    }

    public MutableLiveData<BookGifts> getBookGift() {
        if (mBookGift == null) {
            mBookGift = new MutableLiveData<>();
        }
        return mBookGift;
    }

    public MutableLiveData<Book> getBookInfo() {
        if (mBookInfo == null) {
            mBookInfo = new MutableLiveData<>();
        }
        return mBookInfo;
    }
}
