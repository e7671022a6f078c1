/*
 * Shows the logo screen and either moves straight to login or plays an exit sequence first. When
 * setInitWidthAnim(true) runs before the view is created, the version text is shown and, after one
 * second, slides 50 dp down over 500 ms and is hidden. The logo then fades out over 500 ms, and
 * toLoginGuide is called. Without the flag, toLogin is called during view creation. onDestroy
 * drops the delayed start if the fragment goes away first.
 */
package com.zalmelin.app.usersystem.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.engine.library.common.tools.CommonTools;

public class LoginRegisterFragment extends BaseUserSystemFragment {
    
    /**
     * Read once in initData2, so it has to be set before onCreateView.
     */
    private boolean mIsInitWithAnim = false;
    
    public TextView mVersionTv;
    public View iv_logo;
    /**
     * Carries the one-second delayed start of the exit sequence.
     */
    private Handler mHandler = new Handler() {};
    
    public static LoginRegisterFragment newInstance(String fragmentName) {
        LoginRegisterFragment f = new LoginRegisterFragment();
        f.mFragmentName = fragmentName;
        return f;
    }
    
    public void setInitWidthAnim(boolean withAnim) {
        mIsInitWithAnim = withAnim;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getContentId lets a subclass supply its own layout, which must still contain iv_logo and
        // version_tv.
        View v = inflater.inflate(getContentId(), container, false);
        initView(v);
        setupListener(v);
        initData2();
        return v;
    }
    
    private void initView(View v) {
        iv_logo = v.findViewById(R.id.iv_logo);
        mVersionTv = (TextView)v.findViewById(R.id.version_tv);
    }
    
    private void initData2() {
        // Without the flag, the switch to login happens from inside onCreateView, before this view
        // is returned.
        if (mIsInitWithAnim) {
            loadWithAnim();
        } else {
            if (mUserSystemFragmentInterface != null) {
                mUserSystemFragmentInterface.toLogin();
            }
        }
    }

    private void loadWithAnim() {
        mVersionTv.setText(ZalmelinApplication.getInstance().getVersion());
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                handleAnim();
            }
        }, 1000);

    }
    
    /**
     * Overridable step between the delay and the version animation.
     */
    protected void handleAnim() {
        handleVersionAnim(mVersionTv);
    }

    /**
     * @param versionTv
     */
    public void handleVersionAnim(final View versionTv) {
        //向下移出后隐藏
        Animation animation = new TranslateAnimation(0, 0, 0, CommonTools.dpToPx(getActivity(), 50.0f));
        // The listener is attached before the null check; only a started animation reaches
        // onAnimationEnd, which hides the view and begins the logo fade.
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                versionTv.setVisibility(View.INVISIBLE);
                handleWhiteWelcomeAnim();
            }
        });
        // When versionTv is null nothing starts, so neither the logo fade nor toLoginGuide
        // follows.
        if (versionTv != null) { 
            versionTv.startAnimation(animation);
        }
    }
    
    private void handleWhiteWelcomeAnim() {
        // Fades the logo from fully opaque to transparent; its end callback calls toLoginGuide.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500);
        
        anim.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                handleWhiteWelcomeAnimEnd();
            }
        });
        iv_logo.startAnimation(anim);
    }
    
    private void handleWhiteWelcomeAnimEnd() {
        if (mUserSystemFragmentInterface != null) {
            mUserSystemFragmentInterface.toLoginGuide();
        }
    }
    
    @Override
    public void onDestroy() {
        // The null token removes every pending callback and message, including the delayed
        // handleAnim.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    protected int getContentId() {
        return R.layout.fragment_login_register;
    }
    
    private void setupListener(View v) {
    }
}
