/*
 * Builds a picture of a book excerpt that can be saved or shared, with a reward line for sharing.
 * The intent supplies the excerpt, a book id and a parcelled Book, and `getBookInfo` fetches the
 * book's details. When a "LOAD_PIC_FINISH" string event arrives, `makePicture` fills the hidden
 * ScrollView and draws it into the shared `bitmap`, which is then shown in `iv_pic`. The save and
 * share buttons all read that same `bitmap`. The share buttons work only once `showBookInfo` has
 * created `shareUtils`. The reward text in `share_tv` comes from `ShareApi`: `requestShareData`
 * fills it first, and `requestShareFish` updates it after each confirmed share.
 */
package com.zalmelin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalmelin.app.R;
import com.zalmelin.app.data.api.BookApi;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.Logger;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.data.model.Book;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.view.item.BookReleaseItemView;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享书籍--图片分享页面
 */
public class PicCheckActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_save;
    private ImageView iv_back;
    private ImageView iv_pic;
    private TextView tv_sina;
    private TextView tv_qzone;
    private TextView tv_qq;
    private TextView tv_wechat;
    private TextView tv_frends;
    private ScrollView scrollView;
    private TextView tv_text;
    private TextView tv_name;
    private TextView tv_time;
    /**
     * Starts as the parcelled book from the intent and is replaced by the fetched detail when that
     * succeeds; `initView` calls `book.getId()` right away, so the intent must carry "bookDetail".
     */
    private Book book;
    private String bookId;
    private LinearLayout layout_content;
    private TextView tv_excerptin;
    private TextView tv_tip;
    private TextView tv_loading;
    private ImageView iv_2dcode;
    /**
     * Kept so the anonymous listeners below can show toasts without reaching for the outer
     * instance.
     */
    private Context context = this;

    /**
     * The string has two slots: the reward per share and the number of rewarded shares left.
     */
    private TextView share_tv;//鱼粒显示的view

    /**
     * Every String posted on the default bus reaches here, but only "LOAD_PIC_FINISH" starts
     * drawing; the 100 ms delay gives the views a moment before `makePicture` fills them.
     */
    @Subscribe
    public void onEventMainThread(String msg) {
        if (msg != null && msg.equals("LOAD_PIC_FINISH")) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    makePicture(excerpt_text);
                }
            }, 100);
        }
    }

    /**
     * The order matters: `excerpt_text` and `book` must be read before `initView`, because
     * `initView` uses `book`. Registering on the bus before the fetch means the load event can't
     * be missed.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.piccheck_activity);
        EventBus.getDefault().register(this);
        excerpt_text = getIntent().getStringExtra("excerpt_text");
        bookId = getIntent().getStringExtra("bookId");
        book = getIntent().getParcelableExtra("bookDetail");
        initView();
        initListener();
        getBookInfo(bookId);
    }

    /**
     * Logs the preview-cancel event to both analytics services and unregisters from the bus. It
     * then lets ShareUtils release its share state and frees the captured bitmap's pixels.
     */
    @Override
    protected void onDestroy() {
        MobclickAgent.onEvent(this, "reader_printpreview_cancel");
        StatService.onEvent(this, "reader_printpreview_cancel", "阅读器-图片分享预览-取消");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ShareUtils.onShareActivityDestory(this);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Binds every view the picture and buttons use. Note that `tv_time` is bound to the view id
     * `tv_paycount`, which is where the date is shown.
     */
    private void initView() {
        layout_content = (LinearLayout) findViewById(R.id.layout_contents);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_sina = (TextView) findViewById(R.id.tv_sina);
        tv_qzone = (TextView) findViewById(R.id.tv_qzone);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_wechat = (TextView) findViewById(R.id.tv_wechat);
        tv_frends = (TextView) findViewById(R.id.tv_frends);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_paycount);
        tv_excerptin = (TextView) findViewById(R.id.tv_excerptin);
        tv_loading = (TextView) findViewById(R.id.tv_loading);
        iv_2dcode = (ImageView) findViewById(R.id.iv_2dcode);

        share_tv = (TextView) findViewById(R.id.share_tv);

        // One typeface is loaded from assets and applied to every text view that ends up inside
        // the captured picture.
        Typeface tf2 = Typeface.createFromAsset(getAssets(), "font/HYZhongSongS.ttf");
        tv_text.setTypeface(tf2);
        tv_time.setTypeface(tf2);
        tv_name.setTypeface(tf2);
        tv_excerptin.setTypeface(tf2);
        tv_tip.setTypeface(tf2);

        // Shows "5" and "3" as placeholder values until `requestShareData` answers with the real
        // ones.
        share_tv.setText(getString(R.string.other_sharesuccessaddfish, "5", "3"));
        requestShareData("book", book.getId(), "");
    }

    private void initListener() {
        tv_save.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_sina.setOnClickListener(this);
        tv_qzone.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_wechat.setOnClickListener(this);
        tv_frends.setOnClickListener(this);
    }

    /**
     * If `text` is null nothing is filled or drawn, so the loading label stays visible. If QR
     * encoding throws a WriterException, the error is only printed and the picture is drawn
     * without a code.
     */
    private void makePicture(String text) {
        if (text != null) {
            tv_text.setText(text.trim());
            tv_time.setText(getCurrentTime());
            tv_name.setText(getUserName());
            try {
                iv_2dcode.setImageBitmap(DisplayUtil.Create2DCode("https://share.reader.example/share.html?bid=" + book.getId()));
            } catch (WriterException e) {
                e.printStackTrace();
            }
            // Posting to the ScrollView delays the capture until the new text and QR image have
            // gone through layout, so the child heights used by `getBitmapByView` are current.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = getBitmapByView(scrollView);
                    if (bitmap != null) {
                        iv_pic.setImageBitmap(bitmap);
                        scrollView.setVisibility(View.GONE);
                        tv_loading.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * All five share cases follow the same pattern. Each does nothing until `shareUtils` exists,
     * logs the share with its own platform code (sina 0, wechat 1, frends 2, qq 3, qzone 4), and
     * arms `isShareCompleteEndTag` before sharing. Only qzone also sends the excerpt text.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                // Once a save has succeeded, later taps only show the "already saved" toast.
                if (!isSaveSuccess) {
                    saveImageToGallery(this, bitmap);
                } else {
                    CommonTools.showToast(this, getString(R.string.other_hassavedpic), false);
                }
                break;
            case R.id.iv_back:
                if (!isFinishing())
                    finish();
                break;
            case R.id.tv_sina:
                if (shareUtils != null) {//1分享传图
                    AppUtils.sendUserShareLog(1,0,bookId,excerpt_text);

                    isShareCompleteEndTag = true;//分享完回调参数
                    shareUtils.toSharePic("sina", bitmap, "", onShareCompleteListener);
                }
                break;
            case R.id.tv_qzone:
                if (shareUtils != null) {
                    AppUtils.sendUserShareLog(1,4,bookId,excerpt_text);

                    isShareCompleteEndTag = true;//分享完回调参数
                    shareUtils.toSharePic("qzone", bitmap, excerpt_text, onShareCompleteListener);
                }
                break;
            case R.id.tv_qq:
                if (shareUtils != null) {
                    AppUtils.sendUserShareLog(1,3,bookId,excerpt_text);
                    isShareCompleteEndTag = true;//分享完回调参数
                    shareUtils.toSharePic("qq", bitmap, "", onShareCompleteListener);
                }
                break;
            case R.id.tv_wechat:
                if (shareUtils != null) {
                    AppUtils.sendUserShareLog(1,1,bookId,excerpt_text);
                    isShareCompleteEndTag = true;//分享完回调参数
                    shareUtils.toSharePic("wechat", bitmap, "", onShareCompleteListener);
                }
                break;
            case R.id.tv_frends:
                if (shareUtils != null) {
                    AppUtils.sendUserShareLog(1,2,bookId,excerpt_text);
                    isShareCompleteEndTag = true;//分享完回调参数
                    shareUtils.toSharePic("frends", bitmap, "", onShareCompleteListener);
                }
                break;
            default:
                break;
        }
    }

    /**
     * This bitmap is shared: `getBitmapByView` sets it, the save and share buttons read it,
     * `getBitmapsize` measures it, and `onDestroy` recycles it.
     */
    Bitmap bitmap = null;

    /**
     * 生成长图图片
     */
    public Bitmap getBitmapByView(ScrollView scrollView) {
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * `shareUtils` is created before the null check, so the share buttons start working even when
     * `b` is null. The book card is added only when both `b` and the container exist.
     */
    private void showBookInfo(Book b) {
        shareUtils = new ShareUtils(this, b);
        shareUtils.initBookShareInfo();
        if (b != null && layout_content != null) {
            layout_content.setVisibility(View.VISIBLE);
            BookReleaseItemView mBookReleaseItemViewNew = new BookReleaseItemView(this, true);
            mBookReleaseItemViewNew.initData(b);
            mBookReleaseItemViewNew.setAuthorName();
            layout_content.addView(mBookReleaseItemViewNew);
        } else {
            Logger.e(getClass(), "PicCheckActivity--showBookInfo--null");
        }
    }

    String excerpt_text;
    private ShareUtils shareUtils;

    /**
     * The "tour" string is returned only if UserDao throws. Otherwise a logged-in user gives their
     * nickname and anyone else gets the not-logged-in string.
     */
    private String getUserName(){
        String str = getString(R.string.other_tour);
        try{
            if(UserDao.isLogin()){
                str = UserDao.getCurrentUser().getNickname();
            }else{
                str = getString(R.string.other_notlogin);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Set only after a full write and gallery insert, and never reset, so there is at most one
     * successful save per screen.
     */
    boolean isSaveSuccess = false;

    /**
     * Turns the save button's focus off while working and gives it back on both success and
     * failure. The PNG goes into a "zalmelin_pic" folder under the external storage root, named by
     * the current milliseconds. PNG is lossless, so the quality value of 100 has no effect.
     * `mkdir` creates only that one level, and if the folder can't be made, opening the stream
     * throws.
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        tv_save.setFocusable(false);
        CommonTools.showToast(this, getString(R.string.other_savingandwaiting), false);
        MobclickAgent.onEvent(this, "reader_printpreview_save");
        StatService.onEvent(this, "reader_printpreview_save", "阅读器-图片分享预览-保存到本地");

        try {
            File appDir = new File(Environment.getExternalStorageDirectory(), "zalmelin_pic");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            String fileName = System.currentTimeMillis() + ".png";
            File file = new File(appDir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                // Closing in `finally` releases the file handle even when compressing or flushing
                // fails.
                fos.close();
            }
            // Inserts a copy into MediaStore so the gallery lists it.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
            CommonTools.showToast(context, getString(R.string.save_success), true);
            isSaveSuccess = true;
            tv_save.setFocusable(true);
            tv_save.setTextColor(getResources().getColor(R.color.text_black_4));
        } catch (Exception e) {
            CommonTools.showToast(context, getString(R.string.other_savefailedromnotenough), false);
            tv_save.setFocusable(true);
        }
    }


    BookApi bookApi;

    /**
     * 获取书籍的详情
     *
     * @param bookId -- 书籍
     */
    private void getBookInfo(String bookId) {
        bookApi = new BookApi();
        bookApi.getDetail(bookId, new BookApi.BookRequestListener() {

            @Override
            public void done() {
            }

            @Override
            public void onRequestDataSuccess(Book data) {
                if (data != null) {
                    book = data;
                    showBookInfo(data);
                }
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                showBookInfo(book);//弱网失败
            }

            @Override
            public void chatpters(ArrayList<BookChapter> chapters) {

            }

            @Override
            public void comment(ArrayList<Comment> comment) {

            }
        });
    }

    /**
     * 获取当前日期
     */
    private String getCurrentTime() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        String date = sDateFormat.format(new Date());
        return date;
    }

    /**
     * bitmap 容量大小
     */
    public long getBitmapsize() {
        long size = 0;
        if (Build.VERSION.SDK_INT >= 12) {// API 12 - Android 3.1 (HONEYCOMB_MR1)
            Logger.d("devlog", "bitmap size-----" + bitmap.getByteCount());
            size = bitmap.getByteCount();
        } else {
            Logger.d("devlog", "bitmap size......" + bitmap.getRowBytes() * bitmap.getHeight());
            size = bitmap.getRowBytes() * bitmap.getHeight();
        }
        return size;
    }

    /**
     * Scales by 1024 steps using the thresholds 1024, 1048576 and 1073741824. For example, 1536 is
     * below 1048576, so it becomes 1536/1024 = 1.5 and is printed as "1.50K". The "#.00" pattern
     * has no forced integer digit, so 0 is printed as ".00B".
     */
    public String FormetFileSize(long file) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (file < 1024) {
            fileSizeString = df.format((double) file) + "B";
        } else if (file < 1048576) {
            fileSizeString = df.format((double) file / 1024) + "K";
        } else if (file < 1073741824) {
            fileSizeString = df.format((double) file / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) file / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * Passes activity results on to ShareUtils, so the share SDK gets the answer when control
     * comes back from a platform app.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * A 0 enter animation plus the `anim_top2bottom` exit animation applies to every way of
     * closing this screen, not just the back button.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_top2bottom);
    }


    /**
     * Only code 200 counts as success. The armed flag is cleared on its first success, so one tap
     * triggers at most one reward request and one success toast. Any non-200 code shows the
     * failure toast whether or not the flag is armed.
     */
    private OnShareCompleteListener onShareCompleteListener = new OnShareCompleteListener() {

        @Override
        public void onShareComplete(SHARE_MEDIA platform, int eCode) {
            if (eCode == 200) {
                if (isShareCompleteEndTag) {
                    isShareCompleteEndTag = false;
                    requestShareFish(platform);
                    CommonTools.showToast(context, R.string.share_success, true);
                }
            } else {
                CommonTools.showToast(context, getString(R.string.share_failed), false);
            }
        }
    };

    /**
     * Set by each share button and cleared by the first successful completion that follows.
     */
    boolean isShareCompleteEndTag = false;//分享完回调控制

    /**
     * The reward info is nested: the outer "data" string holds an inner "data" string, and that
     * holds "add_fish_info", which Gson maps to AddFishInfo. If the JSON can't be parsed, the
     * defaults stay at zero and the text shows "0" and "0". A remaining count of zero or less is
     * also shown as "0". If the request fails, both slots are filled with a space.
     */
    public void requestShareData(String stype, String bid, String platform) {
        new ShareApi().requestShareInfo(stype, bid, platform, new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String result) {
                int addFish = 0;//赠送的鱼粒
                int count = 0;//剩余的次数
                AddFishInfo fishDaily = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject_in = new JSONObject(jsonObject.getString("data"));
                    JSONObject json = new JSONObject(jsonObject_in.getString("data"));
                    String mdata = json.getString("add_fish_info");
                    fishDaily = new Gson().fromJson(mdata, AddFishInfo.class);
                    count = fishDaily.getRest_count();
                    addFish = fishDaily.getSet_fish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (fishDaily != null && count > 0) {
                    share_tv.setText(getString(R.string.other_sharesuccessaddfish, addFish + "", count + ""));
                } else {
                    share_tv.setText(getString(R.string.other_sharesuccessaddfish, addFish + "", "0"));
                }
            }

            @Override
            public void onRequestDataFailed(int status, String refreshCurrentToken) {
                share_tv.setText(getString(R.string.other_sharesuccessaddfish, " ", " "));
            }

            @Override
            public void done() {
            }
        });
    }

    /**
     * 分享成功后鱼粒请求数据
     */
    public void requestShareFish(final SHARE_MEDIA platform) {
        // The platform is sent in its string form, built by concatenating it with an empty string.
        new ShareApi().requestAfterShare("book", book.getId(), platform + "", new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String result) {
                AddFishInfo fishDaily = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject json = new JSONObject(jsonObject.getString("data"));
                    String mdata = json.getString("add_fish_info");
                    fishDaily = new Gson().fromJson(mdata, AddFishInfo.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (fishDaily != null) {
                    int addFish = Integer.parseInt(fishDaily.getAdd_fish());
                    if (addFish > 0) {
                        share_tv.setText(getString(R.string.other_sharesuccessaddfish, fishDaily.getAdd_fish(), fishDaily.getRest_count()));
                        CommonTools.showToast(context, getString(R.string.other_sharesuccess, addFish + ""), true);
                    } else {
                        CommonTools.showToast(context, getString(R.string.share_success), true);
                    }

                } else {
                    CommonTools.showToast(context, getString(R.string.share_success), true);
                }
            }

            @Override
            public void onRequestDataFailed(int status, String refreshCurrentToken) {

            }

            @Override
            public void done() {

            }
        });
    }
}
