/*
 * Shows the account-security screen: the masked bound phone number, a set-or-change password row,
 * three social-account toggles and a real-name verification row. setData reloads the current user
 * from UserDao on every resume and after each bind or unbind, so the widgets always follow the
 * stored user rather than the user's taps. A toggle tap first reverts the toggle, then starts a
 * third-party login (to bind) or logout (to unbind) through one cached ThirdPartMember. A
 * successful third-party step is followed by a MemberApi bind or unbind request, whose success
 * calls setData again. The verification row takes its state from one checkHasAuth request, sent
 * when the view is built.
 */
package com.zalmelin.app.usersystem.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.AuthIDCardWebInfoActivity;
import com.zalmelin.app.activity.CheckPhoneActivity;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.SocialUser;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.usersystem.thirdpart.ThirdPartMember;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.LogUtils;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;
import com.zcw.togglebutton.ToggleButton;

import org.json.JSONException;

/**
 * Also acts as the click listener for the back button, the phone row and the password row, using
 * onClick to pick the action by view id.
 */
public class UserAccountFragment extends BaseUserSystemFragment implements
        View.OnClickListener {

    public TextView mTitleTv;
    public LinearLayout m_ll_pwd;
    public TextView m_tv_phone;
    public TextView m_tv_sina;
    public TextView m_tv_qq;
    public TextView m_tv_wechat;
    public TextView m_tv_pwd;
    public ToggleButton m_tb_sina;
    public ToggleButton m_tb_qq;
    public ToggleButton m_tb_wechat;

    /**
     * Set by newInstance. The value "AUTH" makes setListeners show a toast when the view is built;
     * any other value, including the default, shows nothing.
     */
    private String launchFrom = "normal";
    /**
     * Filled only by setData, which onResume calls. Toggle handlers, checkUnBind and bindPhone
     * read it without a null check, so they rely on onResume having run first.
     */
    private User mCurrentUser;
    private ThirdPartMember thirdPartMember;
    private LinearLayout ll_auth;
    private TextView auth_info;
    private ImageView arrow_iv_auth;
    /**
     * True only after requestHasAuth has seen a non-1 status or a request failure while the
     * network was up. The verification row ignores taps while this is false, which is also the
     * case before the request returns.
     */
    boolean noAuthInfo = false;

     /**
      * Hold the real name and ID number from a status-1 checkHasAuth response; they are written
      * here and otherwise only joined into auth_info.
      */
     String authName = "";
     String authNumber = "";

    /**
     * Sets the fields directly on the new instance instead of using an arguments Bundle.
     */
    public static UserAccountFragment newInstance(String fragmentName,
            String launchFrom) {
        UserAccountFragment fragment = new UserAccountFragment();
        fragment.mFragmentName = fragmentName;
        fragment.launchFrom = launchFrom;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_account, container,
                false);
        // initView must run before setListeners, because setListeners attaches handlers to the
        // toggle fields that initView looks up.
        initView(view);
        setListeners();
        return view;
    }

    private void initView(View view) {
        auth_info = (TextView) view.findViewById(R.id.auth_info);
        arrow_iv_auth = (ImageView) view.findViewById(R.id.arrow_iv_auth);
        mTitleTv = (TextView) view.findViewById(R.id.titlebar_title_tv);
        m_ll_pwd = (LinearLayout) view.findViewById(R.id.ll_pwd);
        m_tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        m_tv_sina = (TextView) view.findViewById(R.id.tv_sina);
        m_tv_qq = (TextView) view.findViewById(R.id.tv_qq);
        m_tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);
        m_tv_pwd = (TextView) view.findViewById(R.id.tv_pwd);
        m_tb_sina = (ToggleButton) view.findViewById(R.id.tb_sina);
        m_tb_qq = (ToggleButton) view.findViewById(R.id.tb_qq);
        m_tb_wechat = (ToggleButton) view.findViewById(R.id.tb_wechat);
        mTitleTv.setText(R.string.account_security);
        ll_auth = (LinearLayout) view.findViewById(R.id.ll_auth);
        view.findViewById(R.id.ll_phone).setOnClickListener(this);
        view.findViewById(R.id.titlebar_left_ib).setOnClickListener(this);
        view.findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
        m_ll_pwd.setOnClickListener(this);
        // Opens verification only for an unverified user: with no bound phone it shows the
        // bind-phone dialog, and with a phone it opens the ID-card web page with action "auth" and
        // a fade transition.
        ll_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops taps while verification is already known or not yet known, so the row does
                // nothing then.
                if(!noAuthInfo) {
                    return;
                }
                // Reads UserDao again instead of mCurrentUser, so the check sees the latest stored
                // phone.
                User user = UserDao.getCurrentUser();
                if (user != null) {
                    if (TextUtils.isEmpty(user.getPhone())) {
                        StatisticsUtil.onEvent(getActivity(), "me_click_bind", "我的-去绑定手机号");
                        showDialog(true);
                    } else {
                        startActivity(new Intent(getActivity(), AuthIDCardWebInfoActivity.class).putExtra("action", "auth"));
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            }
        });
        // Runs once per view creation, not on resume, so the verification row only changes when
        // the view is rebuilt.
        requestHasAuth();
    }


    @Override
    public void onClick(View v) {
        // The verification row is not handled here because it has its own anonymous listener; ids
        // not listed are ignored.
        switch (v.getId()) {
        case R.id.titlebar_left_ib:
            onClickTitleBarBack();
            break;
        case R.id.ll_phone:
            bindPhone();
            break;
        case R.id.ll_pwd:
            modifyPassword();
            break;
        default:
            break;
        }
    }

    /**
     * Rebuilds every user-dependent widget from UserDao, which makes it the single refresh path
     * for resume, bind, unbind and a cancelled login.
     */
    private void setData() {
        mCurrentUser = UserDao.getCurrentUser();

        // The password row is hidden only when the user has neither phone nor mail; otherwise its
        // label depends on whether a password exists.
        if (TextUtils.isEmpty(mCurrentUser.getPhone())
                && TextUtils.isEmpty(mCurrentUser.getMail())
                && m_ll_pwd != null) {
            m_ll_pwd.setVisibility(View.GONE);
        } else {
            m_ll_pwd.setVisibility(View.VISIBLE);
            // A haspasswd of 1 gives the change-password label; any other value gives the
            // set-password label.
            if (mCurrentUser.getHaspasswd() == 1) {
                m_tv_pwd.setText(R.string.member_account_modifypwd);
            } else {
                m_tv_pwd.setText(R.string.member_account_setpwd);
            }
        }
        String unBind = getString(R.string.member_account_unbind);
        // Only a non-empty, numeric phone is masked and shown; any other value shows the unbound
        // text.
        if (!TextUtils.isEmpty(mCurrentUser.getPhone())
                && AppUtils.isNumeric(mCurrentUser.getPhone())) {
            String ph = mCurrentUser.getPhone();
            String temp = ph.substring(0, 3);
            int len = ph.length();
            // The first 3 and last 4 digits stay visible and everything between is replaced by
            // asterisks. For example "13812345678" has length 11, so 4 asterisks give
            // "138****5678". A 7-digit number gets no asterisks.
            int asterisk = len - 7;
            if (asterisk > 0) {
                for (int i = 0; i < asterisk; i++) {
                    temp += "*";
                }
            }
            temp += ph.substring(len - 4, len);
            m_tv_phone.setText(temp);
        } else {
            m_tv_phone.setText(unBind);
        }

        // A social account counts as bound only when its object exists and its ssoid is non-empty;
        // the same test drives both the toggle state and the label.
        SocialUser weibo = mCurrentUser.getWeibo();
        SocialUser weixin = mCurrentUser.getWeixin();
        SocialUser qq = mCurrentUser.getQq();
        m_tb_sina.setToggleOnOff(weibo != null
                && !TextUtils.isEmpty(weibo.getSsoid()));
        m_tb_wechat.setToggleOnOff(weixin != null
                && !TextUtils.isEmpty(weixin.getSsoid()));
        m_tb_qq.setToggleOnOff(qq != null && !TextUtils.isEmpty(qq.getSsoid()));
        setThirdName(weibo, m_tv_sina);
        setThirdName(qq, m_tv_qq);
        setThirdName(weixin, m_tv_wechat);
    }

    /**
     * Shows the nickname in bold pink for a bound account, or the unbound text in plain grey. The
     * bold flag is reset in both branches because the TextView's paint is reused between calls.
     */
    private void setThirdName(SocialUser weibo, TextView tv) {
        String unBind = getString(R.string.member_account_unbind);
        if (weibo != null && !TextUtils.isEmpty(weibo.getSsoid())) {
            tv.setText(weibo.getNickname());
            tv.setTextColor(Color.parseColor("#fa7088"));
            tv.getPaint().setFakeBoldText(true);
        } else {
            tv.getPaint().setFakeBoldText(false);
            tv.setText(unBind);
            tv.setTextColor(Color.parseColor("#707376"));
        }
    }

    /**
     * Creates the ThirdPartMember on first use and reuses it afterwards, so all three platforms
     * share one instance and one login callback.
     */
    private ThirdPartMember getThirdPartMember() {
        if (thirdPartMember == null)
            thirdPartMember = new ThirdPartMember(getActivity(),
                    new ThirdPartMember.ThirdPartLoginCallback() {
                        @Override
                        public void loginCancel() {
                            dismissLoadingDialog();
                            setData();
                        }

                        @Override
                        public void loginFailed() {
                            if (isFragmentInvalid()) {
                                return;
                            }
                            dismissLoadingDialog();
                            CommonTools.showToast(getActivity(),
                                    R.string.member_bind_failed, false);
                            setData();
                        }

                        @Override
                        public void loginSuccess(SocialUser user) {
                            dismissLoadingDialog();
                            new MemberApi().bindThirdPart(user,
                                    new OnDataRequestListener<User>() {

                                        @Override
                                        public void onRequestDataFailed(
                                                int statusCode, String msg) {
                                            if (isFragmentInvalid()) {
                                                return;
                                            }
                                            CommonTools.showToast(getActivity(),
                                                    msg, false);
                                        }

                                        @Override
                                        public void onRequestDataSuccess(
                                                User data) {
                                            if (isFragmentInvalid()) {
                                                return;
                                            }
                                            // The User returned by the server is passed on, but
                                            // bindSuccess refreshes the screen from UserDao.
                                            bindSuccess(data);
                                        }

                                        @Override
                                        public void done() {
                                            if (isFragmentInvalid()) {
                                                return;
                                            }
                                            dismissLoadingDialog();
                                        }
                                    });
                            showLoadingDialog();
                        }

                        @Override
                        public void loginStart() {
                            showLoadingDialog();
                        }
                    });
        return thirdPartMember;
    }

    /**
     * Builds the logout callback for one social account. The account is captured now, so the later
     * unbind request names the account chosen when the toggle was tapped.
     */
    private ThirdPartMember.ThirdPartLogoutCallback getLogoutCallback(
            final SocialUser threeUser) {
        return new ThirdPartMember.ThirdPartLogoutCallback() {

            @Override
            public void logoutSuccess() {
                dismissLoadingDialog();
                new MemberApi().unbindThirdPart(threeUser,
                        new OnDataRequestListener<User>() {

                            @Override
                            public void onRequestDataFailed(int statusCode,
                                    String msg) {
                                if (isFragmentInvalid()) {
                                    return;
                                }

                                CommonTools.showToast(getActivity(), msg, false);
                            }

                            @Override
                            public void onRequestDataSuccess(User data) {
                                if (isFragmentInvalid()) {
                                    return;
                                }
                                unbindSuccess(data);
                            }

                            @Override
                            public void done() {
                                if (isFragmentInvalid()) {
                                    return;
                                }

                                dismissLoadingDialog();
                            }
                        });
                showLoadingDialog();
            }

            @Override
            public void logoutFailed() {
                dismissLoadingDialog();
                CommonTools.showToast(getActivity(),
                        R.string.member_account_unbind_error, false);
            }
        };
    }

    private void setListeners() {
        m_tb_sina.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Puts the toggle back to its previous state at once; it changes only when setData
                // runs after the server confirms the bind or unbind.
                m_tb_sina.setToggleOnOff(!on);
                if (!on) {
                    MobclickAgent.onEvent(getActivity(),
                            "safety_clickunbindweibo");
                    // Unbinding stops here with a toast when checkUnBind refuses, before any
                    // loading dialog or logout is started.
                    if (!checkUnBind())
                        return;
                    showLoadingDialog();
                    getThirdPartMember().logoutSina(getActivity(),
                            getLogoutCallback(mCurrentUser.getWeibo()));
                } else {
                    MobclickAgent.onEvent(getActivity(),
                            "safety_clickbindweibo");
                    getThirdPartMember().loginSina();
                }
            }
        });
        m_tb_qq.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                m_tb_qq.setToggleOnOff(!on);
                if (!on) {
                    MobclickAgent.onEvent(getActivity(), "safety_clickunbindqq");
                    if (!checkUnBind())
                        return;
                    showLoadingDialog();
                    getThirdPartMember().logoutQQ(getActivity(),
                            getLogoutCallback(mCurrentUser.getQq()));
                } else {
                    MobclickAgent.onEvent(getActivity(), "safety_clickbindqq");
                    getThirdPartMember().loginQQ();
                }
            }
        });
        m_tb_wechat.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                m_tb_wechat.setToggleOnOff(!on);
                if (!on) {
                    MobclickAgent.onEvent(getActivity(),
                            "safety_clickunbindwechat");
                    if (!checkUnBind())
                        return;
                    showLoadingDialog();
                    getThirdPartMember().logoutWechat(getActivity(),
                            getLogoutCallback(mCurrentUser.getWeixin()));
                } else {
                    MobclickAgent.onEvent(getActivity(),
                            "safety_clickbindwechat");
                    getThirdPartMember().loginWechat();
                }
            }
        });

        // Compares against "AUTH" with case, so only that exact launch value shows the toast.
        if (!TextUtils.isEmpty(launchFrom) &&  launchFrom.equals("AUTH")) {
            CommonTools.showToast(getActivity(), "认证成功", true);
        }
    }

    /**
     * Unbinding needs the user to keep another way to sign in: a phone or a mail, plus a password.
     * For example, a user with a phone but haspasswd 0 gets the set-password toast and stays
     * bound.
     */
    private boolean checkUnBind() {
        if (TextUtils.isEmpty(mCurrentUser.getMail())
                && TextUtils.isEmpty(mCurrentUser.getPhone())) {
            CommonTools.showToast(getActivity(),
                    R.string.member_account_bind_please, false);
            return false;
        }
        if (mCurrentUser.getHaspasswd() == 0) {
            CommonTools.showToast(getActivity(),
                    R.string.member_account_setpwd_please, false);
            return false;
        }
        return true;
    }

    public void bindPhone() {
        MobclickAgent.onEvent(getActivity(), "safety_clickbindcellphone");
        // Opens phone verification only when no usable phone is bound; with a numeric phone
        // already bound, tapping the row does nothing.
        if (TextUtils.isEmpty(mCurrentUser.getPhone())
                || !AppUtils.isNumeric(mCurrentUser.getPhone()))
            getActivity().startActivity(
                    new Intent(getActivity(), CheckPhoneActivity.class));
    }

    /**
     * Both labels of the password row lead to the same phone-verification reset flow.
     */
    public void modifyPassword() {
        jump2ChangePsdPage();
    }

    /**
     * 通过手机验证重置密码
     */
    private void jump2ChangePsdPage() {
        Intent intent = new Intent(getActivity(), CheckPhoneActivity.class);
        // The "reset" type extra tells CheckPhoneActivity which flow to run.
        intent.putExtra("type", "reset");
        startActivity(intent);
    }

    public void onClickTitleBarBack() {
        // Back handling is left to the host through the interface; with no interface set, the tap
        // is ignored.
        if (mUserSystemFragmentInterface != null) {
            mUserSystemFragmentInterface.onClickTitleBarBack();
        }
    }

    /**
     * Both ignore the returned user and refresh from UserDao, so the stored user must already hold
     * the new bindings.
     */
    public void bindSuccess(User user) {
        setData();
    }

    public void unbindSuccess(User user) {
        setData();
    }

    @Override
    public void onResume() {
        // setData runs on every resume, so returning from the phone or password screens shows
        // their changes.
        super.onResume();
        setData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the hosting activity so ThirdPartMember can release what it holds for it.
        ThirdPartMember.onLoginActivityDestory(getActivity());
    }

    /**
     * Holds the last dialog built, so showDialog can see whether one is still on screen.
     */
    SimpleDialog builder;
    public void showDialog(boolean needPhone) {

        // A second call while the dialog is showing returns early, so repeated taps cannot stack
        // dialogs.
        if (builder != null && builder.isShowing())
            return;
        String s = "";
        // needPhone picks the message: true gives the verification wording, which is the value the
        // verification row passes.
        if (!needPhone) {
            s = "为保证您的账号安全,需要绑定手机号才\n能使用此功能。";
        } else {
            s = "需要绑定手机号才能进行实名认证,先去\n绑定手机号吧。";
        }
        builder = new SimpleDialog(getActivity())
        .setTitle("绑定手机号")
        .setContent(s)
        .setPositiveButton("去绑定",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // The positive button opens phone verification with action "auth"; the
                        // negative button only closes the dialog.
                        startActivity(
                                new Intent(getActivity(), CheckPhoneActivity.class)
                                        .putExtra("action", "auth"));
                    }
                })
        .setNegativeButton("下次再说",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    }
                });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        builder.show();
    }

    public void requestHasAuth() {
        // The outcome sets noAuthInfo and switches the row between the arrow (unverified) and the
        // name plus ID text (verified).
        new MemberApi().checkHasAuth(new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isFromCache, ResponseResult data) {
                // Status 1 means verified: noAuthInfo is cleared and the arrow is replaced by the
                // name and ID number.
                if(data.getStatus() == 1){
                    noAuthInfo = false;
                    try {
                        authName = data.getData().getString("real_name");
                        authNumber = data.getData().getString("id_no");
                        arrow_iv_auth.setVisibility(View.GONE);
                        auth_info.setText(authName + " " + authNumber);
                        auth_info.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // Any status other than 1 counts as unverified, which makes the row tappable.
                    noAuthInfo = true;
                    arrow_iv_auth.setVisibility(View.VISIBLE);
                    auth_info.setVisibility(View.GONE);
                }

                // only the status is logged; the payload holds the real name and ID number
                LogUtils.e("ACCOUNT_DEV", String.valueOf(data.getStatus()));
            }
            @Override
            public void onRequestDataFailed(int statusCode, String msg) {
                // With no network, only a toast is shown and noAuthInfo keeps its previous value,
                // so the row stays inactive until the view is built again.
                if (!AppUtils.isNetworkAvailable()) {
                    CommonTools.showToast(getActivity(),
                            R.string.err_network, false);
                    return;
                }
                // Other failures are treated as unverified, so the user can still start
                // verification.
                noAuthInfo = true;
                arrow_iv_auth.setVisibility(View.VISIBLE);
                auth_info.setVisibility(View.GONE);
            }
            @Override
            public void done() {
            }
        });

    }
}
