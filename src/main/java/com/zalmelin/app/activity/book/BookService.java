/*
 * Retrofit interface for the book detail endpoints. Each method posts a form-encoded body and
 * returns an RxJava Observable of the server's TData wrapper. The base URL is chosen by whoever
 * creates it through RetrofitManager. Nothing is sent until the Observable is subscribed, which
 * SingleArticlePresenter does through RxHelper.doPost.
 */
package com.zalmelin.app.activity.book;

import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookGifts;
import com.zalmelin.app.bean.MarkResult;
import com.zalmelin.app.bean.base.TData;
import com.zalmelin.app.data.model.Comment;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BookService {
    /**
     * Book detail keyed by book id bid. The presenter creates it against the default base URL.
     */
    @FormUrlEncoded
    @POST("book/booklz/detail")
    Observable<TData<Book>> getBookInfo(@Field("bid") String bid);

    /**
     * 获取奖励列表
     *
     * @param bid
     * @return
     */
    @FormUrlEncoded
    @POST("book/gifts")
    Observable<TData<BookGifts>> getBookGift(@Field("bid") String bid);

    /**
     * 标记内容
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("comment/mark")
    Observable<TData<MarkResult>> markContent(@FieldMap Map<String, String> params);

    /**
     * 关注用户
     *
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("user/follow")
    Observable<TData<Object>> followUser(@Field("uid") String uid);

    /**
     * 取消关注用户
     *
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("user/relation/delete_follow")
    Observable<TData<Object>> deleteFollowUser(@Field("uid") String uid);

    /**
     * The same request is sent to like and to unlike. Only bid is posted, so no direction is sent.
     */
    @FormUrlEncoded
    @POST("book/like")
    Observable<TData<Object>> likeOrNotBook(@Field("bid") String bid);

    /**
     * The three-field overloads add a chapter id cid. The offset is a string; the presenter passes
     * its page number, so page 1 is sent as "1".
     */
    @FormUrlEncoded
    @POST("comment/commentList")
    Observable<TData<List<Comment>>> getAllCommentList(@Field("bid") String bid,
                                                       @Field("cid") String cid, @Field("offset") String offset);

    @FormUrlEncoded
    @POST("comment/niceCommentList")
    Observable<TData<List<Comment>>> getNiceCommentList(@Field("bid") String bid,
                                                        @Field("cid") String cid, @Field("offset") String offset);

    /**
     * Same paths as above without cid. These two-field overloads are the ones
     * SingleArticlePresenter calls.
     */
    @FormUrlEncoded
    @POST("comment/commentList")
    Observable<TData<List<Comment>>> getAllCommentList(@Field("bid") String bid,
                                                       @Field("offset") String offset);

    @FormUrlEncoded
    @POST("comment/niceCommentList")
    Observable<TData<List<Comment>>> getNiceCommentList(@Field("bid") String bid,
                                                        @Field("offset") String offset);
}
