package com.zalmelin.app.api;

import com.zalmelin.app.bean.SocietyBean;
import com.zalmelin.app.bean.base.TData;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 北极圈接口
 */
public interface SocietyService {

    /**
     * 获取北极圈详情
     */
    @FormUrlEncoded
    @POST("pond/getGroupInfo")
    Observable<TData<SocietyBean>> getSocietyContent(@Field("id") String id, @Field("page") String page);




}
