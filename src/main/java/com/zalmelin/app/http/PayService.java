/*
 * Declares a Retrofit endpoint that places an order by form-encoded POST and emits the server's
 * wrapped Alipay result through an RxJava Observable.
 */
package com.zalmelin.app.http;

import com.zalmelin.app.bean.AlipayResultBean;
import com.zalmelin.app.bean.base.TData;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation from these annotations, resolving relative paths against the
 * client's base URL.
 */
public interface PayService {
    /**
     * 下单支付
     *
     * @param tier 档位
     * @param status 支付类型
     * @return 成功会返回订单信息
     */
    @FormUrlEncoded
    @POST("order/order")
    Observable<TData<AlipayResultBean>> placeOrder(@Field("tier") String tier, @Field("status") String status);
}
