/*
 * Runs the login screen. A full-width image carousel cycles through four pictures by cross-fading,
 * and the screen offers phone login, registration, WeChat, Weibo and QQ login, and two agreement
 * pages. The carousel state is shared between the auto-play runnable, the touch listener and the
 * gesture detector: count holds the current picture, handler holds the pending runnable, and
 * isAutoPlaying guards against scheduling it twice. Third-party login flows from the
 * ThirdPartMember callbacks into ssoLogin, then MemberApi, then mLoginResquestListener, then
 * handleLoginSuccess. That leads either to SubGuideActivity with request code 11 or straight to
 * HomeActivity. A result for request 11 also ends at HomeActivity.
 */
package com.zalmelin.app.usersystem.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.activity.CheckPhoneActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.SubGuideActivity;
import com.zalmelin.app.activity.WebActivity;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.SocialUser;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.logapi.CommonApi;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.usersystem.thirdpart.ThirdPartMember;
import com.zalmelin.app.utils.CountDownTimer;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.ScreenUtils;
import com.engine.library.common.tools.CommonTools;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView;
    private TextView tv_qq_login, tv_sina_login, tv_wechat_login;
    private TextView iv_register;
    private TextView iv_login;
    private MemberApi mDataRequest;
    private ThirdPartMember mThirdPartMember;

    /**
     * Filled from the intent extras by initParams; they are only read in the log line in
     * onNewIntent when no success flag arrives.
     */
    private String pagePath = "";
    private String pageValue = "";
    private CountDownTimer flashCdt = null;

    /**
     * Each transition is loaded from drawableIm the first time it is needed and then reused, so
     * each pair of pictures inflates its drawable only once.
     */
    private TransitionDrawable transition_1_2;
    private TransitionDrawable transition_2_3;
    private TransitionDrawable transition_3_4;
    private TransitionDrawable transition_4_1;
    private TransitionDrawable transition_2_1;
    private TransitionDrawable transition_3_2;
    private TransitionDrawable transition_4_3;
    private TransitionDrawable transition_1_4;

    /**
     * Eight resource ids in a fixed order: 1→2, 2→3, 3→4, 4→1, 2→1, 3→2, 4→3, 1→4. Each transition
     * method reads its own index, so reordering this array swaps the animations.
     */
    private int[] drawableIm;
    /**
     * The picture now shown, always kept in 1..4. It starts at 1 to match the bg_login_1 image
     * that initView sets.
     */
    private int count = 1;

    protected int autoPlayTime = 2500;
    private Handler handler;
    /**
     * True while a runnable is pending, so startAutoPlay never queues a second one.
     */
    private boolean isAutoPlaying;

    // 自动轮播：切到下一张后重新计时
    private Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            changeImage(true);
            // The flag is cleared before startAutoPlay so that the call schedules the next tick.
            // If it stayed true, startAutoPlay would do nothing and the carousel would stop after
            // one change.
            isAutoPlaying = false;
            startAutoPlay();
        }
    };

    private TextView edit_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("SDKDebug", "LoginActivity onCreate");

        // The skin decides between the day and night transition sets. Both arrays keep the same
        // eight-slot order.
        if (SkinChangeHelper.getInstance().isDefaultSkin()) {
            drawableIm = new int[]{R.drawable.transition_1_2, R.drawable.transition_2_3, R.drawable.transition_3_4,
                    R.drawable.transition_4_1, R.drawable.transition_2_1, R.drawable.transition_3_2, R.drawable.transition_4_3,
                    R.drawable.transition_1_4};
        } else {
            drawableIm = new int[]{R.drawable.transition_1_2_night, R.drawable.transition_2_3_night, R.drawable.transition_3_4_night,
                    R.drawable.transition_4_1_night, R.drawable.transition_2_1_night, R.drawable.transition_3_2_night, R.drawable.transition_4_3_night,
                    R.drawable.transition_1_4_night};
        }
    }

    @Override
    protected boolean isSetStateView() {
        return false;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mDataRequest = new MemberApi();
        initView();
        // The handler must exist before startAutoPlay, which posts to it. stopAutoPlay in
        // onDestroy uses the same handler.
        handler = new Handler();
        startAutoPlay();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            pagePath = intent.getStringExtra("pagePath");
            pageValue = intent.getStringExtra("pageValue");
        }
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.iv_flash);
        iv_login = (TextView) findViewById(R.id.iv_login);
        iv_register = (TextView) findViewById(R.id.iv_register);
        tv_qq_login = (TextView) findViewById(R.id.tv_qq_login);
        tv_sina_login = (TextView) findViewById(R.id.tv_sina_login);
        tv_wechat_login = (TextView) findViewById(R.id.tv_wechat_login);
        edit_text = (TextView)findViewById(R.id.edit_text);
        iv_login.setOnClickListener(this);
        iv_register.setOnClickListener(this);
        tv_qq_login.setOnClickListener(this);
        tv_sina_login.setOnClickListener(this);
        tv_wechat_login.setOnClickListener(this);

        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.secret_agreement).setOnClickListener(this);
        if (SkinChangeHelper.getInstance().isDefaultSkin()) {
            imageView.setImageResource(R.mipmap.bg_login_1);
        } else {
            imageView.setImageResource(R.mipmap.bg_login_1_night);
        }

        // 设置图片宽高相同比例
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // Scales the height so the image fills the screen width at its own aspect ratio. For
        // example, on a 1080-wide screen with a 720×1280 drawable: 1080 / 720 = 1.5, and 1.5 ×
        // 1280 gives a height of 1920. This depends on the drawable having been set just above.
        lp.height = (int) (ScreenUtils.getScreenWidth(this) / (float) imageView.getDrawable().getIntrinsicWidth() * imageView.getDrawable()
                .getIntrinsicHeight());
        imageView.setLayoutParams(lp);

        edit_text.setVisibility(View.GONE);

        Context context = this;
        final GestureDetector gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                LogUtils.e("LoginActivity", "GestureDetector -- onDoubleTap");
                return true;
            }

            @Override
            public boolean onDown(MotionEvent event) {
                LogUtils.e("LoginActivity", "GestureDetector -- onDown");
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                LogUtils.e("LoginActivity", "GestureDetector -- onFling");
                try {
                    // A vertical drift over 250 px is not treated as a swipe. A horizontal move of
                    // more than 120 px at over 200 px/s counts. For example, a move 150 px left at
                    // 300 px/s with 40 px of drift calls onRightoLeft and shows the next picture.
                    if (Math.abs(e1.getY() - e2.getY()) > 250) {
                        return false;
                    }
                    if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {        // 向左滑动
                        onRightoLeft();
                    } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) { // 向右滑动
                        onLeftToRight();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A press stops auto-play so the picture does not change under the finger. Lifting
                // the finger starts it again with a fresh 2500 ms delay. Other actions are not
                // consumed.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        startAutoPlay();
                        return gesture.onTouchEvent(event);
                    case MotionEvent.ACTION_DOWN:
                        stopAutoPlay();
                        return gesture.onTouchEvent(event);
                    case MotionEvent.ACTION_MOVE:
                        return gesture.onTouchEvent(event);
                    default:
                        return false;
                }
            }
        });
    }

    public void onLeftToRight() {
        LogUtils.e("LoginActivity", "GestureDetector -- onLeftToRight");
        changeImage(false);
    }

    public void onRightoLeft() {
        LogUtils.e("LoginActivity", "GestureDetector -- onRightoLeft");
        changeImage(true);
    }

    /**
     * Does nothing while a runnable is already pending, so repeated ACTION_UP events cannot stack
     * up timers.
     */
    public void startAutoPlay() {
        if (!isAutoPlaying) {
            isAutoPlaying = true;
            handler.postDelayed(autoPlayRunnable, autoPlayTime);
        }
    }

    /**
     * Removes any pending runnable and clears the flag, so the next startAutoPlay call schedules
     * again.
     */
    public void stopAutoPlay() {
        isAutoPlaying = false;
        handler.removeCallbacks(autoPlayRunnable);
    }

    /**
     * 在四张图片间循环切换，isNext 为 true 切到下一张，否则切到上一张
     */
    private void changeImage(boolean isNext) {
        // The new count picks the animation. Going forward from 4, count becomes 5, wraps to 1,
        // and fourToOne runs. Going back from 1, count becomes 0, wraps to 4, and oneToFour runs.
        if (isNext) {
            count++;
            if (count > 4) {
                count = 1;
            }
            if (count == 1) {
                fourToOne();
            } else if (count == 2) {
                oneToTwo();
            } else if (count == 3) {
                twoToThree();
            } else if (count == 4) {
                threeToFour();
            }
        } else {
            count--;
            if (count < 1) {
                count = 4;
            }
            if (count == 1) {
                twoToOne();
            } else if (count == 2) {
                threeToTwo();
            } else if (count == 3) {
                fourToThree();
            } else if (count == 4) {
                oneToFour();
            }
        }
    }

    public void ssoLogin(SocialUser thirdPartUser) {
        // The loading dialog stays open until mLoginResquestListener reports a success or a
        // failure.
        showLoadingDialog();
        mDataRequest.ssoLogin(thirdPartUser, mLoginResquestListener);
    }

    private OnDataRequestListener<User> mLoginResquestListener = new OnDataRequestListener<User>() {
        @Override
        public void onRequestDataSuccess(User data) {
            handleLoginSuccess(data);
        }

        @Override
        public void onRequestDataFailed(int errorCode, String errorMessage) {
            // When the screen is already finishing, it returns without a toast and without
            // dismissing the dialog.
            if (isFinishing()) {
                return;
            }
            dismissLoadingDialog();
            showToast(errorMessage, false);
        }

        @Override
        public void done() {
        }
    };

    private void handleLoginSuccess(final User loginUser) {
        // A finishing screen or a null user ends here with no toast and no navigation; the loading
        // dialog is closed.
        if (isFinishing() || loginUser == null) {
            dismissLoadingDialog();
            return;
        }

        showToast(getString(R.string.login_success), true);
        CommonApi.initIsNewUser();

        dismissLoadingDialog();
        StatisticsUtil.uploadLaunchLog();
        // Navigation runs one second after the success toast. isFirst is true only when getFirst()
        // is exactly "1"; null or any other value leads to the home page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 登录成功后，会返回First是否是第一次登录的标识
                boolean isFirst;
                isFirst = loginUser.getFirst() != null && loginUser.getFirst().equals("1");
                loginSuccess(isFirst);
            }
        }, 1000);
    }

    private void loginSuccess(boolean isFirst) {
        if (isFirst) {
            // Request code 11 is the value onActivityResult checks before going to the home page.
            JumpUtils.toActivityForResult(LoginActivity.this, SubGuideActivity.class, null, 11);
        } else {
            // 不是第一次登录
            jump2HomePage();
        }
    }

    private void jump2HomePage() {
        LogUtils.e("SDKDebug", "------->loginActivity jump2HomePage HomeActivity");
        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
        // A launch URI that has a scheme is passed on to HomeActivity, so a link that opened this
        // screen still reaches the home page. finish() then takes the login screen off the back
        // stack.
        if (getIntent()!= null)
        {
            Uri uri = getIntent().getData();
            if (uri != null && !TextUtils.isEmpty(uri.getScheme())) {
                intent.setData(uri);
            }
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Phone login and registration open new screens and leave this one in place. The three
        // social buttons start an SDK login through getThirdPart().
        switch (v.getId()) {
            case R.id.iv_login:
                StatisticsUtil.onMobEvent("startpage_login", "LoginByP&M");
                startActivity(new Intent(LoginActivity.this, PhoneLoginActivity.class));
                break;
            case R.id.iv_register:
                StatisticsUtil.onMobEvent("startpage_login", "LoginSignin");
                Intent intent = new Intent(LoginActivity.this, CheckPhoneActivity.class);
                intent.putExtra("type", "register");
                startActivity(intent);
                break;
            case R.id.tv_wechat_login:
                onClickWechatLogin();
                break;
            case R.id.tv_sina_login:
                onClickSinaLogin();
                break;
            case R.id.tv_qq_login:
                onClickQQLogin();
                break;
            case R.id.user_agreement:
                clickAgreement();
                break;
            case R.id.secret_agreement:
                privacyAgreement();
                break;
        }
    }

    public void clickAgreement() {
        Intent intent = new Intent(LoginActivity.this, WebActivity.class);
        // The address goes through UrlAddress.atIp before WebActivity receives it under
        // key_intent_url, along with a localized title.
        String zhuceUrl = UrlAddress.atIp("http://banner.sample.example/agreements.html");
        intent.putExtra("key_intent_url", zhuceUrl);
        intent.putExtra(WebActivity.WEB_TITLE, getString(R.string.login_user_agreement));
        startActivity(intent);
    }

    public void privacyAgreement() {
        Intent intent = new Intent(LoginActivity.this, WebActivity.class);
        String zhuceUrl = UrlAddress.atIp("http://banner.sample.example/privacy_policy.html");
        intent.putExtra("key_intent_url", zhuceUrl);
        intent.putExtra(WebActivity.WEB_TITLE, getString(R.string.login_privacy_agreement));
        startActivity(intent);
    }

    private ThirdPartMember getThirdPart() {
        // Created on the first social-login click and reused afterwards. Its callbacks drive the
        // loading dialog.
        if (mThirdPartMember == null) {
            mThirdPartMember = new ThirdPartMember(LoginActivity.this, new ThirdPartMember.ThirdPartLoginCallback() {
                @Override
                public void loginFailed() {
                    dismissLoadingDialog();
                    CommonTools.showToast(LoginActivity.this, R.string.member_login_failed, false);
                }

                @Override
                public void loginStart() {
                    showLoadingDialog();
                }

                @Override
                public void loginSuccess(SocialUser thirdPartUser) {
                    // The SDK's dialog is closed first, and ssoLogin then opens a new one for the
                    // server request that exchanges the SocialUser for a User.
                    dismissLoadingDialog();
                    LoginActivity.this.ssoLogin(thirdPartUser);
                }

                @Override
                public void loginCancel() {
                    dismissLoadingDialog();
                }
            });
        }
        return mThirdPartMember;
    }

    public void onClickWechatLogin() {
        StatisticsUtil.onMobEvent("startpage_login", "LoginByWeixin");
        // The toast appears before the SDK call, so the user gets feedback while the third-party
        // app or page loads.
        showToast("正在加载...", true);
        getThirdPart().loginWechat();
    }

    public void onClickSinaLogin() {
        StatisticsUtil.onMobEvent("startpage_login", "LoginByWeibo");
        showToast("正在加载...", true);
        getThirdPart().loginSina();
    }

    public void onClickQQLogin() {
        StatisticsUtil.onMobEvent("startpage_login", "LoginByQQ");
        showToast("正在加载...", true);
        getThirdPart().loginQQ();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent replaces the stored intent, so a later getIntent() in jump2HomePage sees this
        // intent's data URI.
        setIntent(intent);
        LogUtils.e("SDKDebug", "LoginActivity onNewIntent");
        if (intent == null) {
            return;
        }

        // Both extras default to false. A missing isSuccess therefore takes the logging branch,
        // and a missing isFirstLogin leads to the home page.
        boolean isFirstLogin = intent.getBooleanExtra("isFirstLogin", false);
        boolean isSuccess = intent.getBooleanExtra("isSuccess", false);

        if (isSuccess) {
            loginSuccess(isFirstLogin);
        } else {
            LogUtils.e("SDKDebug", "LoginActivity pagePath = " + pagePath + " pageValue = " + pageValue);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to ThirdPartMember first, so the social SDKs can finish their flows.
        // Request 11 from SubGuideActivity then goes to the home page whatever the resultCode is.
        ThirdPartMember.onLoginActivityResult(this, requestCode, resultCode, data);
        // 关注后跳转首页
        if (requestCode == 11) {
            showToast("关注成功", true);
            jump2HomePage();
        }
    }

    // 渐变切换动画
    private void oneToTwo() {
        if (transition_1_2 == null) {
            transition_1_2 = (TransitionDrawable) getResources().getDrawable(drawableIm[0]);
            // With cross-fade on, the first layer fades out while the second fades in, instead of
            // the second being drawn over the first.
            transition_1_2.setCrossFadeEnabled(true);
        }
        imageView.setImageDrawable(transition_1_2);
        // startTransition runs from the first layer to the second over 500 ms. Because the
        // drawable is set again just before, reusing a cached transition replays it from the
        // start.
        transition_1_2.startTransition(500);
    }

    private void twoToThree() {
        if (transition_2_3 == null) {
            transition_2_3 = (TransitionDrawable) getResources().getDrawable(drawableIm[1]);
            transition_2_3.setCrossFadeEnabled(true);
        }
        imageView.setImageDrawable(transition_2_3);
        transition_2_3.startTransition(500);
    }

    private void threeToFour() {
        if (transition_3_4 == null) {
            transition_3_4 = (TransitionDrawable) getResources().getDrawable(drawableIm[2]);
            transition_3_4.setCrossFadeEnabled(true);
        }
        imageView.setImageDrawable(transition_3_4);
        transition_3_4.startTransition(500);
    }

    private void fourToOne() {
        if (transition_4_1 == null) {
            transition_4_1 = (TransitionDrawable) getResources().getDrawable(drawableIm[3]);
            transition_4_1.setCrossFadeEnabled(true);
        }
        imageView.setImageDrawable(transition_4_1);
        transition_4_1.startTransition(500);
    }

    private void twoToOne() {
        if (transition_2_1 == null) {
            transition_2_1 = (TransitionDrawable) getResources().getDrawable(drawableIm[4]);
            transition_2_1.setCrossFadeEnabled(true);
        }
        imageView.setImageDrawable(transition_2_1);
        transition_2_1.startTransition(500);
    }

    private void threeToTwo() {
        if (transition_3_2 == null) {
            transition_3_2 = (TransitionDrawable) getResources().getDrawable(drawableIm[5]);
            transition_3_2.setCrossFadeEnabled(true);
        }
        imageView.setImageDrawable(transition_3_2);
        transition_3_2.startTransition(500);
    }

    private void fourToThree() {
        if (transition_4_3 == null) {
            transition_4_3 = (TransitionDrawable) getResources().getDrawable(drawableIm[6]);
            transition_4_3.setCrossFadeEnabled(true);
        }
        imageView.setImageDrawable(transition_4_3);
        transition_4_3.startTransition(500);
    }

    private void oneToFour() {
        if (transition_1_4 == null) {
            transition_1_4 = (TransitionDrawable) getResources().getDrawable(drawableIm[7]);
            transition_1_4.setCrossFadeEnabled(true);
        }
        imageView.setImageDrawable(transition_1_4);
        transition_1_4.startTransition(500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending runnable so that changeImage cannot run on a destroyed screen.
        // ThirdPartMember is then told the screen is going away.
        stopAutoPlay();
        ThirdPartMember.onLoginActivityDestory(this);
        LogUtils.e("JUMPTEST", "LoginActivity onDestroy");
    }
}
