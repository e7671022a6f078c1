/*
 * Starts two independent asynchronous posts whose results are cached in shared preferences for
 * later reads. The calls are not ordered relative to each other. When a response body is null, the
 * stored values keep whatever they held before.
 */
package com.zalmelin.app.net.logapi;

import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.bean.UserFlagBean;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.utils.SharedPreferencesUtils;

import java.util.List;

public class CommonApi {
    public static void initIsNewUser(){
        // Uses the service's default base URL, and stores the returned user flag under ISNEWUSER.
        RxHelper.doPost(RetrofitManager.create(CommonService.class).getIsNewUser(),
                new RxResponseCallBack<UserFlagBean>() {
                    @Override
                    public void onSuccess(UserFlagBean userFlagBean) {
                        if(userFlagBean != null){
                            SharedPreferencesUtils.putInt("ISNEWUSER",userFlagBean.getUserFlag());
                        }
                    }

                });

        // Targets the PHP v4 base URL instead and asks for page "1" only.
        RxHelper.doPost(RetrofitManager.create(CommonService.class, UrlAddress.PHP_BASE_V4_URL).getAttentionBookSize("1"),
                new RxResponseCallBack<List<BookItem>>() {
                    @Override
                    public void onSuccess(List<BookItem> bookItemList) {
                        if(bookItemList != null){
                            // Stores the size of the first page, so the count is capped by the
                            // server's page size.
                            SharedPreferencesUtils.putInt("USER_ATTENTION_BOOK_COUNT",bookItemList.size());
                        }
                    }

                });
    }
}
