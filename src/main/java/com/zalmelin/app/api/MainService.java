/*
 * Reads one on/off switch from pond/enable, selected by the int type query parameter.
 */
package com.zalmelin.app.api;

import com.zalmelin.app.bean.base.TData;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MainService {

    /**
     * 北极圈开关获取
     */
    @GET("pond/enable")
    Observable<TData<Boolean>> getArcticCircleConfig(@Query("type") int type);
}
