/*
 * Retrofit endpoints for the user-flag and followed-books calls, each returned as an Observable of
 * a TData wrapper that the caller unwraps.
 */
package com.zalmelin.app.net.logapi;

import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.bean.UserFlagBean;
import com.zalmelin.app.bean.base.TData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CommonService {
    @POST("pond/custom/user")
    Observable<TData<UserFlagBean>> getIsNewUser();

    @FormUrlEncoded
    @POST("ucenter/focused-books")
    Observable<TData<List<BookItem>>> getAttentionBookSize(@Field("page") String page);

}
