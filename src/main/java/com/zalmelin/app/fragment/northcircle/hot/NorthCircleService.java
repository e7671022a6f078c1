/*
 * Retrofit form-encoded POST to pond/custom/data that fetches a page of hot items following the
 * given lastBid, returned as an RxJava Observable.
 */
package com.zalmelin.app.fragment.northcircle.hot;

import com.zalmelin.app.bean.base.TData;
import com.zalmelin.app.bean.north.CustomHotBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NorthCircleService {
    @FormUrlEncoded
    @POST("pond/custom/data")
    Observable<TData<CustomHotBean>> getHotCostomList(@Field("lastBid") String bid);
}
