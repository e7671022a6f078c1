/*
 * Loads the CP header and its paged, filtered book list, both as form-encoded POSTs keyed by
 * coopid.
 */
package com.zalmelin.app.api;

import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.bean.CpInfoBean;
import com.zalmelin.app.bean.base.TData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CpService {

    /**
     * 获取CP 的头部信息
     */
    @FormUrlEncoded
    @POST
    Observable<TData<CpInfoBean>> getCPHeader(@Url String url, @Field("coopid") String coopid);

    /**
     * 获取CP 的列表数据
     */
    @FormUrlEncoded
    @POST
    Observable<TData<List<BookItem>>> getCPContent(@Url String url, @Field("coopid") String coopid, @Field("page") String page, @Field("sort") String sort, @Field("tids") String tids, @Field("end") String end, @Field("word_count") String word_count);

}
