/*
 * Shows a startup ad full-screen and closes itself when the ad is skipped, clicked, counted down,
 * missing or not loaded in time. initContentView starts a three-second timeout that finishes the
 * screen, then fetches ad info: online it parses the server ad, stores it in AdPreference when its
 * picture differs from the stored one, and loads it; offline or on failure it falls back to the
 * stored ad while its end time lies ahead. Once the picture arrives the timeout is cancelled and
 * handler_jump counts down on the skip label. onDestroy removes both runnables.
 */
package com.zalmelin.app.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.subscription.ADModleClass;
import com.zalmelin.app.data.tool.GsonUtil;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AdPreference;
import com.zalmelin.app.utils.AdTurnPage;
import com.zalmelin.app.utils.DisplayUtil;
import com.engine.library.common.tools.NetworkTools;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    private ImageView iv_ad;
    private MemberApi mDataRequest;
    private TextView tv_time;

    /**
     * Countdown value shown on the skip label; set when the ad bitmap arrives.
     */
    private int recLen = 0;
    private int time_out = 3 * 1000;
    float width = DisplayUtil.getScreenWidth();
    /**
     * Ad height keeps a 750:1108 ratio to screen width; a 1080px wide screen gives 1080/750*1108 =
     * 1595.52, cut to 1595 in init.
     */
    float height = width / 750 * 1108;


    @Override
    protected boolean isSetStateView() {
        return false;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        mDataRequest = new MemberApi();
        init();
        // Posted before the request so a slow or silent request still ends the screen after three
        // seconds.
        handler_time_out.postDelayed(runnable_time_out, time_out);
        getAdInfo();
    }

    private void init() {
        setContentView(R.layout.activity_appstart);
        iv_ad = ((ImageView) findViewById(R.id.iv_ad));
        tv_time = ((TextView) findViewById(R.id.tv_paycount));
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping reports an event, then closes the screen.
                StatisticsUtil.onEvent(SplashActivity.this, "startup_skip", "开屏-点击跳过");
                finish();
            }
        });
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv_ad.getLayoutParams();
        layoutParams.height = (int) height;
        layoutParams.width = (int) width;
        iv_ad.setLayoutParams(layoutParams);
    }

    Handler handler_time_out = new Handler();
    Runnable runnable_time_out = new Runnable() {
        @Override
        public void run() {
            finish();
        }

    };

    private void getAdInfo() {
        // Without a network the stored ad is used instead.
        if (!NetworkTools.isNetworkAvailable(this)) {
            showCachedAd();
            return;
        }
        mDataRequest.getAdInfo(new OnDataRequestListener<String>() {

            @Override
            public void onRequestDataSuccess(String jsonContent) {

                try {
                    JSONObject j = new JSONObject(jsonContent);
                    JSONObject data = JsonParser.getJsonObjectBykey(j, "data");
                    // With no data object nothing is shown and the timeout closes the screen.
                    if (data != null) {
                        ADModleClass adModelClass = GsonUtil.GsonToBean(data.toString(), ADModleClass.class);
                        if (adModelClass == null && getLocalData() == null) {
                            finish();
                        }
                        if (adModelClass != null && adModelClass.getPic() != null) {
                            // A picture equal to this fixed address clears the stored ad and ends
                            // the screen without showing anything.
                            if ("https://banner.example/".equals(adModelClass.getPic())) {
                                AdPreference.clear(SplashActivity.this);
                                finish();
                                return;
                            }

                            // The stored record is replaced only when the picture changes, so the
                            // same ad keeps its saved record.
                            if (getLocalData() == null || !adModelClass.getPic().equals(getLocalData().getPic())) {
                                AdPreference.clear(SplashActivity.this);
                                AdPreference.saveStartupAdPage(SplashActivity.this, adModelClass);
                            }

                            // The server's ad is shown whether or not it was just stored.
                            loadImUrl(adModelClass, iv_ad);

                        } else {

                            showCachedAd();
                        }
                    }
                } catch (JSONException e) {
                    // On a parse error nothing is shown and the timeout closes the screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestDataFailed(int resultCode, String resultMsg) {
                showCachedAd();
            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * Shows the cached ad while its end time is still in the future; otherwise the splash closes.
     */
    private void showCachedAd() {
        if (getLocalData() == null) {
            finish();
        } else {
            // The end time is compared against the current time in seconds; an ad ending at 1000
            // is shown only while that count is below 1000.
            long current = System.currentTimeMillis() / 1000;
            if (getLocalData().getEnd_time() > current) {
                loadImUrl(getLocalData(), iv_ad);
            } else {
                finish();
            }
        }
    }

    /**
     * Returns the stored ad, or null when there is none or its picture is null or empty.
     */
    private ADModleClass getLocalData() {
        ADModleClass adModelClass = AdPreference.getStartupAdPage(this);

        if (adModelClass == null) {
            return null;
        } else {
            if (adModelClass.getPic() == null || "".equals(adModelClass.getPic())) {
                return null;
            }
            return adModelClass;
        }
    }

    private void loadImUrl(final ADModleClass ad, final ImageView imageView) {

        // 定义Target
        Target target = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The picture arrived, so the three-second timeout no longer applies.
                handler_time_out.removeCallbacks(runnable_time_out);
                // 当所加载的图片成功被获取

                // 透明度渐变动画
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
                alphaAnimation.setDuration(1000);
                imageView.setImageBitmap(bitmap);
                imageView.startAnimation(alphaAnimation);
                // recLen starts one above show_time and the first tick comes after that many
                // milliseconds; each tick then decrements and waits a second, so show_time 3 shows
                // 3, 2, 1, 0 and finishes at 0.
                recLen = ad.getShow_time() + 1;
                handler_jump.postDelayed(runnable_jump, recLen);
                tv_time.setVisibility(View.VISIBLE);

                iv_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtil.onEvent(SplashActivity.this, "startup_clickbanner", "开屏-点击海报");
                        // Ads without a type ignore clicks and the countdown keeps running.
                        if (TextUtils.isEmpty(ad.getType())) {
                            return;
                        }

                        // When logged out only the countdown is cancelled; when logged in
                        // AdTurnPage opens the ad's target. The screen finishes either way.
                        if (!UserDao.isLogin()) {
                            handler_jump.removeCallbacks(runnable_jump);
                        } else {
                            AdTurnPage.ControlTurnPage(SplashActivity.this, true, ad);
                        }
                        finish();
                    }
                });
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // 给ImageView设置的Tag防止内存中没有对target的引用被垃圾回收器回收
        imageView.setTag(target);


        // If the image fails, onBitmapFailed does nothing, so the timeout closes the screen.
        Picasso.with(SplashActivity.this).load(ad.getPic()).into(target);
    }

    Handler handler_jump = new Handler();

    Runnable runnable_jump = new Runnable() {

        @Override
        public void run() {
            recLen--;
            tv_time.setText(getString(R.string.skip) + " " + recLen);
            // Reschedules before checking for zero; the pending tick is removed in onDestroy once
            // finish takes effect.
            handler_jump.postDelayed(this, 1000);
            if (recLen == 0) {
                finish();
            }
        }

    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both runnables are removed so neither fires after the screen is destroyed.
        handler_jump.removeCallbacks(runnable_jump);
        handler_time_out.removeCallbacks(runnable_time_out);
        super.onDestroy();
    }

}
