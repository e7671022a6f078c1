/*
 * Reads the wallet from a caller-supplied URL, buys chapters using a field map, and posts a
 * discount choice for a book.
 */
package com.zalmelin.app.api;

import com.zalmelin.app.bean.WalletBean;
import com.zalmelin.app.bean.base.TData;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface UserService {

    @POST
    Observable<TData<WalletBean>> getUserCoin(@Url String url);

    /**
     * Uses the same path as ChapterService.payChapter, but the form fields come from the map, and
     * Retrofit rejects a null key or value in it.
     */
    @FormUrlEncoded
    @POST("monery/payChapter")
    Observable<ResponseBody> payChapter(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("activityBookDiscount/addDiscountNoPrompt")
    Observable<ResponseBody> addDiscountNoPrompt(@Field("bid") String bid, @Field("discountId") String discountId);

}
