/*
 * Shows the user's fish balance, the daily review and share rewards, the user's own invite code,
 * and a form for redeeming an entered six-character code. initContentView sets up a transparent
 * status-bar strip and then runs initView, initListener and requestData in that order. initView
 * fills the balance and the tappable phone-check link, and initListener wires scrolling, the code
 * field, keyboard tracking and the buttons. requestData starts two independent requests that fill
 * the reward texts and the invite code. Redeeming a code and the phone-check link both depend on
 * the current user having a phone number; without one the user is sent to CheckPhoneActivity.
 */
package com.zalmelin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.data.api.FishApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.FishAddInfo;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.StatusBarUtil;
import com.zalmelin.app.view.CustomScrollView;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

public class FishIllustrationActivity extends BaseActivity {


    private TextView tv_title,tv_fish_count,tv_tocheck,tv_commit,invite_code,tv_copy;
    private EditText et_check_code;
    private TextView review_pre,review_limit,share_pre,share_limit;
    private RelativeLayout rl_back,rl_bar,view_root;
    private CustomScrollView scrollView;

    /**
     * True while the layout listener last measured the soft keyboard as open; the submit button
     * reads it to decide whether to toggle the keyboard closed.
     */
    private boolean keyBoardStatus;
    /**
     * One FishApi instance serves the daily-data, invite-code and redeem requests.
     */
    private FishApi fishApi = new FishApi();
    private View status_view;
    @Override
    protected void initContentView(Bundle savedInstanceState) {

        setContentView(R.layout.layout_fishillustration_1);

        setNoFitsSystemWindows();

        status_view = findViewById(R.id.status_view);

        // On API 19 and later the status bar is made translucent so content draws beneath it, and
        // status_view is sized to the status bar height to fill that area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // 获取状态栏高度
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) status_view.getLayoutParams(); // 取控件当前的布局参数

            linearParams.height = CommonTools.getStatusbarHeight(this);// 控件的高设成状态栏高度
            status_view.setLayoutParams(linearParams); // 使设置好的布局参数应用到status_view上

            // The backing is white when isUpdateStatusBarSuccess reports true and black otherwise;
            // either way it starts at alpha 0, and only the scroll listener makes it opaque.
            if(isUpdateStatusBarSuccess()) {
                status_view.setBackgroundColor(Color.WHITE);
            } else {
                status_view.setBackgroundColor(Color.BLACK);
            }
            // mutate() gives this view its own drawable state, so the alpha change does not carry
            // over to other users of the same background drawable.
            status_view.getBackground().mutate().setAlpha(0);

        } else {
            //如果版本小于19
            status_view.setVisibility(View.GONE);
        }

        StatusBarUtil.StatusBarLightModeTxt(this);

        // initListener uses views looked up in initView (rl_back, scrollView, et_check_code,
        // tv_commit), so this order must stay.
        initView();
        initListener();
        requestData();

    }

    private void initView() {

        view_root= (RelativeLayout) findViewById(R.id.view_root);

        rl_back= (RelativeLayout) findViewById(R.id.rl_back);
        tv_fish_count= (TextView) findViewById(R.id.tv_fish_count);
        tv_tocheck= (TextView) findViewById(R.id.tv_tocheck);
        et_check_code= (EditText) findViewById(R.id.et_check_code);
        tv_commit= (TextView) findViewById(R.id.tv_commit);
        invite_code=(TextView) findViewById(R.id.invite_code);
        tv_copy=(TextView) findViewById(R.id.tv_copy);
        scrollView= (CustomScrollView) findViewById(R.id.scrollView);
        rl_bar= (RelativeLayout) findViewById(R.id.rl_bar);
        review_pre= (TextView) findViewById(R.id.review_pre);
        review_limit= (TextView) findViewById(R.id.review_limit);
        share_pre= (TextView) findViewById(R.id.share_pre);
        share_limit= (TextView) findViewById(R.id.share_limit);


        String str_fish_count=UserDao.getCurrentUser().getFish()+"";
        // Balances below 10000 show as the plain number; from 10000 up the value is divided by
        // 10000 and formatted with one decimal plus a suffix string, e.g. 12345 gives 1.2345,
        // shown as 1.2 followed by that suffix.
        if (UserDao.getCurrentUser().getFish()>=10000){
            //用户钓鱼币大于等于10000
            str_fish_count= String.format("%.1f",(UserDao.getCurrentUser().getFish()/10000f))+getString(R.string.bookdetail_tenthousand);
        }
        // The submit button starts disabled and is enabled only by the text watcher when the field
        // holds exactly six characters.
        tv_commit.setEnabled(false);
        String s= str_fish_count+getString(R.string.ge);
        Spannable spannable = new SpannableString(s);
        // The count text is drawn at 35dp; the next span sets 16dp on the single character right
        // after the count, so only the first character of the appended string is resized.
        AbsoluteSizeSpan bailSpan = new AbsoluteSizeSpan((int) DisplayUtil.dpToPx(35));
        spannable.setSpan(bailSpan, 0, str_fish_count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan ge = new AbsoluteSizeSpan((int) DisplayUtil.dpToPx(16));
        spannable.setSpan(ge, str_fish_count.length(), str_fish_count.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_fish_count.setText(spannable, TextView.BufferType.SPANNABLE);

        // The clickable span covers the last five characters of the layout's text, so that text
        // must be at least five characters long or the span start goes negative.
        String str_tocheck=tv_tocheck.getText().toString();
        SpannableString ss1 = new SpannableString(str_tocheck);
        ss1.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint paint) {
                // The link color follows the skin: one color for the default skin and a night
                // variant otherwise, with the underline turned off.
                int color = R.color.blue_2e9ffff_night;
                if(SkinChangeHelper.getInstance().isDefaultSkin()){
                    color = R.color.subscribe_btn;
                }
                paint.setColor(getResources().getColor(color));
                paint.setUnderlineText(false);
            }
            @Override
            public void onClick(View widget) {
                // Without a phone number on the current user the tap opens the phone check screen;
                // with one it shows a dialog whose confirm handler is empty.
                if(!checkUserPhone()){
                    gotoCheckPhone();
                }else{
                    new SimpleDialog(FishIllustrationActivity.this)
                            .setTitle(getString(R.string.fish_hascheckedtitle))
                            .setContent(getString(R.string.fish_hascheckedcontent))
                            .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }

            }
        }, str_tocheck.length()-5,str_tocheck.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The text is cleared and re-added as the span-bearing copy; LinkMovementMethod is what
        // lets the ClickableSpan receive taps.
        tv_tocheck.setText("");
        tv_tocheck.setMovementMethod(LinkMovementMethod.getInstance());
        tv_tocheck.append(ss1);

    }

    private void initListener() {

        // tv_title is looked up here because only the scroll listener uses it.
        tv_title= (TextView) findViewById(R.id.tv_title);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                // For scroll offsets above 400 the title bar and status strip become fully opaque,
                // and at 400 or less both go back to alpha 0, so the header switches in one step
                // rather than fading; for non-default skins the title color changes between a
                // night and a normal color.
                if (y>400){
                    SkinManager.with(rl_bar).addViewAttrs("background", R.color.color_ffffff).applySkin(true);

                    rl_bar.getBackground().mutate().setAlpha(255);
                    status_view.getBackground().mutate().setAlpha(255);
                    if (!SkinChangeHelper.getInstance().isDefaultSkin()){
                        tv_title.setTextColor(getResources().getColor(R.color.color_3A3D40_a5a9ad_night));
                    }
                }else{
                    // This branch re-skins both status_view and rl_bar before zeroing their alpha,
                    // while the branch above re-skins only rl_bar.
                    SkinManager.with(status_view).addViewAttrs("background", R.color.color_ffffff).applySkin(true);

                    SkinManager.with(rl_bar).addViewAttrs("background", R.color.color_ffffff).applySkin(true);

                    rl_bar.getBackground().mutate().setAlpha(0);
                    status_view.getBackground().mutate().setAlpha(0);
                    if (!SkinChangeHelper.getInstance().isDefaultSkin()){
                        tv_title.setTextColor(getResources().getColor(R.color.color_3A3D40_a5a9ad));
                    }
                }
            }
        });

        et_check_code.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Exactly six characters enable submitting and switch the button background; any
                // other length disables it and restores the other background.
                if (s.toString().length()==6){
                    tv_commit.setEnabled(true);
                    SkinManager.with(tv_commit).addViewAttrs("background", R.drawable.shape_bookdetail_read).applySkin(true);
                }else{
                    tv_commit.setEnabled(false);
                    SkinManager.with(tv_commit).addViewAttrs("background", R.drawable.shape_fishillustration_publish).applySkin(true);
                }
            }
        });

        view_root.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @Override
            public void onGlobalLayout()
            {

                // Runs on every global layout pass of the root, so keyBoardStatus follows the
                // keyboard as it opens and closes.
                if( isKeyboardShown( view_root ) )
                {
                    keyBoardStatus=true;
                }
                else
                {
                    keyBoardStatus=false;
                }

            }




        });

        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(FishIllustrationActivity.this, "fish_submit_invitationcode");
                // toggleSoftInput flips the keyboard state, so it is only called while the
                // keyboard is recorded as shown; calling it while hidden would open the keyboard
                // instead.
                if(keyBoardStatus) {
                    toggleInput();
                }
                subMitCode();
            }
        });

        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(FishIllustrationActivity.this, "fish_copy_invitationcode");
                // The copied text is the invite code placed between two string resources, read
                // from invite_code as currently displayed, so before getInviteCode answers it
                // copies whatever that view shows.
                String s=getString(R.string.fish_fishcopytext_1)+invite_code.getText().toString()+getString(R.string.fish_fishcopytext_2);
                AppUtils.copy(s);
                CommonTools.showToast(FishIllustrationActivity.this, getString(R.string.contenthascopy),true);
            }
        });

    }

    private void subMitCode() {
        // Redeeming requires a phone number; without one, a dialog offers to open the phone check
        // screen. On success only a toast and an analytics event follow, and the response data is
        // not read; on failure the server message is toasted.
        if (checkUserPhone()){
            String code=et_check_code.getEditableText().toString();
            fishApi.getFishByCode(code, new BaseAPI.ResponseResultListener<ResponseResult>() {
                @Override
                public void onRequestDataSuccess(boolean isRefresh,ResponseResult result) {
                    CommonTools.showToast(FishIllustrationActivity.this,getString(R.string.fish_inputsuccessaddfish),true);

                    MobclickAgent.onEvent(FishIllustrationActivity.this,"fish_submit_invitationcode_success");
                }

                @Override
                public void onRequestDataFailed(int errorCode,String msg) {
                    CommonTools.showToast(FishIllustrationActivity.this,msg,false);
                }

                @Override
                public void done() {

                }
            });
        }else{
            showDialog();
        }
    }

    /**
     * Returns false for no current user as well as for a null or empty phone.
     */
    private boolean checkUserPhone(){
        User user = UserDao.getCurrentUser();
        if (user != null) {
            return !TextUtils.isEmpty(user.getPhone());
        }
        return false;
    }

    public void showDialog(){

        // The positive button opens the phone check screen; the cancel handler is empty.
        new SimpleDialog(FishIllustrationActivity.this)
                .setTitle(getString(R.string.fish_plzcheckphone))
                .setContent(getString(R.string.fish_hasnotcheckphone))
                .setPositiveButton(getString(R.string.fish_gotocheckphone), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoCheckPhone();
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    private void gotoCheckPhone(){
        Intent intent = new Intent(FishIllustrationActivity.this,CheckPhoneActivity.class);
        startActivity(intent);
    }

    /**
     * The two requests are independent, so either can finish first, and a failed response leaves
     * its part of the layout unchanged because both failure handlers are empty.
     */
    private void requestData() {

        fishApi.getFishDailyData(new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isRefresh,ResponseResult result) {
                FishAddInfo fishAddInfo = FishAddInfo.parseFishAddInfo(result.getData());
                // A null parse result stops here and keeps the layout's default texts.
                if (fishAddInfo == null) {
                     return;
                }

                // Each reward text is the fish amount followed by a unit string; the limit views
                // receive getCount() directly.
                review_pre.setText(fishAddInfo.getReview().getFish()+getString(R.string.fish_per));
                share_pre.setText(fishAddInfo.getShare().getFish()+getString(R.string.fish_per));

                review_limit.setText(fishAddInfo.getReview().getCount());
                share_limit.setText(fishAddInfo.getShare().getCount());

            }

            @Override
            public void onRequestDataFailed(int errorCode,String msg) {

            }

            @Override
            public void done() {

            }
        });

        fishApi.getInviteCode(new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isRefresh,ResponseResult result) {

                // The code is shown in invite_code, and the copy button later reads it back from
                // that view.
                String code=result.getData().optString("invite_code");

                invite_code.setText(code);
            }

            @Override
            public void onRequestDataFailed(int errorCode,String msg) {

            }

            @Override
            public void done() {

            }
        });

    }


    private void toggleInput(){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Treats the keyboard as shown when the root view's bottom lies more than 100dp below the
     * bottom of the visible window frame; e.g. at density 3 the threshold is 300 px, and a root
     * bottom of 1920 with a visible bottom of 1100 gives 820, so it reports shown.
     */
    private boolean isKeyboardShown( View rootView )
    {
        /* minimum height in dp counted as a shown soft keyboard */
        final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 100;

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame( r );

        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        /*
         * heightDiff = rootView height - status bar height (r.top) - visible frame
         * height (r.bottom - r.top)
         */
        int heightDiff = rootView.getBottom() - r.bottom;
        /* Threshold size: dp to pixels, multiply with display density */
        boolean isKeyboardShown = heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density;

        return isKeyboardShown;
    }

}
