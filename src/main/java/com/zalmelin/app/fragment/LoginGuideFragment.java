/*
 * Shows the account entry screen: it inflates the layout, points the login, register and three
 * third-party views at this fragment's click handler, and starts the frame animation on each
 * resume. Login and register taps log an event to both analytics services and then ask the host
 * interface mUserSystemFragmentInterface, inherited from BaseUserSystemFragment, to switch
 * screens. Third-party taps go through one lazily built ThirdPartMember. Its callback opens and
 * closes the loading dialog and passes a successful SocialUser to the host's ssoLogin. The
 * handlers depend on initView having run in onCreateView.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.WebActivity;
import com.zalmelin.app.data.model.SocialUser;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.usersystem.fragment.BaseUserSystemFragment;
import com.zalmelin.app.usersystem.thirdpart.ThirdPartMember;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

public class LoginGuideFragment extends BaseUserSystemFragment implements View.OnClickListener{

    private TextView login;
    private TextView register;
    private RelativeLayout qq;
    private RelativeLayout wechat;
    private RelativeLayout sina;
    private ImageView gifImageView;
    private ThirdPartMember mThirdPartMember;

    /**
     * The name goes straight into the inherited mFragmentName field, and no arguments Bundle is
     * attached, so getArguments() in onCreate returns null for fragments made here.
     */
    public static LoginGuideFragment newInstance(String fragmentName) {
        LoginGuideFragment fragment = new LoginGuideFragment();
        fragment.mFragmentName = fragmentName;
        return fragment;
    }
    public static LoginGuideFragment newInstance(String fragmentName, String phoneOrMail) {
        LoginGuideFragment fragment = new LoginGuideFragment();
        fragment.mFragmentName = fragmentName;
        return fragment;
    }


    public LoginGuideFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_login_guide, container, false);
        initView(view);
        return view;
    }

    /**
     * Each cast must match the widget type in activity_login_guide. All five clickable views share
     * this fragment as their listener, so onClick tells them apart only by view id.
     */
    private void initView(View view) {
        login = (TextView) view.findViewById(R.id.login);
        register = (TextView) view.findViewById(R.id.register);
        qq = (RelativeLayout) view.findViewById(R.id.qq);
        sina = (RelativeLayout) view.findViewById(R.id.sina);
        wechat = (RelativeLayout) view.findViewById(R.id.wechat);
        gifImageView = (ImageView) view.findViewById(R.id.iv_gif);

        login.setOnClickListener(this);
        register.setOnClickListener(this);
        qq.setOnClickListener(this);
        sina.setOnClickListener(this);
        wechat.setOnClickListener(this);
    }

    private void initAnimation() {
        // The ImageView's drawable must be an AnimationDrawable set in the layout, or this cast
        // throws ClassCastException. Calling start() again while the animation runs has no effect,
        // so repeated resumes are harmless.
        AnimationDrawable animationDrawable=(AnimationDrawable)gifImageView.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void onClick(View v) {
        // Login and register send the same event id to both analytics calls before navigating. The
        // host interface is null-checked, so a tap with no host attached only logs the event.
        switch (v.getId()) {
            case R.id.login:
                MobclickAgent.onEvent(getActivity(), "signinlogin_login");
                StatService.onEvent(getActivity(), "signinlogin_login", "注册登录－账号登录");
                if (mUserSystemFragmentInterface != null) {
                    mUserSystemFragmentInterface.toLogin();
                }
                break;
            case R.id.register:
                MobclickAgent.onEvent(getActivity(), "signinlogin_signin");
                StatService.onEvent(getActivity(), "signinlogin_signin", "注册登录－立即注册");
                if (mUserSystemFragmentInterface != null) {
                    mUserSystemFragmentInterface.toRegister();
                }
                break;
            // Each third-party branch shows a loading toast and then starts that provider's login.
            // The outcome arrives later through the callback built in getThirdPart.
            case R.id.qq:
                CommonTools.showToast(getActivity(),"正在加载...",true);
                getThirdPart().loginQQ();
                break;
            case R.id.sina:
                CommonTools.showToast(getActivity(),"正在加载...",true);
                getThirdPart().loginSina();
                break;
            case R.id.wechat:
                CommonTools.showToast(getActivity(),"正在加载...",true);
                getThirdPart().loginWechat();
                break;
            case R.id.text2:
                clickAgreement();
                break;
        }
    }
    /**
     * Built once and reused, so every provider shares one callback. loginStart shows the loading
     * dialog, and success, failure and cancel each dismiss it. Only success forwards the
     * SocialUser to ssoLogin, and only failure shows a toast.
     */
    private ThirdPartMember getThirdPart() {
        if (mThirdPartMember == null) {
            mThirdPartMember = new ThirdPartMember(getActivity(), new ThirdPartMember.ThirdPartLoginCallback() {

                @Override
                public void loginSuccess(SocialUser su) {
                    dismissLoadingDialog();
                    if (mUserSystemFragmentInterface != null) {
                        mUserSystemFragmentInterface.ssoLogin(su);
                    }

                }

                @Override
                public void loginStart() {
                    showLoadingDialog();
                }

                @Override
                public void loginFailed() {
                    dismissLoadingDialog();
                    CommonTools.showToast(getActivity(), R.string.member_login_failed, false);
                }

                @Override
                public void loginCancel() {
                    dismissLoadingDialog();
                }
            });
        }
        return mThirdPartMember;
    }

    /**
     * Logs the agreement event, then opens the agreement page in WebActivity after passing its
     * address through UrlAddress.atIp.
     */
    public void clickAgreement() {
        MobclickAgent.onEvent(getActivity(), "signin_clickagreement");
        StatService.onEvent(getActivity(), "signin_clickagreement", "注册-白熊阅读协议");
        jump2WebActivity(UrlAddress.atIp("http://banner.example/agreements.html"));
    }

    private void jump2WebActivity(String url) {
        // The URL travels under the extra key "key_intent_url", so the receiving activity must
        // read that same key.
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("key_intent_url", url);
        startActivity(intent);
    }
    @Override
    public void onResume() {
        super.onResume();
        initAnimation();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
