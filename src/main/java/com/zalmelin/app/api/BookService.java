/*
 * Declares the book-level calls: the discount activity for one book, the list of books set to buy
 * automatically, and cancelling auto-buy for one book. Each returns an RxJava Observable that
 * sends its request when subscribed.
 */
package com.zalmelin.app.api;

import com.zalmelin.app.bean.AutoBuyBookBean;
import com.zalmelin.app.bean.BookActivityBean;
import com.zalmelin.app.bean.base.TData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BookService {
    /**
     * bid goes into the URL query string here, while cancelAutoBuy sends it in a form-encoded POST
     * body.
     */
    @GET("activityBookDiscount/getDiscountByBid")
    Observable<TData<BookActivityBean>> getBookActivity(@Query("bid") String bid);

    /**
     * 自动购买书籍
     */
    @GET("monery/book/autoPayList")
    Observable<TData<List<AutoBuyBookBean>>> getAutoBookList();

    /**
     * 取消自动购买书籍
     */
    @FormUrlEncoded
    @POST("monery/book/cancelAutoPay")
    Observable<TData<String>> cancelAutoBuy(@Field("bid") String bid);
}
