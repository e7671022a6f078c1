/*
 * Fetches book detail, chapter lists, recommended books and book lists through IonNetInterface,
 * using request descriptors from PhpRequestPeremUtils; reviews and likes go through BaseAPI's
 * requestData with UrlAddress URLs. Each RequestListner's onSuccess returns true only for a
 * non-null result, and its onEnd reports failure whenever the ResultMessage is unsuccessful.
 * Results reach callers through the nested listener types at the end of the class.
 * getNewBookDetail can also start getChapterList, so a single BookRequestListener receives both
 * detail and chapter callbacks.
 */
package com.zalmelin.app.data.api;

import android.text.TextUtils;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.tool.GsonUtil;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewBookApi extends BaseAPI {
    private Book book = new Book();

    /**
     * 获取书本详情 若needChapters为true 则获取章节列表
     * @param bookId
     */
    public void getNewBookDetail(String bookId, boolean needChapters, final BookRequestListener listener) {



        // onSuccess returns false for a null book, so no success callback fires. onEnd forwards a
        // failed ResultMessage's state and message to onRequestBookFailed.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getPublishBookDetail(bookId),new RequestListner<Book>(Book.class) {
            @Override
            public boolean onSuccess(Book book)throws Exception {
                if(book!=null) {
                    listener.onBookDetailSuccess(book);
                    return true;
                }else{
                    return false;
                }
            }

            @Override
            public void onEnd(ResultMessage rm) {
                super.onEnd(rm);
                if (!rm.isSuccess()) {
                    listener.onRequestBookFailed(rm.getState(),rm.getMessage());
                }
            }
        });
        // The chapter request starts right after the detail request is handed off, not from its
        // callbacks. With needChapters false the listener gets no chapter callback of any kind.
        if(needChapters) {
            getChapterList(bookId, listener);
        }
    }

    private void getChapterList(String bookId,final BookRequestListener listener) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getChapterListForPage( bookId, "", ""),new RequestListner<Chapter>(Chapter.class) {
            @Override
            public boolean onSuccess(List<Chapter> chapters) throws Exception {
                // A non-null list always reaches onRequestChaptersSuccess, and an empty one is
                // replaced by a fresh ArrayList. A null result returns false and delivers no
                // success callback.
                if(chapters!=null) {
                    if(chapters.size()>0) {
                        listener.onRequestChaptersSuccess(chapters);
                    }else{
                        listener.onRequestChaptersSuccess(new ArrayList<Chapter>());
                    }
                    return true;
                }else{
                    return false;
                }
            }

            @Override
            public void onEnd(ResultMessage rm) {
                super.onEnd(rm);
                if (!rm.isSuccess()) {
                    // Chapter failures arrive through the abstract onRequestChaptersFailed and
                    // through onRequestDataFailed, which some screens override to see them.
                    listener.onRequestChaptersFailed(rm.getState(),rm.getMessage());
                    listener.onRequestDataFailed(rm.getState(),rm.getMessage());
                }
            }
        });
    }


    public void getRecommendBooks(String bookId,final RecommendBooksListener  listener) {

        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getRecommendBooks(bookId),new RequestListner<BookItem>(BookItem.class) {
            @Override
            public boolean onSuccess(List<BookItem> books) throws Exception {
                // Follows the chapter pattern: an empty result becomes a fresh ArrayList, and a
                // failed ResultMessage goes to onRequestFailed.
                if(books!=null) {
                    if(books.size()>0) {
                        listener.onBooksRequestSuccess(books);
                    }else{
                        listener.onBooksRequestSuccess(new ArrayList<BookItem>());
                    }
                    return true;
                }else{
                    return false;
                }
            }

            @Override
            public void onEnd(ResultMessage rm) {
                super.onEnd(rm);
                if (!rm.isSuccess()) {
                    listener.onRequestFailed(rm.getState(),rm.getMessage());
                }
            }
        });
    }

    public void getRecommendBookListList(String bookId,final RequestBookListsListener  listener) {

        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getRecommendBookListList(bookId),new RequestListner<BookListBean>(BookListBean.class) {

            @Override
            public boolean onSuccess(List<BookListBean> books) throws Exception {
                // Here an empty result calls onHasNoMoreData instead of delivering an empty list.
                if(books!=null) {
                    if(books.size()>0) {
                        listener.onBookListsRequestSuccess(books);
                    }else{
                        listener.onHasNoMoreData();
                    }
                    return true;
                }else{
                    return false;
                }
            }

            @Override
            public void onEnd(ResultMessage rm) {
                super.onEnd(rm);
                if (!rm.isSuccess()) {
                    listener.onBookListRequestFailed(rm.getState(),rm.getMessage());
                }
                // requestDone runs at the end of every request, success or failure, and after the
                // failure callback when there is one.
                listener.requestDone();
            }
        });
    }

    /**
     * 获取精选点评 若章节ID存在 则获取章节点评
     * @param bookID
     * @param offset
     * @param listener
     */
    public void getHotReviews(String bookID,int offset, String chapterId, final ReviewsListener listener) {
        // offset goes out as a decimal string. cid is added only when chapterId is non-empty; both
        // null and "" leave it out.
        Map<String, String> params = new HashMap<String, String>();
        params.put("bid", bookID);
        params.put("offset", offset+"");
        if(!TextUtils.isEmpty(chapterId)) {
            params.put("cid", chapterId);
        }
        requestData(UrlAddress.getWonderfulReviews(), params, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(final boolean fromCache, final ResponseResult data) {

                // Success is delivered only when the data array exists and Gson parsing yields a
                // list; otherwise onReviewsSuccess is not reached. The listener's done() is
                // forwarded below.
                if(data.getDataArray() != null) {
                    ArrayList<Comment> comments = GsonUtil.fromJsonList(data.getDataArray().toString(), Comment.class);
                    if (comments != null) {
                        listener.onReviewsSuccess(comments);
                    }
                }

            }

            @Override
            public void onRequestDataFailed(int state, String error) {
                listener.onReviewsFailed(state,error);
            }

            @Override
            public void done() {
                listener.done();
            }
        });
    }

    /**
     * 获取所有点评 若章节ID存在 则获取章节点评
     * @param bookID
     * @param offset
     * @param listener
     */
    public void getBookReviews(String bookID, int offset, String chapter_Id, final ReviewsListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bid", bookID);
        params.put("offset", offset+"");
        if(!TextUtils.isEmpty(chapter_Id)) {
            params.put("cid", chapter_Id);
        }
        requestData(UrlAddress.getReviews(), params, new ResponseResultListener<ResponseResult>() {
            // This done() is empty, so this request never calls ReviewsListener.done from here.
            @Override
            public void done() {
            }

            @Override
            public void onRequestDataSuccess(final boolean fromCache, final ResponseResult data) {
                // A parse that returns null is reported as an empty list, but a missing data array
                // still delivers nothing.
                if(data.getDataArray() != null) {
                    ArrayList<Comment> comments = GsonUtil.fromJsonList(data.getDataArray().toString(), Comment.class);
                    if (comments != null) {
                        listener.onReviewsSuccess(comments);
                    } else {
                        listener.onReviewsSuccess(new ArrayList<Comment>());
                    }
                }

            }

            @Override
            public void onRequestDataFailed(int state, String error) {
                listener.onReviewsFailed(state,error);
            }
        });
    }


    public void favorite(String bid, String cid, final ResponseResultListener<ResponseResult> listener) {
        Map<String, String> params = new HashMap<String, String>();
        String url;
        // A non-empty cid takes precedence: only cid is sent, to the chapter-like URL, and bid is
        // ignored. Otherwise bid goes to the book-like URL.
        if (!TextUtils.isEmpty(cid)) {
            params.put("cid", cid);
            url = UrlAddress.requestLikeChapter();
        } else {
            params.put("bid", bid);
            url = UrlAddress.requestLikeBook();
        }
        requestData(url, params, listener);
    }

    /**
     * Callbacks for getRecommendBookListList. requestDone follows every outcome, and
     * onHasNoMoreData stands in for an empty list.
     */
    public interface RequestBookListsListener {
        void onBookListsRequestSuccess(List<BookListBean> books);
        void onHasNoMoreData();
        void onBookListRequestFailed(int code,String msg);
        void requestDone();
    }

    public interface RecommendBooksListener {
        void onBooksRequestSuccess(List<BookItem> books);
        void onRequestFailed(int state,String error);
    }

    /**
     * Shared by getHotReviews and getBookReviews; only getHotReviews forwards done.
     */
    public interface ReviewsListener {
        void onReviewsSuccess(List<Comment> reviews);
        void onReviewsFailed(int state,String error);
        void done();
    }


    /**
     * Base listener for getNewBookDetail. Subclasses implement the four abstract detail and
     * chapter callbacks, and the inherited OnDataRequestListener methods get empty bodies. In this
     * class only onRequestDataFailed is invoked, by getChapterList when chapters fail;
     * onRequestDataSuccess and done are not called here.
     */
    public static abstract class BookRequestListener implements OnDataRequestListener<Book> {
        public abstract void onBookDetailSuccess(Book book);

        public abstract void onRequestChaptersSuccess(List<Chapter> chapters);

        public abstract void onRequestChaptersFailed(int state,String error);

        public abstract void onRequestBookFailed(int state,String error);

        @Override
        public void done() {

        }

        @Override
        public void onRequestDataSuccess(Book bookDetail) {

        }

        @Override
        public void onRequestDataFailed(int state,String error) {

        }
    }
}
