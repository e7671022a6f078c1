/*
 * Fetches a ranked book list for a rank type and date period, both sent as query strings on a GET.
 */
package com.zalmelin.app.api;

import com.zalmelin.app.bean.RankBookBean;
import com.zalmelin.app.bean.base.TData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RankService {

    /**
     * 获取排行榜书籍
     */
    @GET("rank/book")
    Observable<TData<List<RankBookBean>>> getRankBookList(@Query("rankType") String rankType, @Query("dateType") String dateType);


}
