/*
 * Signs a user in or out of Sina Weibo, QQ or WeChat through UMShareAPI and reports the outcome
 * through the two callback interfaces declared here. The login entry points route to
 * login(platform), which asks UMShareAPI for the platform's user info and turns the returned map
 * into a SocialUser in the listener. Every call casts the context to Activity, so the
 * constructor's context must be an Activity. The host activity must forward onActivityResult to
 * onLoginActivityResult so the SDK can finish the flow and fire the listener, and it should call
 * onLoginActivityDestory when it is destroyed. Logout revokes authorization per platform through
 * deleteOauth in the SDK.
 */
package com.zalmelin.app.usersystem.thirdpart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalmelin.app.R;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.SocialUser;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.engine.library.common.tools.CommonTools;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThirdPartMember {
    private Context context;
    private ThirdPartLoginCallback callback;
    public ThirdPartMember() {}
    /**
     * The callback may be null for the failure and cancel paths, which check it. The success path
     * calls loginSuccess without a null check.
     */
    public ThirdPartMember(Context context, ThirdPartLoginCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    /**
     * 使用新浪微博登录，会检查是否安装并支持
     */
    public void loginSina() {
        // Login starts only when the Weibo client is both installed and supported. Otherwise only
        // a toast is shown and no callback fires.
        if (UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.SINA) && UMShareAPI.get(context).isSupport((Activity) context, SHARE_MEDIA.SINA)) {
            login(SHARE_MEDIA.SINA);
        } else {
            CommonTools.showToast(context, R.string.member_sina_install, false);
        }
    }

    /**
     * 使用QQ登录
     */
    public void loginQQ() {
        // QQ goes straight to login with no install or support check.
        login(SHARE_MEDIA.QQ);
    }

    /**
     * 使用微信登录，检查是否支持
     */
    public void loginWechat() {
        if (UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.WEIXIN) && UMShareAPI.get(context).isSupport((Activity) context, SHARE_MEDIA.WEIXIN)) {
            login(SHARE_MEDIA.WEIXIN);
        } else {
            CommonTools.showToast(context, R.string.member_wechat_install, false);
        }
    }

    /**
     * 获取第三方平台的用户信息并回调登录结果
     * @param platform
     */
    @SuppressWarnings("deprecation")
    private void login(SHARE_MEDIA platform) {
        CommonTools.showToast(context, "登录中...", true);
        if (platform == SHARE_MEDIA.SINA) {
            LogUtil.d(getClass(), "login sina");
        }
        if (platform == SHARE_MEDIA.QQ) {

        }
        if (platform == SHARE_MEDIA.WEIXIN) {

        }
        // The result arrives asynchronously through this listener. onStart does nothing, so
        // loginStart on the callback is not triggered from here.
        UMShareAPI.get(context).getPlatformInfo((Activity) context, platform, new UMAuthListener() {
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                if (callback != null) {
                    callback.loginFailed();
                }
                CommonTools.showToast(context, R.string.member_login_fail, false);
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                LogUtil.d(getClass(), "map:" + data);
                if (data != null) {
                    SocialUser socialUser = new SocialUser();
                    try {
                        // These branches test the outer platform argument, not the media value
                        // passed to onComplete. A platform outside the three leaves the SocialUser
                        // type unset.
                        if (platform.equals(SHARE_MEDIA.SINA)) {
                            StatisticsUtil.onMobEvent("startpage_login", "WeiboSuccess");
                            socialUser.setType("weibo");
                        } else if (platform.equals(SHARE_MEDIA.QQ)) {
                            StatisticsUtil.onMobEvent("startpage_login", "QQSuccess");
                            socialUser.setType("qq");
                        } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                            StatisticsUtil.onMobEvent("startpage_login", "WeixinSuccess");
                            socialUser.setType("weixin");
                        }

                        // A missing key becomes "". A key that is present with a null value
                        // becomes the text "null" through string concatenation.
                        socialUser.setSsoid(data.containsKey("uid") ? "" + data.get("uid") : "");
                        socialUser.setNickname(data.containsKey("name") ? "" + data.get("name") : "");
                        socialUser.setIcon(data.containsKey("iconurl") ? "" + data.get("iconurl") : "");
                        // A missing gender yields "null". Only "f", "F", "0" and "女" map to "F",
                        // so "m", "1" or "null" all become "M".
                        String sex = data.get("gender") + "";
                        socialUser.setSex((sex.equals("f") || sex.equals("F") || sex.equals("0")||sex.equals("女")) ? "F" : "M");
                        callback.loginSuccess(socialUser);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.loginSuccess(socialUser);
                    }
                } else {
                    if (callback != null) {
                        callback.loginFailed();
                    }
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                CommonTools.showToast(context, R.string.member_login_cancel, false);
                if (callback != null) {
                    callback.loginCancel();
                }
            }

            @Override
            public void onStart(SHARE_MEDIA platform) {

            }
        });
    }

    /**
     * 监听第三方登录的回调，应该在context的onActivityResult中调用
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onLoginActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Without this forwarding, the UMAuthListener callbacks of a pending login or logout may
        // never run.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 当activity销毁时，应该调用此接口以销毁第三方登录实体
     * @param context
     */
    public static void onLoginActivityDestory(Context context) {
        UMShareAPI.get(context).release();
    }

    /**
     * 删除QQ、微信、新浪微博的授权，会把所有第三方设置为未授权状态
     * @param context
     */
    public void logout(Context context) {
        deleteOauth(context);
    }

    /**
     * 删除QQ、微信、新浪微博的授权，会把所有第三方设置为未授权状态
     */
    @SuppressWarnings("deprecation")
    private void deleteOauth(Context context){
        // Authorization is revoked for QQ, then WeChat, then Sina. Each call gets a null callback,
        // so none of the results are reported.
        List<SHARE_MEDIA> list = new ArrayList<>();
        list.add(SHARE_MEDIA.QQ);
        list.add(SHARE_MEDIA.WEIXIN);
        list.add(SHARE_MEDIA.SINA);
        for (int i=0;i<list.size();i++){
            logout(context,list.get(i),null);
        }
    }

    /**
     * 使用新浪微博登出
     * @param context
     * @param callback
     */
    public void logoutSina(Context context, ThirdPartLogoutCallback callback) {
        logout(context,SHARE_MEDIA.SINA, callback);
    }

    /**
     * 使用QQ登出
     */
    public void logoutQQ(Context context, ThirdPartLogoutCallback callback) {
        logout(context,SHARE_MEDIA.QQ, callback);
    }

    /**
     * 使用微信登出
     * @param context
     * @param callback
     */
    public void logoutWechat(Context context, ThirdPartLogoutCallback callback) {
        logout(context,SHARE_MEDIA.WEIXIN, callback);
    }

    /**
     * A cancelled revocation is reported as logoutFailed, the same as an error.
     */
    private void logout(Context context,SHARE_MEDIA media, final ThirdPartLogoutCallback callback) {
        UMShareAPI.get(context).deleteOauth((Activity) context, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if (callback!=null){
                    callback.logoutSuccess();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (callback!=null){
                    callback.logoutFailed();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (callback!=null){
                    callback.logoutFailed();
                }
            }
        });
    }

    private void deleteOauth(Context context, SHARE_MEDIA media, ThirdPartLogoutCallback callback) {
    }

    /**
     * Implemented by the caller of the login methods. Exactly one of success, failure or cancel is
     * delivered per started login, depending on which listener method the SDK calls.
     */
    public interface ThirdPartLoginCallback {
        void loginSuccess(SocialUser socialUser);

        void loginFailed();

        void loginCancel();

        void loginStart();
    }

    public interface ThirdPartLogoutCallback {
        void logoutSuccess();

        void logoutFailed();
    }

    @SuppressWarnings("deprecation")
    private void getUserInfo(SHARE_MEDIA share_media,String id){
    }
}
