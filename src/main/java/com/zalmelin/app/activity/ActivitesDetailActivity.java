/*
 * Shows one writing contest, picked by the "acid" intent extra, and lets the user join it, share
 * it and browse its entries. Startup sends two separate requests. The detail response is parsed
 * into details, and initData renders the description, promoters, joined users and the prize
 * section, whose layout depends on whether the end time has passed. The entry list arrives in
 * pages, which initBook appends to layout_join_book. Later pages are fetched when the scroll view
 * reaches its bottom, and each resume after the first reloads from page 1. bookRequestGeneration
 * drops stale responses, and onDestroy nulls the containers that late callbacks check before
 * touching views.
 */
package com.zalmelin.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.data.api.ActiviteApi;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.model.ActiviteDetail;
import com.zalmelin.app.data.model.ActivitePrize;
import com.zalmelin.app.data.model.ActivitePromote;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.GsonUtil;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.utils.ResourceTransformUtils;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.utils.StatusBarUtil;
import com.zalmelin.app.utils.ToolUtils;
import com.zalmelin.app.view.CustomScrollView;
import com.zalmelin.app.view.SimpleSharePopupWindow;
import com.zalmelin.app.view.item.BookCommentItemVIew;
import com.zalmelin.app.view.item.BookReleaseItemView;
import com.zalmelin.app.view.item.NewBookCellItemView;
import com.zalmelin.app.write.common.http.CommonHttpClient;
import com.zalmelin.app.write.common.http.ResponseResultListener;
import com.zalmelin.app.write.widget.FastBlur;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Most fields are views bound once in initView and later used from click, scroll and network
 * callbacks; onDestroy nulls several of them.
 */
public class ActivitesDetailActivity extends BaseFragmentActivity {
    private LayoutInflater inflater;
    private ActiviteApi requestApi;
    public CommentApi mDataRequest;

    private CustomScrollView scrollView;
    private LinearLayout layout_content;
    private TextView title_view;
    private LinearLayout layout_join_book;
    private TextView content;
    private TextView activite_type;
    private TextView remaining_time;
    private View check_prize_line;
    private View prize_line;
    private LinearLayout user_layout;
    private LinearLayout layout_prize;
    private RelativeLayout layout_check_prize;
    private FrameLayout layout_detail;
    private TextView join_view;
    private TextView check_prize;
    private ImageView background_image;
    private RelativeLayout layout_title;
    private View layout_title_bg;
    private TextView title_name;
    private ImageButton back_icon;
    private TextView count;
    private LinearLayout layout_cooperate;
    /**
     * Null until requestDetailData parses a response; the click handlers and share() return early
     * while it is null.
     */
    private ActiviteDetail details;
    /**
     * Set at the end of initView and cleared in onDestroy; initData renders nothing while it is
     * false.
     */
    private boolean isInitView;
    /**
     * Contest id read from the intent; it goes into every request, the copied share link and the
     * statistics page key.
     */
    private String acid;
    private List<Comment> commentList = new ArrayList<>();
    /**
     * One-based page number for the next requestBooks call. It is incremented only after a page is
     * handed to initBook, and it is reset to 1 on resume, where page 1 means the list is rebuilt
     * from scratch.
     */
    private int bookPage = 1;
    private int replyPage = 1;
    /**
     * Gates scroll-triggered loading. The scroll listener clears it before sending a request so
     * that repeated bottom events cannot queue duplicates, and a response sets it back to true
     * only when it returned at least one book.
     */
    private boolean bookDataHasNextPage = true;
    private boolean replyDataHasNextPage = true;
    /**
     * Lets the first onResume pass without a reload, because initContentView has already requested
     * page 1; every later resume reloads.
     */
    private boolean isFirstRequest = false;
    /**
     * Bumped on every reload; requestBooks captures the current value, and a response whose
     * captured value no longer matches is discarded, so an old page-2 reply cannot land on a
     * freshly reset list.
     */
    private int bookRequestGeneration = 0;
    private RelativeLayout tipLay;
    private ImageView tipcancel;
    private TextView tiptitle;
    private TextView tip1;
    private TextView tip2;
    private View status_view;
    private ImageButton mShareBtn;
    private SimpleSharePopupWindow mSharePopupWindow;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The order matters: the layout must exist before initView looks up views, and acid must
        // be read before initView reports the page view and before either request uses it.
        setContentView(R.layout.activity_activite_detail);
        setNoFitsSystemWindows();
        initIntentDate();
        initView();
        setListener();
        // Both requests run concurrently and their replies can arrive in either order;
        // initStartingActvite and initBook share flags so that the list footer is added whichever
        // reply comes last.
        requestDetailData();
        requestBooks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: create, resume (flag set, no request), pause, resume again → bookPage = 1,
        // generation 0 → 1, and page 1 is fetched anew.
        if (!isFirstRequest) {
            isFirstRequest = true;
        } else {
            bookPage = 1;
            bookRequestGeneration++;
            requestBooks();
        }
    }

    private void initIntentDate() {
        // finish() only schedules the close: execution continues, acid is assigned (null here),
        // and initContentView goes on to build views and send requests.
        if (this.getIntent().getStringExtra("acid") == null) {
            finish();
        }
        acid = this.getIntent().getStringExtra("acid");
    }

    private void initView() {
        inflater = LayoutInflater.from(this);
        requestApi = new ActiviteApi();
        mDataRequest = new CommentApi();
        status_view = findViewById(R.id.status_view);
        title_name = (TextView) findViewById(R.id.title_name);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        layout_title_bg = findViewById(R.id.layout_title_bg);
        layout_content = (LinearLayout) findViewById(R.id.layout_contents);
        check_prize_line = findViewById(R.id.check_prize_line);
        prize_line = findViewById(R.id.prize_line);
        layout_check_prize = (RelativeLayout) findViewById(R.id.layout_check_prize);
        join_view = (TextView) findViewById(R.id.join_view);
        layout_detail = (FrameLayout) findViewById(R.id.layout_detail);
        scrollView = (CustomScrollView) findViewById(R.id.scrollView);
        background_image = (ImageView) findViewById(R.id.background_image);
        user_layout = (LinearLayout) findViewById(R.id.user_layout);
        title_view = (TextView) findViewById(R.id.title_view);
        content = (TextView) findViewById(R.id.content);
        count = (TextView) findViewById(R.id.count);
        back_icon = (ImageButton) findViewById(R.id.back_icon);
        layout_cooperate = (LinearLayout) findViewById(R.id.layout_cooperate);
        activite_type = (TextView) findViewById(R.id.activite_type);
        remaining_time = (TextView) findViewById(R.id.remaining_time);
        layout_prize = (LinearLayout) findViewById(R.id.layout_prize);
        check_prize = (TextView) findViewById(R.id.check_prize);
        layout_join_book = (LinearLayout) findViewById(R.id.layout_join_book);

        tipLay = (RelativeLayout) findViewById(R.id.tipLay);
        tipcancel = (ImageView) findViewById(R.id.tipcancel);
        tiptitle = (TextView) findViewById(R.id.tiptitle);
        tip1 = (TextView) findViewById(R.id.tipcontent1);
        tip2 = (TextView) findViewById(R.id.tipcontent2);
        mShareBtn = (ImageButton) findViewById(R.id.titlebar_right_ib);
        EventBus.getDefault().register(this);

        // Clearing the top byte keeps the RGB but sets alpha to zero, so the title starts
        // invisible; e.g. 0xFF333333 becomes 0x00333333. The scroll listener later restores the
        // alpha from the scroll offset.
        int color = title_name.getTextColors().getDefaultColor() & 0x00FFFFFF;
        title_name.setTextColor(color);

        // From KitKat on, the status bar is made translucent so content draws beneath it.
        // status_view is then sized to the status bar height and given a transparent background,
        // which the scroll listener makes opaque. mutate() keeps the alpha change from reaching
        // other users of the same drawable. Older versions simply hide the spacer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) status_view.getLayoutParams();
            llp.height = CommonTools.getStatusbarHeight(ActivitesDetailActivity.this);
            status_view.setLayoutParams(llp);

            if (status_view.getBackground() != null) {
                status_view.getBackground().mutate().setAlpha(0);
            }
        } else {
            status_view.setVisibility(View.GONE);
        }

        StatusBarUtil.StatusBarLightModeTxt(this);
        // The statistics key is unique per contest because it embeds acid.
        StatisticsUtil.reportPageView("android_ActivitesDetailActivity_" + acid);
        isInitView = true;
    }

    private void setListener() {
        tipcancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipLay.setVisibility(View.GONE);
            }
        });
        layout_check_prize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping before the detail response has been parsed does nothing.
                if (details == null) return;
                MobclickAgent.onEvent(ActivitesDetailActivity.this, "event_clickawards");
                Intent intent = new Intent(ActivitesDetailActivity.this, AwardsActivity.class);
                // AwardsActivity receives the full winner prize list as a parcelable extra.
                intent.putParcelableArrayListExtra("prizes", (ArrayList<? extends Parcelable>) details.getWinnerPrize());
                startActivity(intent);
            }
        });
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Past 255 px the title bar is fully opaque and the dark back and share icons are
                // used. Up to 255 the bar background stays hidden while the title text fades in,
                // because scrollY is shifted into the alpha byte. Example: scrollY = 128 gives
                // alpha 0x80, so the title is about half opaque; 255 is the largest value that
                // fits in that byte.
                if (scrollY > 255) {
                    layout_title_bg.setAlpha(1);
                    status_view.getBackground().mutate().setAlpha(255);

                    int color = title_name.getTextColors().getDefaultColor() & 0x00FFFFFF;
                    // OR-ing 0xff000000 forces full alpha while keeping the title's RGB.
                    color = color | 0xff000000;
                    title_name.setTextColor(color);

                    back_icon.setImageResource(R.mipmap.icon_nav_back_b);
                    mShareBtn.setImageResource(R.mipmap.icon_nav_share);
                } else {
                    back_icon.setImageResource(R.mipmap.icon_nav_back_s);
                    mShareBtn.setImageResource(R.mipmap.ico_share_shadow_40);
                    layout_title_bg.setAlpha(0);
                    status_view.getBackground().mutate().setAlpha(0);

                    int color = title_name.getTextColors().getDefaultColor() & 0x00FFFFFF;
                    color = (scrollY << 24) | color;
                    title_name.setTextColor(color);
                }

                // The bottom has been reached when the visible window's lower edge (scrollY plus
                // view height) meets the scrollable range. Paging happens only while the entry
                // list is shown and the last response reported more data.
                if (scrollView.getScrollY() + scrollView.getHeight() >= scrollView.computeVerticalScrollRange()) {
                    if (layout_join_book.getVisibility() == View.VISIBLE) {
                        if (bookDataHasNextPage) {
                            // Cleared before the request so that further scroll events at the
                            // bottom are ignored until the response sets it again.
                            bookDataHasNextPage = false;
                            showLoadingDialog(false);
                            requestBooks();
                        }
                    }
                }
            }
        });
        join_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StatisticsUtil.onEvent(ActivitesDetailActivity.this, "event_clickjoinanevent", "征文活动-我要参赛");
                StatisticsUtil.getReportPageAction("android_ActivitesDetailActivity_" + acid, "join_activity", acid, "");

                // Joining first checks that the user owns at least one work; the contest join
                // screen opens only if one exists.
                getBookList();
            }
        });
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(ActivitesDetailActivity.this, "event_share", "征文活动-点击分享");
                showSharePp();
            }
        });
    }

    private void getBookList() {
        showLoadingDialog();
        // Fetches the current writer's books with no parameters. An empty or unparseable list
        // produces a toast and keeps the user here; otherwise JoinAcActivity opens with the
        // contest id. done() hides the loading dialog shown just above.
        CommonHttpClient.requestData("writer/book/list", null, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult response) {
                List list = JsonArrayParser.parseNewBook(response.getData());
                if (list == null || list.size() < 1) {
                    showToast("您还没有作品，请先去创建作品", false);
                    return;
                }

                String acchid = acid;
                Intent intent = new Intent(ActivitesDetailActivity.this, JoinAcActivity.class);
                intent.putExtra("acid", acchid);
                startActivity(intent);
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                showToast("获取作品列表失败，请稍后再试", false);
            }
        });
    }


    /**
     * show the pop window
     */
    private void showSharePp() {
        // A new popup is built on every tap. Its click handler dismisses the popup first and then
        // acts on the tapped item's id; ids that match no case do nothing.
        mSharePopupWindow = new SimpleSharePopupWindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePopupWindow.dismiss();

                switch (v.getId()) {
                    case R.id.tv_copy: {
                        // The copied link is the API base address with the contest id appended as
                        // a query parameter.
                        AppUtils.copy(UrlAddress.PHP_BASE_V2_URL + "book/activity-detail?acid=" + acid);
                        showToast("复制成功", true);
                    }
                    break;
                    case R.id.tv_sina: {
                        // Each share target logs a share event with its own second argument before
                        // sharing. Only this target also checks that its app is installed and
                        // supported, and shows a toast when it is not.
                        AppUtils.sendUserShareLog(13, 0, acid, "");
                        if (UMShareAPI.get(ActivitesDetailActivity.this).isInstall(ActivitesDetailActivity.this, SHARE_MEDIA.SINA) && UMShareAPI.get(ActivitesDetailActivity.this).isSupport(ActivitesDetailActivity.this, SHARE_MEDIA.SINA)) {
                            share(SHARE_MEDIA.SINA);
                        } else {
                            showToast(getString(R.string.member_sina_install), false);
                        }
                    }
                    break;
                    case R.id.tv_wechat: {
                        AppUtils.sendUserShareLog(13, 1, acid, "");
                        share(SHARE_MEDIA.WEIXIN);
                    }
                    break;
                    case R.id.tv_frends: {
                        AppUtils.sendUserShareLog(13, 2, acid, "");
                        share(SHARE_MEDIA.WEIXIN_CIRCLE);
                    }
                    break;
                    case R.id.tv_qq: {
                        AppUtils.sendUserShareLog(13, 3, acid, "");
                        share(SHARE_MEDIA.QQ);
                    }
                    break;
                    case R.id.tv_qzone: {
                        AppUtils.sendUserShareLog(13, 4, acid, "");
                        share(SHARE_MEDIA.QZONE);
                    }
                    break;
                    default:
                        break;
                }
            }
        });

        mSharePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        // The popup is centred over the detail layout and raised by the navigation bar height so
        // that the bar does not cover it.
        mSharePopupWindow.showAtLocation((View) findViewById(R.id.layout_detail),
                Gravity.CENTER, 0,
                -AppUtils.getNavigationBarSize(this).y);
    }

    private void share(SHARE_MEDIA share_media) {
        // The shared card uses the cover, name and description from details, so nothing is shared
        // before those are loaded. The title is a hint string with the contest name appended. A
        // result code of 200 shows the success toast and any other code the failure toast.
        if (details == null) return;
        ShareUtils.shareActivityDetail(ActivitesDetailActivity.this, share_media, acid, details.getCover(),
                details.getName(), getResources().getString(R.string.essay_detail_hint1) + details.getName(),
                details.getDescription(), new OnShareCompleteListener() {
                    @Override
                    public void onShareComplete(SHARE_MEDIA platform, int code) {
                        if (code == 200) {
                            ActivitesDetailActivity.this.showToast("分享成功", true);
                        } else
                            ActivitesDetailActivity.this.showToast("分享失败", false);
                    }
                });
    }

    private void initData() {
        // Runs only after both the views and the parsed details exist. Because details is set only
        // from the network callback, this is the point where the loading dialog from
        // requestDetailData is dismissed.
        if (details == null || !isInitView) {
            return;
        }

        // 活动介绍内容，图片等
        initActiviteDesc();
        dismissLoadingDialog();
        layout_detail.setVisibility(View.VISIBLE);
        // end_time is read as seconds and scaled to milliseconds for comparison with the clock. A
        // future end means the contest is still open. Once it has ended, only the first prize's
        // size decides the layout: a missing or empty list, or a first prize with no winners,
        // leads to the placeholder rows. The third condition is the exact opposite of the second,
        // so it always holds when reached.
        if (Long.parseLong(details.getEnd_time()) * 1000 > System.currentTimeMillis()) {
            initStartingActvite();
        } else if ((details.getWinnerPrize() == null || details.getWinnerPrize().size() == 0) || details.getWinnerPrize().get(0).getSize() <= 0) {
            initNoPrize();
            // With no prize list at all, the award button also shows the no-prize text and is
            // disabled.
            if (details.getWinnerPrize() == null || details.getWinnerPrize().size() == 0) {
                check_prize.setText(getResources().getString(R.string.essay_no_prize));
                check_prize.setEnabled(false);
            }
        } else if (details.getWinnerPrize() != null && details.getWinnerPrize().size() > 0 && details.getWinnerPrize().get(0).getSize() > 0) {
            initPrizeView();
        }
    }

    /**
     * Open contest: the join button and award entry are shown, plus a countdown.
     */
    private void initStartingActvite() {
        activite_type.setText(getResources().getString(R.string.essay_activity_end));
        join_view.setVisibility(View.VISIBLE);
        // Footer handshake with initBook. If the books have already been rendered (isAddBooks),
        // the 40-dp spacer is added here after 500 ms. Otherwise isNeedAddSpace asks initBook to
        // add it after its books. The "footview" tag lets initBook remove the spacer before
        // appending the next page.
        if (layout_join_book != null && layout_join_book.getVisibility() == View.VISIBLE) {
            LogUtils.e("ACTDETAIL","需要添加空隙:" + isAddBooks);
            if (isAddBooks) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View viewSpace = LayoutInflater.from(ActivitesDetailActivity.this).inflate(R.layout.layout_space_40, null);
                        viewSpace.setTag("footview");
                        // The delayed task checks the container and the finishing state because
                        // onDestroy nulls layout_join_book.
                        if (layout_join_book != null && !isFinishing()) {
                            layout_join_book.addView(viewSpace);
                        }
                    }
                }, 500);
            } else {
                isNeedAddSpace = true;
            }
        }
        layout_check_prize.setVisibility(View.VISIBLE);
        remaining_time.setBackgroundResource(R.drawable.shape_round_blue_2);
        try {
            // Whole days left, by integer division of the remaining milliseconds by 86,400,000.
            // Example: 2.5 days left gives day = 2 and the "only 2 days" text. Less than a day but
            // more than one second uses the count 1; anything else uses 0. A non-numeric end time
            // is caught and leaves the text as it was.
            long day = (Long.parseLong(details.getEnd_time())
                    * 1000 - System.currentTimeMillis())
                    / (1000 * 60 * 60 * 24);
            if (day > 0) {
                remaining_time.setText(getString(R.string.essay_only) + day + getString(R.string.essay_day));
            } else if (Long.parseLong(details.getEnd_time())
                    * 1000 - System.currentTimeMillis() > 1000) {
                remaining_time.setText(getString(R.string.essay_only_, 1));
            } else {
                remaining_time.setText(getString(R.string.essay_only_, 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initActiviteDesc() {
        content.setText(details.getDescription());
        title_view.setText(details.getName());
        title_name.setText(details.getName());
        if (AppUtils.isImageUrlValid(details.getCover())) {
            Picasso.with(this).load(details.getCover()).into(background_image);
        }
        // One row per promoter. The first three indices also fire their own analytics event at
        // render time; further promoters are rendered without one.
        for (int i = 0; i < details.getPromote().size(); i++) {
            if (i == 0) {
                MobclickAgent.onEvent(this, "event_clickapartner1");
            } else if (i == 1) {
                MobclickAgent.onEvent(this, "event_clickapartner2");
            } else if (i == 2) {
                MobclickAgent.onEvent(this, "event_clickapartner3");
            }
            View viewCooperate = inflater.inflate(R.layout.item_activite_promote, null);
            ImageView promote_icon = (ImageView) viewCooperate.findViewById(R.id.promote_icon);
            TextView promote_name = (TextView) viewCooperate.findViewById(R.id.promote_name);
            promote_name.setText(details.getPromote().get(i).getName());
            String icon = details.getPromote().get(i).getIcon();
            if (AppUtils.isImageUrlValid(icon)) {
                Picasso.with(this).load(icon).error(R.mipmap.ic_launcher).into(promote_icon);
            }
            final int finalI = i;
            viewCooperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On tap, the Android-specific URL is opened if it is non-empty; otherwise the
                    // general URL is opened through an ACTION_VIEW intent.
                    String url = details.getPromote().get(finalI).getUrl();
                    String url_android = "";
                    if (!TextUtils.isEmpty(details.getPromote().get(finalI).getAndroid())) {
                        url_android = details.getPromote().get(finalI).getAndroid();
                    } else {
                        url_android = url;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_android));
                    startActivity(intent);
                }
            });
            layout_cooperate.addView(viewCooperate);
        }
        // Without a user list, the join count and avatars are skipped entirely.
        if (details.getUsers() == null) return;
        final List<User> users = details.getUsers();
        count.setText(getString(R.string.essay_join_count, details.getJoin_cnt()));
        user_layout.removeAllViews();
        int userSize = users.size();
        // At most five avatars are shown, each opening that user's personal page when tapped.
        if (userSize > 5) userSize = 5;

        for (int i = 0; i < userSize; i++) {
            View viewUser = inflater.inflate(R.layout.item_call_pagers_header_icon, null);
            CircleImageView header_icon = (CircleImageView) viewUser.findViewById(R.id.header_icon);
            final User user = details.getUsers().get(i);
            loadAuthorIcon(header_icon, user.getIcon(), user.getSex(), DisplayUtils.dip2px(20), DisplayUtils.dip2px(20));
            user_layout.addView(viewUser);
            header_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(ActivitesDetailActivity.this, "event_clickauser");
                    Intent intent = new Intent(ActivitesDetailActivity.this, PersonalCenterActivity.class);
                    intent.putExtra("key_column_name", "征文活动详情");
                    intent.putExtra("key_intent_id", user.getId());
                    startActivity(intent);
                }
            });
        }
        // The "more" marker depends on join_cnt, not on the size of the user list: a row with the
        // avatar hidden and the end image shown. Example: join_cnt = 8 gives five avatars followed
        // by the marker.
        if (details.getJoin_cnt() > 5) {
            View viewUser = inflater.inflate(R.layout.item_call_pagers_header_icon, null);
            CircleImageView header_icon = (CircleImageView) viewUser.findViewById(R.id.header_icon);
            ImageView iconend = (ImageView) viewUser.findViewById(R.id.end);
            header_icon.setVisibility(View.GONE);
            iconend.setVisibility(View.VISIBLE);
            user_layout.addView(viewUser);
        }
    }

    /**
     * The sex code "M" picks the boy placeholder and any other value the girl placeholder. An
     * invalid URL shows the placeholder directly; a valid one loads the image resized to width ×
     * height and falls back to the placeholder on error.
     */
    private void loadAuthorIcon(CircleImageView imageView, String icon, String sex, int width, int height) {
        if (AppUtils.isImageUrlValid(icon)) {
            Picasso.with(this).load(icon).resize(width, height).error(sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(imageView);
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
        }
    }

    /**
     * Builds the ended-contest prize list. A type of "book" shows the winning book and its author,
     * "review" shows the winning comment and its writer, and prizes with no winners show a
     * placeholder row. Any prize with more than one winner gets a "see all" link. Other types get
     * only that link.
     */
    private void initPrizeView() {
        final List<ActivitePrize> prizes = details.getWinnerPrize();
        if (prizes.size() <= 0) {
            prize_line.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < prizes.size(); i++) {
            BookCommentItemVIew bookCommentItemVIew = null;
            if (prizes.get(i).getWinner_type().equals("book")
                    ) {
                if (prizes.get(i).getSize() > 0) {
                    View viewPrize = inflater.inflate(R.layout.item_activite_prize, null);
                    TextView prize_type = (TextView) viewPrize.findViewById(R.id.prize_type);
                    TextView name_cp = (TextView) viewPrize.findViewById(R.id.name_cp);
                    TextView author_name = (TextView) viewPrize.findViewById(R.id.author_name);
                    CircleImageView author_icon = (CircleImageView) viewPrize.findViewById(R.id.author_icon);
                    final ImageView zalmelin_tag = (ImageView) viewPrize.findViewById(R.id.zalmelin_tag);
                    final ImageView zalmelin_hint = (ImageView) viewPrize.findViewById(R.id.zalmelin_hint);
                    ImageView user_level = (ImageView) viewPrize.findViewById(R.id.user_level);
                    final LinearLayout layout_zalmelin_comment = (LinearLayout) viewPrize.findViewById(R.id.layout_zalmelin_comment);
                    LinearLayout layout_book = (LinearLayout) viewPrize.findViewById(R.id.layout_book);
                    RelativeLayout layout_book_border = (RelativeLayout) viewPrize.findViewById(R.id.layout_book_border);
                    final View line = viewPrize.findViewById(R.id.line);
                    // With several winners, the row's divider is hidden because the "see all" row
                    // follows it.
                    if (prizes.get(i).getSize() > 1) {
                        line.setVisibility(View.GONE);
                    }
                    layout_book_border.setVisibility(View.VISIBLE);
                    viewPrize.findViewById(R.id.bottom_line).setVisibility(View.GONE);
                    prize_type.setText(prizes.get(i).getName()
                            + " " + prizes.get(i).getNumber() + getString(R.string.essay_ming));
                    name_cp.setText(prizes.get(i).getPrize());
                    layout_prize.addView(viewPrize);
                    // The author shown is the author of the first winning book. Tapping the tag
                    // shows a hint popup anchored to the comment area, and tapping the avatar
                    // opens the author's personal page.
                    final Author author = prizes.get(i).getBook().getAuthor();
                    if (author != null) {
                        author_name.setText(author.getName());
                        loadAuthorIcon(author_icon, author.getIcon(), author.getSex(), DisplayUtils.dip2px(54), DisplayUtils.dip2px(54));
                        zalmelin_tag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                zalmelin_hint.setVisibility(View.VISIBLE);
                                layout_zalmelin_comment.setBackgroundColor(Color.parseColor("#F5F5F5"));
                                ToolUtils.showPopupWindow(ActivitesDetailActivity.this, zalmelin_hint, layout_zalmelin_comment);
                            }
                        });
                        author_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(ActivitesDetailActivity.this, "event_award_clickauser");
                                Intent intent = new Intent(ActivitesDetailActivity.this, PersonalCenterActivity.class);
                                intent.putExtra("key_column_name", "征文活动详情");
                                intent.putExtra("key_intent_id", author.getId());
                                startActivity(intent);
                            }
                        });
                    }

                    BookReleaseItemView bookReleaseItemView = new BookReleaseItemView(this);
                    // The "winner" tag marks this book view as a winner entry.
                    bookReleaseItemView.setTag("winner");
                    bookReleaseItemView.initData(prizes.get(i).getBook());

                    layout_book.addView(bookReleaseItemView);
                } else {
                    View viewUnPrize = inflater.inflate(R.layout.item_activite_unprize, null);
                    TextView prize_type = (TextView) viewUnPrize.findViewById(R.id.prize_type);
                    TextView name_cp = (TextView) viewUnPrize.findViewById(R.id.name_cp);
                    TextView hint = (TextView) viewUnPrize.findViewById(R.id.hint);
                    prize_type.setText(prizes.get(i).getName()
                            + " " + prizes.get(i).getNumber() + "名");
                    name_cp.setText(prizes.get(i).getPrize());
                    hint.setText(getString(R.string.essay_hint2));
                    layout_prize.addView(viewUnPrize);
                }
            } else if (prizes.get(i).getWinner_type().equals(
                    "review")) {
                if (prizes.get(i).getSize() > 0) {
                    View viewPrize = inflater.inflate(R.layout.item_activite_prize, null);
                    TextView prize_type = (TextView) viewPrize.findViewById(R.id.prize_type);
                    TextView name_cp = (TextView) viewPrize.findViewById(R.id.name_cp);
                    TextView author_name = (TextView) viewPrize.findViewById(R.id.author_name);
                    CircleImageView author_icon = (CircleImageView) viewPrize.findViewById(R.id.author_icon);
                    final ImageView zalmelin_tag = (ImageView) viewPrize.findViewById(R.id.zalmelin_tag);
                    final ImageView zalmelin_hint = (ImageView) viewPrize.findViewById(R.id.zalmelin_hint);
                    ImageView user_level = (ImageView) viewPrize.findViewById(R.id.user_level);
                    final LinearLayout layout_zalmelin_comment = (LinearLayout) viewPrize.findViewById(R.id.layout_zalmelin_comment);
                    final View line = viewPrize.findViewById(R.id.line);
                    line.setVisibility(View.GONE);
                    prize_type.setText(prizes.get(i).getName()
                            + " " + prizes.get(i).getNumber() + getString(R.string.essay_ming));
                    name_cp.setText(prizes.get(i).getPrize());
                    layout_prize.addView(viewPrize);
                    // For review prizes, the displayed person is the comment's writer rather than
                    // a book author.
                    final User author = prizes.get(i).getComment().getUserInfo();
                    if (author != null) {
                        author_name.setText(author.getNickname());
                        loadAuthorIcon(author_icon, author.getIcon(), author.getSex(), DisplayUtils.dip2px(54), DisplayUtils.dip2px(54));
                        zalmelin_tag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                zalmelin_hint.setVisibility(View.VISIBLE);
                                layout_zalmelin_comment.setBackgroundColor(Color.parseColor("#F5F5F5"));
                                ToolUtils.showPopupWindow(ActivitesDetailActivity.this, zalmelin_hint, layout_zalmelin_comment);
                            }
                        });
                        author_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(ActivitesDetailActivity.this, "event_award_clickauser");
                                Intent intent = new Intent(ActivitesDetailActivity.this, PersonalCenterActivity.class);
                                intent.putExtra("key_column_name", "征文活动详情");
                                intent.putExtra("key_intent_id", author.getId());
                                startActivity(intent);
                            }
                        });
                    }
                    // The comment view receives the prize's comment together with the book it
                    // belongs to; its author section is hidden because the prize row above already
                    // shows the writer.
                    bookCommentItemVIew = new BookCommentItemVIew(this, "winner", layout_zalmelin_comment);
                    bookCommentItemVIew.initData(prizes.get(i).getComment(), prizes.get(i).getComment().getBook());
                    bookCommentItemVIew.hintAuthorView();
                    layout_prize.addView(bookCommentItemVIew);
                    // With one winner there is no "see all" row, so a 10-dp skin-coloured
                    // separator closes the block instead.
                    if (prizes.get(i).getSize() <= 1) {
                        View view = new View(this);
                        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((int) DisplayUtil.dpToPx(getResources(), 10f))));
                        view.setBackgroundColor(ResourceTransformUtils.getColor(R.color.color_eef1f3_1a1a1a));
                        layout_prize.addView(view);
                    }
                } else {
                    View viewUnPrize = inflater.inflate(R.layout.item_activite_unprize, null);
                    TextView prize_type = (TextView) viewUnPrize.findViewById(R.id.prize_type);
                    TextView name_cp = (TextView) viewUnPrize.findViewById(R.id.name_cp);
                    TextView hint = (TextView) viewUnPrize.findViewById(R.id.hint);
                    prize_type.setText(prizes.get(i).getName()
                            + " " + prizes.get(i).getNumber() + "名");
                    name_cp.setText(prizes.get(i).getPrize());
                    hint.setText(getString(R.string.essay_hint2));
                    layout_prize.addView(viewUnPrize);
                }
            }
            // The "see all" row opens JoinBookActivity for this prize's acpid, titled with the
            // prize name and winner count. Before that row, the comment view's bottom line is
            // hidden (it is null for book prizes). The analytics event depends on whether the
            // prize type is "book".
            if (prizes.get(i).getSize() > 1) {
                final int finalI = i;
                View viewSeeAll = inflater.inflate(R.layout.item_activite_see_all, null);
                TextView see_all = (TextView) viewSeeAll.findViewById(R.id.see_all);
                if (bookCommentItemVIew != null) {
                    bookCommentItemVIew.hintButtomLine();
                }
                see_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (prizes.get(finalI).getWinner_type().equals(
                                "book")) {
                            MobclickAgent.onEvent(ActivitesDetailActivity.this, "event_clickallbooks");
                        } else {
                            MobclickAgent.onEvent(ActivitesDetailActivity.this, "event_clickallcomments");
                        }
                        Intent intent = new Intent(ActivitesDetailActivity.this, JoinBookActivity.class);
                        intent.putExtra("acpid",prizes.get(finalI).getAcpid());
                        intent.putExtra("title",prizes.get(finalI).getName() + " " + prizes.get(finalI).getSize() + ActivitesDetailActivity.this.getString(R.string.essay_ming));
                        startActivity(intent);
                    }
                });
                layout_prize.addView(viewSeeAll);
            }
        }
        // The skin is applied after all prize rows have been added, so the new views pick up the
        // current theme.
        SkinManager.getInstance().applySkin(layout_prize, true);
    }

    private void initNoPrize() {
        // Every prize, whatever its type, is rendered as a placeholder row with the no-winner
        // hint.
        final List<ActivitePrize> prizes = details.getWinnerPrize();
        if (prizes == null) return;
        for (int i = 0; i < prizes.size(); i++) {
            View viewUnPrize = inflater.inflate(R.layout.item_activite_unprize, null);
            TextView prize_type = (TextView) viewUnPrize.findViewById(R.id.prize_type);
            TextView name_cp = (TextView) viewUnPrize.findViewById(R.id.name_cp);
            TextView hint = (TextView) viewUnPrize.findViewById(R.id.hint);
            prize_type.setText(prizes.get(i).getName()
                    + " " + prizes.get(i).getNumber() + getString(R.string.essay_ming));
            name_cp.setText(prizes.get(i).getPrize());
            hint.setText(getString(R.string.essay_hint2));
            layout_prize.addView(viewUnPrize);
        }
        SkinManager.getInstance().applySkin(layout_prize, true);
    }

    /**
     * Set by initBook once a page of books has been added. It tells initStartingActvite to add the
     * footer itself, and it stays true afterwards.
     */
    private boolean isAddBooks = false;
    /**
     * Set by initStartingActvite when the books are not yet in place. Because it stays true, every
     * later page re-adds the footer after initBook removes the old one, which keeps the spacer
     * last.
     */
    boolean isNeedAddSpace = false;
    /**
     * 报名的作品列表.
     */
    private void initBook(final List<BookItem> books) {
        // The container is null after onDestroy, so a late response renders nothing.
        if (layout_join_book == null) return;
        // Page 1 replaces the whole list, which is how a resume-triggered reload discards earlier
        // pages.
        if (bookPage == 1) {
            layout_join_book.removeAllViews();
        }
        LogUtils.e("ACTDETAIL","books.size():" + books.size());
        // A trailing "footview" spacer is removed so that the new books are appended before the
        // spacer rather than after it.
        if (layout_join_book.getChildCount() > 0 &&
                "footview".equals(layout_join_book.getChildAt(layout_join_book.getChildCount() - 1).getTag())) {
            layout_join_book.removeViewAt(layout_join_book.getChildCount() - 1);
        }

        // runOnUiThread runs the block at once when already on the main thread and otherwise posts
        // it there. Each book cell gets the contest id and the container it sits in, and is tagged
        // "activity".
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < books.size(); i++) {
                    LogUtils.e("ACTDETAIL","i:" + i);
                    NewBookCellItemView view = new NewBookCellItemView(ActivitesDetailActivity.this);
                    view.setAcid(acid);
                    view.initData(books.get(i), layout_join_book);
                    view.setTag("activity");
                    layout_join_book.addView(view);
                }
                LogUtils.e("ACTDETAIL","已经添加完书籍");
                // Second half of the footer handshake: add the spacer 500 ms later if it was
                // requested, otherwise record that the books are in place.
                if (isNeedAddSpace) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (layout_join_book != null) {
                                View viewSpace = LayoutInflater.from(ActivitesDetailActivity.this).inflate(R.layout.layout_space_40, null);
                                viewSpace.setTag("footview");
                                layout_join_book.addView(viewSpace);
                            }
                        }
                    }, 500);

                } else {
                    isAddBooks = true;
                }
            }
        });

        SkinManager.getInstance().applySkin(layout_join_book, true);
    }

    private void requestDetailData() {
        showLoadingDialog(false);
        requestApi.getActiviteDetailDate(acid, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean fromCache, ResponseResult response) {
                try {
                    // Gson maps the flat fields, then JsonArrayParser fills in the nested arrays
                    // from the same data. An exception leaves details as it was (null on the first
                    // load), in which case initData draws nothing.
                    details = GsonUtil.GsonToBean(response.getData().toString(), ActiviteDetail.class);
                    details = JsonArrayParser.parseActivityDetail(details, response.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                initData();
            }

            @Override
            public void done() {
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                // On failure the server message is shown as a toast and the detail section stays
                // hidden.
                CommonTools.showToast(ActivitesDetailActivity.this, msg, false);
            }
        });
    }

    private void requestBooks() {
        // The generation is captured at send time and compared in the callback.
        final int requestGeneration = bookRequestGeneration;
        requestApi.getActivityBooks(acid,bookPage, new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean fromCache, ListResponseResult response) {
                // Results that arrive after the screen starts finishing, or that belong to a list
                // since reloaded, are dropped.
                if (isFinishing() || requestGeneration != bookRequestGeneration) {
                    return;
                }
                ArrayList<BookItem> books = null;
                try {
                    Gson gson = new Gson();
                    // The response data is turned into a string and parsed by Gson as a list of
                    // BookItem; a parse failure leaves books null.
                    String strBooks = response.getData() + "";
                    books = gson.fromJson(strBooks, new TypeToken<List<BookItem>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A non-empty page re-enables scroll paging and an empty or unparseable one
                // disables it.
                if (books == null || books.size() == 0) {
                    bookDataHasNextPage = false;
                } else {
                    bookDataHasNextPage = true;
                }
                if (books == null) {
                    requestBookNoData();
                    return;
                }
                // An empty first page shows the no-data placeholder. An empty later page still
                // goes through initBook and bumps bookPage; e.g. an empty page 3 leaves bookPage
                // at 4, and no further request follows because the flag is now false.
                if (bookPage == 1 && books.size() < 1) {
                    requestBookNoData();
                    return;
                }
                // 根据后台数据初始化参赛作品列表
                initBook(books);
                bookPage++;
            }

            @Override
            public void done() {
                // This dismisses the dialog shown by the scroll listener before paging.
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                CommonTools.showToast(ActivitesDetailActivity.this, msg, false);
            }
        });
    }

    private void requestBookNoData() {
        // Only page 1 gets the placeholder, which replaces any rows and marks the container's tag
        // false; for later pages only the flag changes.
        bookDataHasNextPage = false;
        if (bookPage == 1) {
            layout_join_book.removeAllViews();
            layout_join_book.setTag(false);
            View viewNoData = inflater.inflate(R.layout.item_no_data, null);
            TextView content = (TextView) viewNoData.findViewById(R.id.content);
            content.setText(getString(R.string.essay_hint3));
            layout_join_book.addView(viewNoData);
        }
    }


    /**
     * The overlay is shown first, then the window's drawing cache is captured and cropped below
     * the content top (from getOtherHeight), and the blurred crop becomes the overlay's
     * background. Errors are caught as well as Exceptions, so a failed capture leaves the overlay
     * shown without a blurred background.
     */
    private void applyBlur() {
        tipLay.setVisibility(View.VISIBLE);
        try {
            View decorView = getWindow().getDecorView();
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache(true);
            Bitmap bitmap = decorView.getDrawingCache();
            int top = getOtherHeight();
            bitmap = Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), bitmap.getHeight() - top);
            blur(bitmap, tipLay);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void blur(Bitmap bkg, View view) {
        // The blur works on a copy scaled down by a factor of 8 with radius 20. Example: a
        // 1080×1920 view yields a 135×240 bitmap, so the blur processes 1/64 of the pixels.
        float radius = 20;
        float scaleFactor = 8;

        Bitmap overlay = Bitmap.createBitmap(
                (int) (view.getMeasuredWidth() / scaleFactor),
                (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(overlay);
        // The translation by the view's scaled position, followed by the 1/8 scale, maps the
        // capture so that the part under the view fills the small bitmap; FILTER_BITMAP_FLAG
        // smooths the downscale.
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
                / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        // View.setBackground needs API 16, which is why NewApi is suppressed on this method.
        view.setBackground(new BitmapDrawable(getResources(), overlay));
    }

    private int getOtherHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The sum statusBarHeight + (contentViewTop − statusBarHeight) reduces to contentViewTop.
        // Example: a 72-px status bar and content starting at 200 give otherHeight 128 and a
        // result of 200.
        int statusBarHeight = frame.top;
        int contentViewTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int otherHeight = contentViewTop - statusBarHeight;
        return statusBarHeight + otherHeight;
    }


    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        if ("HOTINFI".equals(event.type)) {
            if (hasWindowFocus()) {
                tiptitle.setText(getString(R.string.essay_hot));
                tip1.setText(getString(R.string.essay_hint5));
                tip2.setText(getString(R.string.essay_hint6));
                tipLay.setVisibility(View.VISIBLE);
                applyBlur();
            }
        }
    }

    @Override
    public void onDestroy() {
        // EventBus is unregistered first so that no event reaches a destroyed screen. The
        // containers are then nulled and isInitView cleared, so the delayed footer tasks, initBook
        // and initData all return early.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        setContentView(R.layout.view_recommend_empty);
        ShareUtils.onShareActivityDestory(this);
        isInitView = false;
        layout_content = null;
        layout_detail = null;
        layout_join_book = null;
        layout_prize = null;
        scrollView = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded so that the share helper can complete shares that went
        // through another app.
        ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
    }
}
