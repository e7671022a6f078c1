/*
 * Presenter for the single-article screen that fires the network requests and routes the results
 * two ways. Comment lists, gifts and book info are posted into SingleArticleViewModel's LiveData,
 * while action results and the article body go straight to the attached view. getBookInfo is the
 * entry point: the first time its request finishes it calls loadData. loadData uses the bid and
 * cid fields to request chapter content, chapter metadata, both comment lists and gifts in
 * parallel. Chapter content and metadata are cached in fields and joined in setBookContent, so the
 * view sees the article only after both have answered.
 */
package com.zalmelin.app.activity.book.single;

import com.zalmelin.app.activity.book.BookService;
import com.zalmelin.app.api.ChapterService;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookGifts;
import com.zalmelin.app.bean.MarkResult;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.model.ChapterMode;
import com.zalmelin.app.model.ChapterWorksMode;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.util.List;
import java.util.Map;

public class SingleArticlePresenter extends BasePresenter<SingleArticleContract.View, SingleArticleViewModel> implements SingleArticleContract.Presenter {
    /**
     * Book and chapter ids read by loadData. They are not taken from the getBookInfo argument, so
     * they must be assigned before the first info request finishes.
     */
    String bid;
    String cid;
    private ChapterMode mChapterMode;
    private ChapterWorksMode mChapterWorksMode;
    /**
     * Comment page sent as the offset; loadData resets it to 1.
     */
    int page =1;
    /**
     * Cleared the first time a getBookInfo request reaches onNext, so loadData starts from there
     * only once.
     */
    public boolean isFirst = true;

    public void loadData() {
        page =1;
        getBookContent(bid,cid);
        getChapter(bid,cid);

        getAllCommentList(bid,page);
        getNiceCommentList(bid,page);
        getBookGift(bid);
    }

    @Override
    public void getAllCommentList(String bid, int offset) {
        // The offset is sent as its decimal string, so 1 becomes "1". A null list or a missing
        // view model is dropped, and postValue delivers the list on the main thread.
        RxHelper.doPost(RetrofitManager.create(BookService.class).getAllCommentList(bid, offset + ""), new RxResponseCallBack<List<Comment>>() {
            @Override
            public void onSuccess(List<Comment> list) {
                if (mViewModel != null && list != null) {
                    mViewModel.getAllComment().postValue(list);
                }
            }
        });
    }

    @Override
    public void getNiceCommentList(String bid, int offset) {
        RxHelper.doPost(RetrofitManager.create(BookService.class).getNiceCommentList(bid, offset + ""), new RxResponseCallBack<List<Comment>>() {
            @Override
            public void onSuccess(List<Comment> list) {
                if (mViewModel != null && list != null) {
                    mViewModel.getNiceComment().postValue(list);
                }
            }
        });
    }

    @Override
    public void getBookInfo(String bid) {
        RxHelper.doPost(RetrofitManager.create(BookService.class).getBookInfo(bid), new RxResponseCallBack<Book>() {
            @Override
            public void onSuccess(Book data) {
                if (mViewModel != null && data != null) {
                    mViewModel.getBookInfo().postValue(data);
                }
            }

            @Override
            public void onError(int error_no, String error_msg) {
                // An error shows a toast and also reaches setBookError, so the view can react to
                // the error code.
                if (mView != null) {
                    mView.showFaild(error_msg);
                    mView.setBookError(error_no,error_msg);
                }
            }
            @Override
            public void onNext(boolean isComplete) {
                // The loading dialog is hidden whenever onNext fires. The first time, isFirst is
                // cleared and loadData starts the rest of the screen's requests.
                if (mView != null) {
                    mView.hideLoading();
                    if(isFirst){
                        isFirst = false;
                        loadData();
                    }

                }
            }
        });
    }

    @Override
    public void getBookGift(String bid) {
        // Gifts are fetched from the pay base URL rather than the default one.
        RxHelper.doPost(RetrofitManager.create(BookService.class, UrlAddress.PHP_PAY_URL).getBookGift(bid), new RxResponseCallBack<BookGifts>() {
            @Override
            public void onSuccess(BookGifts data) {
                if (mViewModel != null && data != null) {
                    mViewModel.getBookGift().postValue(data);
                }
            }
        });
    }

    @Override
    public void followUser(String uid) {
        // Follow and unfollow show loading before the request and hide it in onNext.
        showLoading();
        RxHelper.doPost(RetrofitManager.create(BookService.class).followUser(uid), true, new RxResponseCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                if(mView!=null){
                    mView.followUserSuccess();
                }
            }

            @Override
            public void onNext(boolean isComplete) {
                hideLoading();
            }
        });
    }

    @Override
    public void deleteFollow(String uid) {
        showLoading();
        // Unlike follow, the unfollow endpoint is created against PHP_BASE_URL.
        RxHelper.doPost(RetrofitManager.create(BookService.class, UrlAddress.PHP_BASE_URL).deleteFollowUser(uid), true, new RxResponseCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                if(mView!=null){
                    mView.deleteFollowSuccess();
                }
            }

            @Override
            public void onNext(boolean isComplete) {
                hideLoading();
            }
        });
    }

    @Override
    public void likeOrNotBook(String bid) {
        // Unlike follow, liking shows no loading dialog.
        RxHelper.doPost(RetrofitManager.create(BookService.class).likeOrNotBook(bid), true, new RxResponseCallBack() {
            @Override
            public void onSuccess(Object data) {
                if(mView!=null){
                    mView.likeOrNotBookSuccess();
                }
            }
        });
    }

    @Override
    public void getBookContent(String bid, String cid) {
        // ChapterService takes the chapter id first, then the book id.
        RxHelper.doPost(RetrofitManager.create(ChapterService.class).bcontent(cid, bid), true, new RxResponseCallBack<ChapterMode>() {
            @Override
            public void onSuccess(ChapterMode data) {
                if (mView != null && data != null) {
                    mChapterMode = data;
                }
            }

            @Override
            public void onError(int error_no, String error_msg) {
                // On failure an empty ChapterMode is stored, so setBookContent can still show the
                // article. If metadata arrives but content fails, the view gets an empty content
                // object.
                if (mView != null) {
                    mChapterMode = new ChapterMode();
                }
            }

            @Override
            public void onNext(boolean isComplete) {
                setBookContent();
            }
        });
    }

    @Override
    public void getChapter(String bid, String cid) {
        RxHelper.doPost(RetrofitManager.create(ChapterService.class).chapterWork(cid, bid), true, new RxResponseCallBack<ChapterWorksMode>() {
            @Override
            public void onSuccess(ChapterWorksMode data) {
                if (mView != null && data != null) {
                    mChapterWorksMode = data;
                }
            }

            @Override
            public void onError(int error_no, String error_msg) {
                if (mView != null) {
                    mChapterWorksMode = new ChapterWorksMode();
                }
            }

            @Override
            public void onNext(boolean isComplete) {
                setBookContent();
            }
        });
    }

    // 章节内容和章节信息都返回后才展示
    private void setBookContent() {
        // Requires a view plus both halves. If one request has not answered yet, this returns
        // without effect, and the later request's onNext shows the article.
        if (mView != null && mChapterMode != null && mChapterWorksMode != null) {
            mView.showArticleContent(mChapterMode,mChapterWorksMode);
        }
    }

    @Override
    public void markContent(final Map<String, String> params) {
        // params is final so the callback can copy the posted b_content value into the result
        // before passing it to markSuccess.
        showLoading();
        RxHelper.doPost(RetrofitManager.create(BookService.class).markContent(params), true, new RxResponseCallBack<MarkResult>() {
            @Override
            public void onSuccess(MarkResult data) {
                if (mView != null && data!= null) {
                    data.setContent(params.get("b_content"));
                    mView.markSuccess(data);
                }
            }
            @Override
            public void onNext(boolean isComplete) {
                hideLoading();
            }
        });
    }
}
