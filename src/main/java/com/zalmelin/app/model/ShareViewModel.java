/*
 * Holds eight MutableLiveData holders, one for each type it carries: the bookend, serial, single,
 * comment and chapter modes, a society, a post reply and a post. All eight are created once in the
 * constructor, and each getter returns that same instance. Any observer and any code that sets a
 * value through the same ShareViewModel therefore meet on one holder. The holders start with no
 * value, so observers receive nothing until something calls setValue or postValue.
 */
package com.zalmelin.app.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.bean.SocietyBean;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;

public class ShareViewModel extends BaseViewModel {

    private MutableLiveData<ShareBookendMode> bookendModeMutableLiveData;
    private MutableLiveData<ShareSerialMode> serialModeMutableLiveData;
    private MutableLiveData<ShareSingleMode> singleModeMutableLiveData;
    private MutableLiveData<ShareCommentMode> commentModeMutableLiveData;
    private MutableLiveData<ShareChapterMode> chapterModeMutableLiveData;
    private MutableLiveData<SocietyBean> societyModeMutableLiveData;
    private MutableLiveData<PostReplyItemBean> postCommentModeMutableLiveData;
    private MutableLiveData<PostBean> postModeMutableLiveData;

    public ShareViewModel(@NonNull Application application) {
        super(application);
        // Creating the holders here rather than in the getters means a getter never returns null
        // and never replaces a holder an observer is already watching.
        bookendModeMutableLiveData = new MutableLiveData<>();
        serialModeMutableLiveData = new MutableLiveData<>();
        singleModeMutableLiveData = new MutableLiveData<>();
        commentModeMutableLiveData = new MutableLiveData<>();
        chapterModeMutableLiveData = new MutableLiveData<>();

        societyModeMutableLiveData = new MutableLiveData<>();
        postCommentModeMutableLiveData = new MutableLiveData<>();
        postModeMutableLiveData = new MutableLiveData<>();

    }


    /**
     * Returns the live holder itself, so callers can both observe it and set its value.
     */
    public MutableLiveData<ShareBookendMode> getBookendModeMutableLiveData() {
        return bookendModeMutableLiveData;
    }


    public MutableLiveData<ShareSerialMode> getSerialModeMutableLiveData() {
        return serialModeMutableLiveData;
    }

    public MutableLiveData<ShareSingleMode> getSingleModeMutableLiveData() {
        return singleModeMutableLiveData;
    }

    public MutableLiveData<ShareCommentMode> getCommentModeMutableLiveData() {
        return commentModeMutableLiveData;
    }

    public MutableLiveData<ShareChapterMode> getChapterModeMutableLiveData() {
        return chapterModeMutableLiveData;
    }


    public MutableLiveData<SocietyBean> getSocietyModeMutableLiveData() {
        return societyModeMutableLiveData;
    }

    public MutableLiveData<PostReplyItemBean> getPostCommentModeMutableLiveData() {
        return postCommentModeMutableLiveData;
    }

    public MutableLiveData<PostBean> getPostModeMutableLiveData() {
        return postModeMutableLiveData;
    }
}
