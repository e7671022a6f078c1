package com.zalmelin.app.pay;

import com.zalmelin.app.bean.AlipayResultBean;
import com.zalmelin.app.bean.RechargeBean;
import com.zalmelin.app.bean.base.TData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 支付
 */

public interface PayService {
    /**
     * 创建订单
     *
     * @param tier                支付项
     * @param tool                支付方式
     * @param activityRechargeId  充值活动id
     * @return
     */
    @FormUrlEncoded
    @POST("order/order")
    Observable<TData<AlipayResultBean>> placeOrder(@Field("tier") String tier,
                                                   @Field("status") String tool,
                                                   @Field("activityRechargeId") String activityRechargeId);

    /**
     * 充值列表
     */
    @GET("activity/recharge/list")
    Observable<TData<List<RechargeBean>>> getRechargeList(@Query("platform") String platform);
}
