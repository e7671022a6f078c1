/*
 * Shows one themed book list whose id arrives as a string extra in the launching Intent.
 * initContentView checks the id and sends one BookApi request: its callbacks fill a header (image
 * and description) through addTop, fill the list through showBooks, then hide the progress bar and
 * attach the empty view, and every callback returns early once the activity is finishing. A share
 * button opens a popup whose choices call share, which does nothing until the header info has
 * arrived. The activity is registered with EventBus from creation until onDestroy. A "HOTINFI"
 * event fills and shows a tip overlay whose background is a blurred, downscaled capture of the
 * window below the status and title bars.
 */
package com.zalmelin.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.adapter.BookSeminarNewAdapter;
import com.zalmelin.app.data.api.BookApi;
import com.zalmelin.app.data.model.CustomActivity;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.view.SimpleSharePopupWindow;
import com.zalmelin.app.write.widget.FastBlur;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

public class BookSeminarActivity extends BaseActivity {

    private ListView mListView;
    private int id;
    private BookSeminarNewAdapter mAdapter;
    private TextView title;//标题
    private ImageButton titlebar_right_ib;
    private ProgressBar progressbar;
    private ImageView back;
    private LinearLayout mNoDataLl;//没有数据提示布局

    /**
     * Intent extra key. The value must be a non-empty string, and it is later parsed as an
     * integer.
     */
    public static final String KEY_ID = "id";
    /**
     * The last list delivered by the request, which is also the list handed to the adapter.
     */
    private ArrayList<OldBook> dataList;

    private RelativeLayout tipLay;
    private TextView tiptitle;
    private TextView tip1;
    private TextView tip2;
    private ImageView tipcancel;
    /**
     * Header info from the request. It stays null until info() arrives, and while it is null
     * share() returns without sharing.
     */
    private CustomActivity activity;
    private ImageView iv_top;
    private TextView tv_desc;
    private SimpleSharePopupWindow mSharePopupWindow;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_book_seminar);
        mListView = (ListView) findViewById(R.id.book_rv);
        mNoDataLl = (LinearLayout) findViewById(R.id.no_data_ll);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        back = (ImageView) findViewById(R.id.titlebar_left_ib);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.titlebar_title_tv);
        // Registration happens before the id check, so even an early finish() still reaches the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        tipLay = (RelativeLayout) findViewById(R.id.tipLay);
        tipcancel = (ImageView) findViewById(R.id.tipcancel);
        tiptitle = (TextView) findViewById(R.id.tiptitle);
        tip1 = (TextView) findViewById(R.id.tipcontent1);
        tip2 = (TextView) findViewById(R.id.tipcontent2);
        titlebar_right_ib = (ImageButton) findViewById(R.id.titlebar_right_ib);
        titlebar_right_ib.setImageResource(R.mipmap.icon_nav_share);

        String id = getIntent().getStringExtra(KEY_ID);
        // A missing or empty id closes the screen before any share listener is wired or any
        // request is sent.
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        }
        titlebar_right_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(BookSeminarActivity.this, "sprecommend_share");
                showSharePp();
            }
        });
        title.setText(getString(R.string.theme));
        // The parsed number is used both for the request and for the share call.
        this.id = Integer.valueOf(getIntent().getStringExtra(KEY_ID));
        BookApi bookApi = new BookApi();
        // Every callback below returns at once when isFinishing() is true, so results that arrive
        // after the user leaves never touch the views.
        bookApi.getBookSeminar(this.id, true, new BookApi.BookSeminarRequestListener() {
            @Override
            public void info(CustomActivity activity) {
                if (isFinishing()) {
                    return;
                }
                // Kept so that share() can later read the image, name and description.
                BookSeminarActivity.this.activity = activity;
                addTop(activity);
            }

            @Override
            public void onHasNoData() {
            }

            @Override
            public void onRequestDataSuccess(ArrayList<OldBook> dataList) {
                if (isFinishing()) {
                    return;
                }
                showBooks(dataList);
            }

            @Override
            public void done() {
                if (isFinishing()) {
                    return;
                }
                progressbar.setVisibility(View.GONE);
                // The empty view is attached only when the request is done, so the no-data layout
                // cannot appear while the progress bar is still showing.
                mListView.setEmptyView(mNoDataLl);
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                if (isFinishing()) {
                    return;
                }
                // On failure the server message is shown and the screen closes.
                CommonTools.showToast(BookSeminarActivity.this, msg, false);
                finish();
            }
        });
        // Prepares the no-data layout now, before the request has finished.
        updateNoDataInfo();
    }

    //分享
    private void showSharePp() {

        // A new popup is built on each tap. Its click handler first dismisses it, then maps the
        // tapped view id to a share platform.
        mSharePopupWindow = new SimpleSharePopupWindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePopupWindow.dismiss();
                switch (v.getId()) {
                    case R.id.tv_frends:
                        // 分享到朋友圈
                        share(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case R.id.tv_wechat:
                        //分享到微信
                        share(SHARE_MEDIA.WEIXIN);
                        break;
                    case R.id.tv_qzone:
                        // 分享到Qzone 
                        share(SHARE_MEDIA.QZONE);
                        break;
                    case R.id.tv_qq:
                        // 分享到QQ
                        share(SHARE_MEDIA.QQ);
                        break;
                    case R.id.tv_sina:
                        // For this option the target app must be both installed and supported;
                        // otherwise only a toast is shown.
                        if (UMShareAPI.get(BookSeminarActivity.this).isInstall(BookSeminarActivity.this, SHARE_MEDIA.SINA)
                                && UMShareAPI.get(BookSeminarActivity.this).isSupport(BookSeminarActivity.this, SHARE_MEDIA.SINA)) {
                            // 分享到新浪
                            share(SHARE_MEDIA.SINA);
                        } else {
                            showToast(getString(R.string.member_sina_install), false);
                        }
                        break;
                }
            }
        });
        mSharePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Centered on the main view and raised by the navigation bar height (the y of the returned
        // size). For example, a 126 px bar gives a y offset of -126.
        mSharePopupWindow.showAtLocation((View) findViewById(R.id.view_main), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);
    }


    /**
     * Shares the header's image, name and description along with the numeric id. The second text
     * is the name with a fixed suffix added. A status code of 200 gives the success toast; any
     * other code gives the failure toast.
     */
    private void share(SHARE_MEDIA platform) {
        if (activity == null) {
            return;
        }
        ShareUtils.shareBookSeminar(this, platform, id, activity.getImg(), activity.getName(), activity.getName() + "-白熊阅读", activity.getDesc(), new OnShareCompleteListener() {
            @Override
            public void onShareComplete(SHARE_MEDIA share_media, int stCode) {
                if (stCode == 200) {
                    CommonTools.showToast(BookSeminarActivity.this, R.string.share_success, true);
                } else {
                    CommonTools.showToast(BookSeminarActivity.this, getString(R.string.share_failed), false);
                }
            }
        });
    }


    /**
     * Sets up the no-data layout: dark text colour, the "no data" string, and the action button
     * hidden.
     */
    private void updateNoDataInfo() {
        View view = mNoDataLl.findViewById(R.id.no_data_notice_tv);
        TextView nodataTv = (TextView) view;
        nodataTv.setTextColor(getResources().getColor(R.color.text_black_3));
        nodataTv.setText(getString(R.string.hasnodata));
        Button nodataBtn = (Button) mNoDataLl.findViewById(R.id.no_data_action_btn);
        nodataBtn.setVisibility(View.GONE);
    }

    private void addTop(CustomActivity activity) {
        // Inflated without a parent, because it is added to the list as a header at the end of
        // this method.
        View topView = View.inflate(this, R.layout.book_seminar_top, null);
        iv_top = (ImageView) topView.findViewById(R.id.iv_top);
        tv_desc = (TextView) topView.findViewById(R.id.tv_desc);
        final String img = activity.getImg();
        if (!TextUtils.isEmpty(img)) {

            // The first Picasso load is used only to learn the image size. onBitmapLoaded then
            // loads the same URL resized to screen width, keeping the aspect ratio. For example, a
            // 750×400 image on a 1080 px wide screen gives a height of 400*1080/750 = 576.
            Target target = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    int width = DisplayUtil.getScreenWidth();
                    int height = (int) ((float) (bitmap.getHeight() * width) / bitmap.getWidth());
                    Picasso.with(BookSeminarActivity.this).load(img).resize(width, height).into(iv_top);

                }

                @Override
                public void onBitmapFailed(Drawable drawable) {


                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            };

            // Picasso keeps Target objects only weakly, so storing it as the view's tag keeps it
            // alive until the load finishes.
            iv_top.setTag(target);
            Picasso.with(this).load(img).into(target);
        }

        // The description is set even when there is no image URL.
        tv_desc.setText(activity.getDesc());
        mListView.addHeaderView(topView);
    }

    private void showBooks(ArrayList<OldBook> datas) {
        dataList = datas;
        // A fresh adapter is built for each delivered list instead of updating the old one.
        mAdapter = new BookSeminarNewAdapter(dataList, this);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int[] location = new int[2];
                int first_screenY = location[1];
                tv_desc.getLocationOnScreen(location);
                int now_screenY = location[1];
            }
        });
        // Closing the tip only hides the overlay; its text and background stay in place for the
        // next event.
        tipcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLay.setVisibility(View.GONE);
            }
        });
    }

    @SuppressWarnings("unused")
    private void jump2BookDetail(OldBook book) {
        // Records where the book was opened from, then opens the detail screen with the book's id
        // and name as extras.
        analyse(getString(R.string.analyse_book_openfrom_seminar));
        Intent intent = new Intent(BookSeminarActivity.this, BookDetailActivity.class);
        intent.putExtra("book_id", book.getId());
        intent.putExtra("book_name", book.getName());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Unregistered here to match the registration in initContentView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ShareUtils.onShareActivityDestory(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the share flow are passed on so ShareUtils can finish the share and fire
        // the completion listener.
        ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
    }


    /** 模糊背景 */
    private void applyBlur() {
        // The overlay is made visible first, so it still appears if the capture or blur below
        // throws; any Exception or Error is caught and ignored.
        tipLay.setVisibility(View.VISIBLE);
        // 开启图片缓存
        try {
            getWindow().getDecorView().setDrawingCacheEnabled(true);
            // 开启之后一定要调用
            getWindow().getDecorView().buildDrawingCache(true);
            Bitmap bitmap = getWindow().getDecorView().getDrawingCache();
            int otherHeight = getOtherHeight();
            // Drops the top getOtherHeight() pixels so the capture starts at the content area. For
            // example, a 1920 px capture with a 75 px offset gives a 1845 px bitmap.
            Bitmap bitmapFinal = Bitmap.createBitmap(bitmap, 0, otherHeight, bitmap.getWidth(),
                    bitmap.getHeight() - otherHeight);

            blur(bitmapFinal, tipLay);
        } catch (Exception e) {

        } catch (Error error) {

        }
    }

    @SuppressLint("NewApi")
    private void blur(Bitmap bkg, View view) {
        // The source is drawn at 1/8 scale, shifted by the view's left and top so the area behind
        // the view is used, then blurred with radius 20. For example, a 1080×1920 view gives a
        // 135×240 overlay, so the blur works on far fewer pixels.
        float scaleFactor = 8;

        float radius = 20;

        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor),
                (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        Paint paint = new Paint();
        // Bitmap filtering smooths the pixels when the image is shrunk by the scale factor.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        canvas.drawBitmap(bkg, 0, 0, paint);
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        // The blurred bitmap becomes the view's background and stretches back to the view's full
        // size.
        view.setBackground(new BitmapDrawable(getResources(), overlay));
    }

    private int getOtherHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height.
        int statusBarHeight = frame.top;
        int contentViewTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        // Title height is the content top minus the status bar height, so the sum returned is the
        // content view's top. For example, frame.top 75 and content top 75 give a title height of
        // 0 and a result of 75.
        int titleHeight = contentViewTop - statusBarHeight;
        return (statusBarHeight + titleHeight);
    }

    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        // Acts only on the "HOTINFI" type, and only while this window has focus, so events sent
        // while another screen is in front are ignored.
        if ("HOTINFI".equals(event.type) && hasWindowFocus()) {
            tiptitle.setText(getString(R.string.bookdetail_temperature));
            tip1.setText(getString(R.string.bookdetail_hotdesc1));
            tip2.setText(getString(R.string.bookdetail_hotdesc2));
            tipLay.setVisibility(View.VISIBLE);
            MobclickAgent.onEvent(this, "banner_clickbooktrends");
            // Builds the blurred background after the tip text is set.
            applyBlur();
        }
    }

}
