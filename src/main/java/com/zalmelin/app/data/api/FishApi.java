/*
 * Wraps four fish, invite-code and sign requests. Each builds a parameter map and passes the
 * caller's ResponseResultListener straight to requestData, so the caller gets the raw
 * ResponseResult unparsed.
 */
package com.zalmelin.app.data.api;

import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;

import java.util.HashMap;
import java.util.Map;

public class FishApi extends BaseAPI {
    /**
     * 获取每日的保护鱼
     * @param listener
     */
    public void getFishDailyData(ResponseResultListener<ResponseResult> listener){
        Map<String,String> map = new HashMap<>();
        requestData("fish/daily",map,listener);
    }
    /**
     * 获取邀请码
     * @param listener
     */
    public void getInviteCode(ResponseResultListener<ResponseResult> listener){
        Map<String,String> map = new HashMap<>();
        requestData("user/invite_code",map,listener);
    }


    /**
     * 获取邀请码赠送的保护鱼接口
     * @param listener
     */
    public void getFishByCode(String inviteCode,ResponseResultListener<ResponseResult> listener){
        // The invite code is sent as given under "invite_code". The other three methods send an
        // empty map rather than null.
        Map<String,String> map = new HashMap<>();
        map.put("invite_code",inviteCode);
        requestData("fish/invite",map,listener);
    }

    /**
     * 签到
     * @param listener
     */
    public void sign(ResponseResultListener<ResponseResult> listener){
        Map<String,String> map = new HashMap<>();
        requestData("user/sign",map,listener);
    }
}
