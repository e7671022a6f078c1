/*
 * Runs a feeding screen where each accepted tap on the bear image commits five more fish, raises a
 * combo counter and redraws both numbers as digit images. On start it binds views, reads bookId
 * from the intent, and asks the server for today's remaining feed count and fish balance, falling
 * back to the locally stored user's fish when that fails. feedFish checks each tap against both
 * limits before any counter moves. Tapping the confirm layout sends the combo count to the server.
 * On success it posts an EventBookGift built from the reply and closes; on failure it closes after
 * a short delay.
 */
package com.zalmelin.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.event.EventBookGift;
import com.zalmelin.app.R;
import com.zalmelin.app.data.api.CastFeedFishApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.FishDaily;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.NumberUtil;
import com.zalmelin.app.view.MyAnimationDrawable;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.json.JSONObject;

public class CastFeedFishActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mBillIv,mCancelIv,mFlashIv;
    private Button mCompleteBtn;
    private LinearLayout mCountShowLayout;
    private ImageView mCountGeweiIv,mCountShiewiIv,mCountBaiweiIv,mCountQianweiIv;
    private ImageView mLianjiGeweiIv,mLianjiShiweiIv,mLianjiBaiweiIv,mLianjiQianweiIv;
    private LinearLayout mAddFeedLayout,mLayoutLianJi;
    private TextView mAddFeedCountTv;
    private RelativeLayout mSureLayout;
    private String bookId ;
    private SimpleDialog dialog;

    /**
     * Digit images for the feed count, indexed by the digit's value, so the entries must stay in
     * 0..9 order; mLianjiArray does the same for the combo count.
     */
    private int [] mFeedArray = new int[]{R.mipmap.icon_number_0_r,R.mipmap.icon_number_1_r,R.mipmap.icon_number_2_r,R.mipmap.icon_number_3_r,R.mipmap.icon_number_4_r,R.mipmap.icon_number_5_r,R.mipmap.icon_number_6_r,R.mipmap.icon_number_7_r,R.mipmap.icon_number_8_r,R.mipmap.icon_number_9_r};
    private int [] mLianjiArray = new int[]{R.mipmap.icon_number_0_b,R.mipmap.icon_number_1_b,R.mipmap.icon_number_2_b,R.mipmap.icon_number_3_b,R.mipmap.icon_number_4_b,R.mipmap.icon_number_5_b,R.mipmap.icon_number_6_b,R.mipmap.icon_number_7_b,R.mipmap.icon_number_8_b,R.mipmap.icon_number_9_b};

    /**
     * Number of accepted taps in this session; it drives the combo digits and the bear image, and
     * it is the count sent with the confirm request.
     */
    private int mLianJiTimes = 0 ;
    /**
     * Total fish committed so far, five per accepted tap; feedFish refuses a tap once another five
     * would exceed mRestFish.
     */
    private int mFeedCount = 0 ;
    /**
     * Bonus shown as "+N", growing by five at every tenth combo.
     */
    private int mAddFeedCount = 0 ;

    /**
     * Feeds still allowed. It stays 10 until queryFishDaily parses rest_count from the server, and
     * it is also the base for working out the gift total after confirming.
     */
    private int mCanFeedCount = 10 ;

    private Drawable mBearBmp;
    /**
     * True while the bear flash animation plays, so further taps don't restart it.
     */
    private boolean isRun = false ;

    private CastFeedFishApi feedFishApi = new CastFeedFishApi() ;

    /**
     * Fish balance checked before each tap; it is seeded from the local user and replaced by the
     * server's rest_fish when the daily query succeeds.
     */
    private int mRestFish = 0;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // A non-default skin replaces the window background with the night colour resource.
        if(!SkinChangeHelper.getInstance().isDefaultSkin()){
            ColorDrawable mColorDrawable = new ColorDrawable(getResources().getColor(R.color.color_00000000_000000b3_night));
            this.getWindow().setBackgroundDrawable(mColorDrawable);
        }
        setContentView(R.layout.activity_cast_feed_fish);
        // initView must run first, because it reads bookId, which queryFishDaily sends, and it
        // binds the views that initLisener attaches to.
        initView();
        initWidget();
        initLisener();
        queryFishDaily();
    }

    private void initView() {
        mBillIv = (ImageView) findViewById(R.id.iv_bill);
        mCompleteBtn = (Button) findViewById(R.id.btn_complete);
        mCancelIv = (ImageView) findViewById(R.id.iv_cancel);
        mCountShowLayout = (LinearLayout) findViewById(R.id.layout_count_show);
        mCountGeweiIv = (ImageView) findViewById(R.id.iv_count_gewei);
        mCountShiewiIv = (ImageView) findViewById(R.id.iv_count_shiwei);
        mCountBaiweiIv = (ImageView) findViewById(R.id.iv_count_baiwei);
        mCountQianweiIv = (ImageView) findViewById(R.id.iv_count_qianwei);

        mLianjiGeweiIv = (ImageView) findViewById(R.id.iv_lianji_gewei);
        mLianjiShiweiIv = (ImageView) findViewById(R.id.iv_lianji_shiwei);
        mLianjiBaiweiIv = (ImageView) findViewById(R.id.iv_lianji_baiwei);
        mLianjiQianweiIv = (ImageView) findViewById(R.id.iv_lianji_qianwei);
        mFlashIv = (ImageView) findViewById(R.id.fish_flash);
        mAddFeedLayout = (LinearLayout) findViewById(R.id.layout_add_feed);
        mAddFeedCountTv = (TextView) findViewById(R.id.iv_add_feed_count);
        mSureLayout = (RelativeLayout) findViewById(R.id.layout_sure);
        mLayoutLianJi = (LinearLayout) findViewById(R.id.layout_lianji);
        // Decodes the first bear frame at 320x156 dp; a null result leaves the layout's own image
        // in place.
        mBearBmp = AppUtils.readBitMapDrawable(this, R.mipmap.bg_bear_0, DisplayUtil.dpToPx(320), DisplayUtil.dpToPx(156));
        if(mBearBmp != null){
            mBillIv.setImageDrawable(mBearBmp);
        }
        // A missing extra leaves bookId null, and that null is passed as it is to both API calls.
        try {
            bookId = getIntent().getStringExtra("bookId") ;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initWidget(){
        initWidthHeight();
    }

    private void initWidthHeight(){
        // The dialog is created before the version check so showEmptyDialog can use it on every
        // API level; only fullscreen mode is skipped below KitKat.
        dialog = new SimpleDialog(CastFeedFishActivity.this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public int getStatusBarHeight(){
        int result = 0;
        // Looks up the platform status bar dimension by name; when the lookup returns id 0, the
        // method returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height","dimen","android");
        if(resourceId > 0){
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initLisener() {
        mBillIv.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
        mCancelIv.setOnClickListener(this);
        mSureLayout.setOnClickListener(this);
        // Adds a press-shrink effect on top of the click listener; the touch listener returns
        // false, so clicks still arrive.
        setClickZoomEffect(mBillIv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mFlashIv != null){
            mFlashIv = null ;
        }
        if(mBearBmp != null){
            mBearBmp = null ;
        }
        System.gc();
    }
    /**
     * Shortest gap in milliseconds between two accepted taps on the confirm layout.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_bill:
                StatisticsUtil.onMobEvent("reward_feed","ClickBear");
                feedFish();
                break;
            case R.id.btn_complete:
                break;
            case R.id.iv_cancel:
                StatisticsUtil.onMobEvent("reward_feed","ClickCancel");
                finish();
                break;
            case R.id.layout_sure:
                // Taps within a second of the last accepted one are ignored. For example, a last
                // tap at 5000 ms and a new one at 5600 ms give 600 < 1000, so nothing is sent.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
                   return;
                }
                lastClickTime = currentTime;
                // Stays disabled until done() fires, so a second request can't start while one is
                // in flight.
                mSureLayout.setEnabled(false);
                StatisticsUtil.onMobEvent("reward_feed","ClickFinish");
                // The server receives the combo count as a decimal string, not the fish total.
                feedFishApi.fishFeed(bookId, mLianJiTimes + "", new BaseAPI.ResponseResultListener<ResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(boolean success, final ResponseResult data) {
                        showToast(getString(R.string.feed_success),true);
                        // Waits 500 ms so the success toast is seen before the activity closes.
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                JSONObject json = data.getData();
                                if (json != null){
                                    String add = json.optString("add_fish");
                                    int result = json.optInt("rest_count", -1);
                                    // Feeds used is the allowance before the request minus what
                                    // the server now reports. For example, mCanFeedCount 10,
                                    // rest_count 7 and add_fish "5" give times 3 and all 15. A
                                    // missing rest_count reads as -1, which makes times one more
                                    // than mCanFeedCount.
                                    int times = mCanFeedCount - result;
                                    int all = NumberUtil.toInt(add) * times;
                                    // Posted before finish() so listeners receive the total; a
                                    // null data object closes the screen without posting.
                                    EventBus.getDefault().post(new EventBookGift(1, all));
                                    finish();
                                }else{
                                    finish();
                                }
                            }
                        };
                        handler.postDelayed(runnable,500);
                    }
                    @Override
                    public void done() {
                        mSureLayout.setEnabled(true);
                    }

                    @Override
                    public void onRequestDataFailed(int code, String reason) {
                        // Shows the server's reason when there is one, otherwise the default
                        // failure text, and closes one second later.
                        showToast(TextUtils.isEmpty(reason) ? getString(R.string.feed_failed) : reason , false);
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        };
                        handler.postDelayed(runnable,1000);
                    }
                });
                break;
        }
    }

    private void feedFish() {
        LogUtil.e("FEED_DEBUG", "fish count:" + mRestFish);
        // The fish check comes first. With mRestFish 12 and mFeedCount 10, 10 + 5 > 12, so the
        // shortage dialog opens and no counter changes.
        if(mFeedCount + 5 > mRestFish){
            showEmptyDialog();
            return;
        }
        // Then comes the daily limit: with the default allowance of 10, the eleventh tap only
        // shows a hint.
        if(mLianJiTimes + 1 > mCanFeedCount){
            showToast(getString(R.string.feed_hint1),false);
            return;
        }
        mLayoutLianJi.setVisibility(View.VISIBLE);
        mCountShowLayout.setVisibility(View.VISIBLE);
        // The first accepted tap swaps the cancel icon for the confirm layout.
        mCancelIv.setVisibility(View.GONE);
        mSureLayout.setVisibility(View.VISIBLE);
        // The combo is raised before the feed total, and each redraw reads its freshly updated
        // field.
        getLianJieCount();
        showTouweiCount();
        initAnimation();
    }

    private void showEmptyDialog() {
        StatisticsUtil.onEvent(this, "feed_shortage","投喂页-弹出小鱼干不足弹窗");
        dialog.setTitle(getString(R.string.feed_failed));
        dialog.setContent(getString(R.string.feed_hint2));
        // Cancel has an empty handler, while the positive button opens FishIllustrationActivity
        // and closes this screen.
        dialog.setNegativeButton(
                R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        dialog.setPositiveButton(
                getString(R.string.feed_strategy), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtil.onMobEvent("reward_feed","ShortAgeGuide");
                        startActivity(new Intent(CastFeedFishActivity.this , FishIllustrationActivity.class));
                        finish();
                    }
                });

        dialog.show();
    }

    private void queryFishDaily() {
        // Seeded from the local user before the request, so a tap that comes before the reply
        // still has a balance to check against.
        mRestFish = UserDao.getCurrentUser().getFish();
        feedFishApi.queryBookFishDaily(bookId, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean success, ResponseResult data) {
                try {
                    // Both counts arrive as strings in FishDaily. Any parse or null failure
                    // restores mRestFish from the local user, and mCanFeedCount keeps whatever was
                    // set before the failure.
                    FishDaily daily = (new Gson()).fromJson(data.getData().toString(), FishDaily.class);
                    mCanFeedCount = Integer.parseInt(daily.getRest_count());
                    mRestFish = Integer.parseInt(daily.getRest_fish()) ;
                }catch (Exception e){
                    e.printStackTrace();
                    mRestFish = UserDao.getCurrentUser().getFish();
                }
            }

            @Override
            public void onRequestDataFailed(int errcode, String reason) {
                mRestFish = UserDao.getCurrentUser().getFish();
            }

            @Override
            public void done() {

            }
        });
    }

    private void showTouweiCount(){
        // Adds this tap's five fish before drawing, then splits the total into digits; for
        // example, 125 gives hundreds 1, tens 2 and units 5. Totals of 10000 or more leave the
        // images unchanged.
        mFeedCount += 5 ;
        if(mFeedCount < 10){
            mCountShiewiIv.setVisibility(View.GONE);
            mCountGeweiIv.setImageResource(mFeedArray[mFeedCount]);
        }else if(mFeedCount >= 10 && mFeedCount < 100){
            mCountShiewiIv.setVisibility(View.VISIBLE);
            int shiwei = mFeedCount/10 ;
            int gewei = mFeedCount%10 ;
            mCountShiewiIv.setImageResource(mFeedArray[shiwei]);
            mCountGeweiIv.setImageResource(mFeedArray[gewei]);
        }else if(mFeedCount >= 100 && mFeedCount < 1000){
            // Each branch makes only its highest digit view visible. Because the total climbs in
            // steps of five, the lower digit views were already shown by earlier branches.
            mCountBaiweiIv.setVisibility(View.VISIBLE);
            int shiwei = mFeedCount % 100/ 10 ;
            int gewei = mFeedCount % 100% 10 ;
            int baiwei = mFeedCount / 100 ;
            mCountShiewiIv.setImageResource(mFeedArray[shiwei]);
            mCountGeweiIv.setImageResource(mFeedArray[gewei]);
            mCountBaiweiIv.setImageResource(mFeedArray[baiwei]);
        }else if(mFeedCount >= 1000 && mFeedCount < 10000){
            mCountQianweiIv.setVisibility(View.VISIBLE);
            int baiwei = mFeedCount % 1000 / 100 ;
            int shiwei = mFeedCount % 1000 % 100 / 10 ;
            int gewei = mFeedCount % 1000 % 100% 10 ;
            int qianwei = mFeedCount / 1000 ;
            mCountBaiweiIv.setImageResource(mFeedArray[baiwei]);
            mCountShiewiIv.setImageResource(mFeedArray[shiwei]);
            mCountGeweiIv.setImageResource(mFeedArray[gewei]);
            mCountQianweiIv.setImageResource(mFeedArray[qianwei]);
        }
    }

    private void getLianJieCount(){
        mLianJiTimes ++ ;
        showLianjiCount();
    }

    private void showLianjiCount(){
        // Uses the same digit split as showTouweiCount, applied to the combo count with
        // mLianjiArray. A count of 10000 or more returns before the bear and bonus updates.
        if(mLianJiTimes < 10){
            mLianjiShiweiIv.setVisibility(View.GONE);
            mLianjiGeweiIv.setImageResource(mLianjiArray[mLianJiTimes]);
        }else if(mLianJiTimes >= 10 && mLianJiTimes < 100){
            mLianjiShiweiIv.setVisibility(View.VISIBLE);
            int shiwei = mLianJiTimes/10 ;
            int gewei = mLianJiTimes%10 ;
            mLianjiShiweiIv.setImageResource(mLianjiArray[shiwei]);
            mLianjiGeweiIv.setImageResource(mLianjiArray[gewei]);
        }else if(mLianJiTimes >= 100 && mLianJiTimes < 1000){
            mLianjiBaiweiIv.setVisibility(View.VISIBLE);
            int baiwei = mLianJiTimes / 100 ;
            int shiwei = mLianJiTimes % 100 / 10 ;
            int gewei = mLianJiTimes% 100% 10 ;
            mLianjiBaiweiIv.setImageResource(mLianjiArray[baiwei]);
            mLianjiShiweiIv.setImageResource(mLianjiArray[shiwei]);
            mLianjiGeweiIv.setImageResource(mLianjiArray[gewei]);
        }else if(mLianJiTimes >= 1000 && mLianJiTimes < 10000){
            mLianjiQianweiIv.setVisibility(View.VISIBLE);
            int qianwei = mLianJiTimes /1000 ;
            int baiwei = mLianJiTimes % 1000 / 100 ;
            int shiwei = mLianJiTimes % 1000 % 100 / 10 ;
            int gewei = mLianJiTimes % 1000 % 100% 10 ;
            mLianjiQianweiIv.setImageResource(mLianjiArray[qianwei]);
            mLianjiBaiweiIv.setImageResource(mLianjiArray[baiwei]);
            mLianjiShiweiIv.setImageResource(mLianjiArray[shiwei]);
            mLianjiGeweiIv.setImageResource(mLianjiArray[gewei]);
        }else{
            return;
        }
        // The bear image advances at combos 1, 2, 4, 6, 10 and 20; other counts re-apply the last
        // image loaded.
        switch (mLianJiTimes){
            case 1:
                mBearBmp = AppUtils.readBitMapDrawable(this, R.mipmap.bg_bear_1, DisplayUtil.dpToPx(320), DisplayUtil.dpToPx(156));
                break;
            case 2:
                mBearBmp = AppUtils.readBitMapDrawable(this, R.mipmap.bg_bear_2, DisplayUtil.dpToPx(320), DisplayUtil.dpToPx(156));
                break;
            case 4:
                mBearBmp = AppUtils.readBitMapDrawable(this, R.mipmap.bg_bear_3, DisplayUtil.dpToPx(320), DisplayUtil.dpToPx(156));
                break;
            case 6:
                mBearBmp = AppUtils.readBitMapDrawable(this, R.mipmap.bg_bear_4, DisplayUtil.dpToPx(320), DisplayUtil.dpToPx(156));
                break;
            case 10:
                mBearBmp = AppUtils.readBitMapDrawable(this, R.mipmap.bg_bear_5, DisplayUtil.dpToPx(320), DisplayUtil.dpToPx(156));
                break;
            case 20:
                mBearBmp = AppUtils.readBitMapDrawable(this, R.mipmap.bg_bear_6, DisplayUtil.dpToPx(320), DisplayUtil.dpToPx(156));
                break;
        }
        if(mBearBmp != null){
            mBillIv.setImageDrawable(mBearBmp);
        }
        if (mLianJiTimes == 10){
            StatisticsUtil.onMobEvent("reward_feed","Combo10");
        }
        if (mLianJiTimes == 20){
            StatisticsUtil.onMobEvent("reward_feed","Combo20");
        }
        // Every tenth combo adds five to the bonus; for example, combo 20 makes it 10 and shows
        // "+10".
        if(mLianJiTimes != 0 && mLianJiTimes % 10 == 0){
            mAddFeedCount+= 5 ;
            showAddCountView();
        }
    }

    private void hideCountView(){
        mAddFeedLayout.setVisibility(View.GONE);
    }

    private void showAddCountView(){
        // Shows the bonus layout and starts its bobbing animation.
        mAddFeedCountTv.setVisibility(mAddFeedCount == 0 ? View.GONE : View.VISIBLE);
        mAddFeedCountTv.setText("+" + mAddFeedCount);
        mAddFeedLayout.setVisibility(View.VISIBLE);

        setFishAnima(mAddFeedLayout);
    }


    private void initAnimation(){
        // Skips the call while a run is playing. The start callback sets isRun, and the end
        // callback clears it and hides the flash view.
        if(!isRun){
            mFlashIv.setVisibility(View.VISIBLE);
            MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animlist_feed_fish_bear, mFlashIv,new Runnable() {
                        @Override
                        public void run() {
                            // Null-checked because onDestroy sets mFlashIv to null.
                            if(mFlashIv != null){
                                mFlashIv.setVisibility(View.VISIBLE);
                            }
                            isRun = true ;
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            isRun = false ;
                            if(mFlashIv != null){
                                mFlashIv.setVisibility(View.GONE);
                            }
                        }
                    }
            );
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once at least one feed has been made, Back is swallowed, so leaving needs the confirm
        // layout.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mLianJiTimes != 0)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shrinks the view to 90% on press and restores it on release, or as soon as the finger moves
     * outside the view's drawing rect.
     */
    public static void setClickZoomEffect(final View v){
        if(v == null){
            return;
        }
        v.setOnTouchListener(new View.OnTouchListener() {
            Rect rect = new Rect();
            boolean cancelled;
            public boolean onTouch(View view,MotionEvent event){
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN :
                        scaleTo(v,0.9f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The rect is filled on the first move and then kept in this listener for
                        // later touches.
                        if(rect.isEmpty()){
                            v.getDrawingRect(rect);
                        }
                        if(!rect.contains((int) event.getX(),(int) event.getY())){
                            scaleTo(v,1.0f);
                            // Marks the restore as done so ACTION_UP doesn't repeat it; UP then
                            // only clears the flag.
                            cancelled = true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if(!cancelled){
                            scaleTo(v,1.0f);
                        }else{
                            cancelled = false;
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's click handling still
                // runs.
                return false;
            }
        });
    }

    @SuppressLint("NewApi")
    public static void scaleTo(View v,float sradio){
        // Honeycomb and later versions scale the view directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            v.setScaleX(sradio);
            v.setScaleY(sradio);
        }else{
            // Older versions resize the layout params instead and keep the last ratio in the tag
            // under Integer.MIN_VALUE so it can be undone. For example, width 200 at 1.0 becomes
            // 180 at 0.9, and 180 / 0.9 * 1.0 returns it to 200.
            float sradioBefore = 1.0f ;
            if(v.getTag(Integer.MIN_VALUE) != null){
                sradioBefore = (Float)v.getTag(Integer.MIN_VALUE) ;
            }
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = (int)(params.width / sradioBefore * sradio);
            params.height = (int)(params.height / sradioBefore * sradio);
            v.setTag(Integer.MIN_VALUE,sradio);
        }
    }

    private void setFishAnima(View view){
        // Moves the view 12 px down and back, 800 ms each way, repeating without end.
        Animation translateAnimation = new TranslateAnimation(0,0,0,12);
        translateAnimation.setDuration(800);
        translateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        translateAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        view.setAnimation(translateAnimation);
        translateAnimation.startNow();
    }
}
