/*
 * Shows one chapter of a serialized book in a single RecyclerView, with its marks, comments,
 * gifts, recommendations and a slide-down chapter catalog, and handles liking, commenting,
 * sharing, paying and reading progress. initContentView builds the views and then fires parallel
 * requests. checkSuccess tallies their completions, and the fourth hides the loader, wires the
 * listeners through onRequestBookSuccess and loads recommendations. Both chapter-switch paths call
 * leaveChapter first, which ends the read-time session and saves the scroll position under the old
 * cid, and then getChapterDetail reloads everything for the new chapter. Fields such as
 * currentChapter, cid, index, touch, go_num and isRichLoaded are shared by these callbacks and
 * reset on each switch. The lists handed to ChapterDetailAdapter are owned here and refilled in
 * place, so a notify is enough for the adapter to see new data.
 */
package com.zalmelin.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.activity.AddBookListActivity;
import com.app.bookend.bean.BookListBean;
import com.app.bookend.event.EventBookGift;
import com.app.booklibrary.reader.RichTextView;
import com.zalmelin.app.R;
import com.zalmelin.app.adapter.Bookends;
import com.zalmelin.app.adapter.ChapterDetailAdapter;
import com.zalmelin.app.adapter.ChapterReadAdapter;
import com.zalmelin.app.api.BookService;
import com.zalmelin.app.api.ChapterLogService;
import com.zalmelin.app.api.ChapterService;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookActivityBean;
import com.zalmelin.app.bean.BookGifts;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.bean.Gifts;
import com.zalmelin.app.bean.MarkResult;
import com.zalmelin.app.bean.MyBook;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.api.NewBookApi;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.DraftDao;
import com.zalmelin.app.data.db.MyBookDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Draft;
import com.zalmelin.app.data.tool.GsonUtil;
import com.zalmelin.app.dialog.CommentInputDialog;
import com.zalmelin.app.dialog.MarkGuideDialog;
import com.zalmelin.app.dialog.ReportReasonDialog;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.dialog.WifiDialog;
import com.zalmelin.app.interfac.BookDetailClickListener;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.model.ChapterMode;
import com.zalmelin.app.model.ChapterWorksMode;
import com.zalmelin.app.model.ReadProgress;
import com.zalmelin.app.model.ReadTime;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.JavaRequestParemUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.NumberUtil;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.ReadUpdateEvent;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.utils.StatusBarUtil;
import com.zalmelin.app.view.BookPicView;
import com.zalmelin.app.view.ChapterMorePopupWindow;
import com.zalmelin.app.view.ChapterPayView;
import com.zalmelin.app.view.DoubleScaleImageView;
import com.zalmelin.app.view.MarkCommentPWindow;
import com.zalmelin.app.view.MarkMorePopupWindow;
import com.zalmelin.app.view.SharePopupWindow;
import com.zalmelin.app.view.animator.PeriscopeLayout;
import com.zalmelin.app.view.CustomLinearLayoutManager;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.zalmelin.app.widget.pullrecyclerview.RecyclerViewUtils;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterDetailActivity extends BaseActivity implements ChapterPayView.PaymentListener {
    /**
     * Latest book activity from getChapterDetail. An active discount (status 1) of type 7 keeps
     * the content scrollable even when the chapter is paid and not yet bought.
     */
    private BookActivityBean bookActivityBean;
    /**
     * Loaded book, or null until getBookDetail succeeds. Many handlers return early while it is
     * null.
     */
    private Book bookDetail;
    private Context context = this;

    /**
     * Holds at most the one loaded book. The same list instance is given to ChapterDetailAdapter,
     * so it is cleared and refilled rather than replaced.
     */
    private ArrayList<Book> bookdetailList = new ArrayList<Book>();

    /**
     * 无法加载时显示
     */
    private RelativeLayout recommend_empty;
    /**
     * cid is the chapter on screen. It changes only when the new chapter's info arrives, in
     * setCurrentChapterInfo, which is why leaveChapter must run before a switch: it reports under
     * the old cid.
     */
    private String cid, bookId;
    private TextView hint;
    private RelativeLayout rl_like, rl_comment;
    private TextView tv_like, tv_comment, tv_share;
    /**
     * Start position given by the caller. -1 means none, and then the saved progress is queried
     * and may be jumped to. Both chapter-switch paths reset it to -1.
     */
    private int snum = -1;
    private RelativeLayout rl_tranpic;
    private DoubleScaleImageView iv_tranpic;
    private String from;

    private RelativeLayout rl_giftview;
    private LinearLayout layout_gifts;
    private ImageView giftview_cancel;
    private TextView tv_allgiftnum, tv_allprise;
    private Draft draft;
    private DraftDao draftDao;

    private BookPicView createPicView;

    /**
     * First paragraph text and image reported by the adapter through onCallbackFirstPContent. They
     * are used as share content and share thumbnail.
     */
    private String currentFPContent = "";
    private String currentFImg = "";

    private CommentApi mDataRequest;
    private NewBookApi bookApi = new NewBookApi();
    /**
     * Same chapters as chapterList, filled by getChapterList, but handed to the content adapter
     * instead of the catalog.
     */
    private ArrayList<Chapter> mChapters = new ArrayList<Chapter>();
    private Chapter currentChapter;

    private RecyclerView rv_bookdetail;
    private Bookends mAdapter;
    private ChapterDetailAdapter chapterDetailAdapter;
    private CustomLinearLayoutManager layoutManager;
    private ArrayList<Comment> wonderFulComments = new ArrayList<>();
    private ArrayList<BookItem> bookRecommendList = new ArrayList<>();
    private List<BookListBean> bookListList = new ArrayList<BookListBean>();
    /**
     * 刷新控件
     */
    public SwipeRefreshLayout mRefreshLayout;

    private View status_view;
    private RelativeLayout rl_bar;
    private DoubleScaleImageView iv_origin_cover;
    private RelativeLayout rl_origin_cover;
    private View itemFooter;

    private TextView tv_chapter_name;
    private RecyclerView chapter_recycler_view;
    private ImageView more_iv;
    private LinearLayout ll_createpic;
    private RelativeLayout rl_back;

    private TextView tv_measure;
    private ImageView iv_chapter_guide;
    private LinearLayout ll_chapter_list;
    private ImageView iv_setting_guide;
    private Button reset;
    private int readTimeId;
    private CommentInputDialog replyDialog;
    private LinearLayout ll_bot;
    private ImageView iv_gotop;
    private ChapterReadAdapter chapterAdapter;
    private List<Chapter> chapterList = new ArrayList<>();
    private LinearLayoutManager chapterLayoutManager;
    /**
     * Sort value of the current chapter, kept as a string. It is passed to the catalog adapter as
     * its highlight and used as a catalog position in scorlltoIndex.
     */
    private String index = "";
    private ChapterPayView chapterPayView;

    /**
     * One fade-in shared by the cover preview and the large image viewer. initView sets its
     * duration and fill.
     */
    public AlphaAnimation showAnimation = new AlphaAnimation(0, 1);
    /**
     * Gift icons indexed by gift tier minus one: tier 1 maps to the first of these eight drawables
     * and tier 8 to the last.
     */
    private int[] mDonateArray = {R.mipmap.icon_donate_haoliang, R.mipmap.icon_donate_xiaoxinxin, R.mipmap.icon_donate_xihuan_b, R.mipmap.icon_donate_qiugengxin, R.mipmap.icon_donate_memeda_b, R.mipmap.icon_donate_666, R.mipmap.icon_donate_chuoxinle, R.mipmap.icon_donate_tianlalu};
    private GestureDetectorCompat gestureDetector;
    /**
     * Guards SHARE_MEDIA.SINA sharing. It is cleared when that share starts and set again on any
     * SINA completion, or when the client is missing, so taps in between are ignored.
     */
    private boolean sinaIsComplete = true;

    @Override
    protected void initContentView(Bundle bundle) {
        setContentView(R.layout.chapterdetail_layout);
        // Reads the intent extras: book id, chapter id, start position and the caller tag that the
        // more menu's detail entry checks. When "book_id" is empty, the book id falls back to the
        // "id" extra.
        bookId = getIntent().getStringExtra("book_id");
        cid = getIntent().getStringExtra("cid");
        snum = getIntent().getIntExtra("snum", -1);
        from = getIntent().getStringExtra("from");
        if (TextUtils.isEmpty(bookId) && getIntent() != null) {
            bookId = getIntent().getStringExtra("id");
        }
        setNoFitsSystemWindows();
        // Registered before any request is sent, so events posted during loading are received.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The views and both adapters must exist before the requests below, because every request
        // callback writes into them.
        initView();
        requestBaseData();
        getCommentData();
        addReadHistroy();

        // With a non-default skin, the pay image is hidden but keeps its space.
        if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
            findViewById(R.id.pay_image).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Starts the four requests that checkSuccess counts: chapter info (inside getChapterDetail),
     * book detail, gifts and the chapter list. The loading dialog stays up until the fourth
     * completes or the book request fails.
     */
    private void requestBaseData() {
        showLoadingDialog();
        getChapterDetail(cid);

        getBookDetail(bookId, true);
        getBookGifts();
        getChapterList(bookId);
    }

    private void getCommentData() {
        // Reset so that checkReviewsSuccess redraws only after both the hot and the full review
        // lists of this chapter have arrived.
        requestReviewCount = 0;
        getHotReviews(bookId, cid);
        getAllReviews(bookId, cid, false);
    }

    /**
     * Called once from checkSuccess when the initial load completes, so recommendations wait for
     * the book and chapter data.
     */
    private void requestRecommendData() {
        getRecommendBooks(bookId);
        getRecommendBookListList();
    }

    //点击图片查看大图
    private void showLargeImg(String img) {
        // Runs on the UI thread because it touches views and starts Picasso. The Target is kept in
        // largeTarget because Picasso holds targets only weakly; a local target could be collected
        // before the bitmap arrives.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
                if (largeTarget == null) {
                    largeTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            dismissLoading();
                            rl_tranpic.setVisibility(View.VISIBLE);
                            // If setting or animating the bitmap throws, including an Error such
                            // as running out of memory, the overlay is hidden instead.
                            try {
                                iv_tranpic.setImageBitmap(bitmap);
                                iv_tranpic.startAnimation(showAnimation);
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                                rl_tranpic.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable drawable) {
                            dismissLoading();
                            rl_tranpic.setVisibility(View.GONE);
                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {

                        }
                    };
                }
                Picasso.with(ChapterDetailActivity.this).load(img).into(largeTarget);
            }
        });

    }


    /**
     * Applies the current chapter to the UI: cid, index, catalog highlight, like button and
     * comment count. It does nothing while no chapter is loaded. updateChapterInfo passes the
     * field itself, so the assignment keeps the same object.
     */
    private void setCurrentChapterInfo(Chapter currentChapter) {

        if (this.currentChapter == null)
            return;
        this.currentChapter = currentChapter;

        cid = this.currentChapter.getCid();
        index = this.currentChapter.getSort();
        chapterAdapter.setIndex(index);
        refreshFavimg();
        // Shows the fixed label when the review count is empty or "0"; otherwise it shows the
        // count through AppUtils.convertNum, for example "12" becomes convertNum(12). The same
        // count is then passed to the adapter as a number.
        tv_comment.setText(TextUtils.isEmpty(this.currentChapter.getReview_cnt()) || this.currentChapter.getReview_cnt().equals("0") ? "评论" : AppUtils.convertNum(Integer.valueOf(this.currentChapter.getReview_cnt())));
        if (chapterDetailAdapter != null)
            chapterDetailAdapter.setReview_count(NumberUtil.toInt(this.currentChapter.getReview_cnt()));
    }

    /**
     * Scrolls the catalog so the current chapter is at the top. The sort value is used directly as
     * an adapter position and that row is redrawn. Only a value equal to the list size is pulled
     * back to the last row: with 10 chapters, sort "10" scrolls to position 9. A non-numeric sort
     * becomes 0.
     */
    private void scorlltoIndex() {

        RecyclerView.LayoutManager layoutManager = this.chapter_recycler_view.getLayoutManager();
        if (layoutManager instanceof android.support.v7.widget.LinearLayoutManager) {
            int i = NumberUtil.toInt(index, 0);
            this.chapter_recycler_view.getAdapter().notifyItemChanged(i);
            if (i == this.chapterList.size()) {
                i = this.chapterList.size() - 1;
            }
            ((android.support.v7.widget.LinearLayoutManager) layoutManager).scrollToPositionWithOffset(i, 0);
        }
    }

    private Target largeTarget;

    private void initView() {
        hint = (TextView) findViewById(R.id.hint);
        rl_giftview = (RelativeLayout) findViewById(R.id.rl_giftview);
        tv_allgiftnum = (TextView) findViewById(R.id.tv_allgiftnum);
        tv_allprise = (TextView) findViewById(R.id.tv_allprise);
        layout_gifts = (LinearLayout) findViewById(R.id.layout_gifts);
        giftview_cancel = (ImageView) findViewById(R.id.giftview_cancel);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setmHasPullRefresh(false);

        rv_bookdetail = (RecyclerView) findViewById(R.id.rv_bookdetail);
        tv_measure = (TextView) findViewById(R.id.tv_measure);

        ll_createpic = (LinearLayout) findViewById(R.id.ll_createpic);
        rl_like = (RelativeLayout) findViewById(R.id.rl_like);
        tv_like = (TextView) findViewById(R.id.tv_like);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_share = (TextView) findViewById(R.id.tv_share);
        iv_gotop = (ImageView) findViewById(R.id.iv_gotop);

        periscope = (PeriscopeLayout) findViewById(R.id.periscope);
        rl_bar = (RelativeLayout) findViewById(R.id.rl_bar);
        status_view = findViewById(R.id.status_view);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        more_iv = (ImageView) findViewById(R.id.more_iv);


        rl_origin_cover = (RelativeLayout) findViewById(R.id.rl_origin_cover);
        iv_origin_cover = (DoubleScaleImageView) findViewById(R.id.iv_origin_cover);
        recommend_empty = (RelativeLayout) findViewById(R.id.tag_empty);
        reset = (Button) findViewById(R.id.reset);

        ll_chapter_list = (LinearLayout) findViewById(R.id.ll_chapter_list);
        chapter_recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        tv_chapter_name = (TextView) findViewById(R.id.tv_chapter_name);
        ll_bot = (LinearLayout) findViewById(R.id.ll_bot);
        iv_setting_guide = (ImageView) findViewById(R.id.iv_setting_guide);
        iv_chapter_guide = (ImageView) findViewById(R.id.iv_chapter_guide);
        rl_tranpic = (RelativeLayout) findViewById(R.id.rl_tranpic);
        iv_tranpic = (DoubleScaleImageView) findViewById(R.id.iv_tranpic);
        // Tapping either the dark overlay or the image closes the viewer and drops the bitmap
        // reference.
        rl_tranpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_tranpic.setImageBitmap(null);
                rl_tranpic.setVisibility(View.GONE);
            }
        });
        iv_tranpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_tranpic.setImageBitmap(null);
                rl_tranpic.setVisibility(View.GONE);
            }
        });
        // The fade lasts one second and stays at full opacity afterwards.
        showAnimation.setDuration(1000);
        showAnimation.setFillAfter(true);
        // From KitKat on, the status bar is translucent, so status_view is sized to the status bar
        // height to keep content clear of it. Its color depends on whether light status-bar mode
        // could be set, and its background starts fully transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) status_view.getLayoutParams();
            params.height = CommonTools.getStatusbarHeight(this);
            status_view.setLayoutParams(params);

            if (isUpdateStatusBarSuccess()) {
                status_view.setBackgroundColor(Color.WHITE);

            } else {
                status_view.setBackgroundColor(Color.BLACK);
            }
            status_view.getBackground().mutate().setAlpha(0);
        } else {
            status_view.setVisibility(View.GONE);
        }
        StatusBarUtil.StatusBarLightModeTxt(this);
        // The content list is built before the pay view, and both before any request, since the
        // callbacks use layoutManager, mAdapter and chapterPayView.
        initRecyclerView();
        initPayView();

    }

    private MarkGuideDialog markGuideDialog;

    /**
     * First of a chain of one-time guides that starts once the chapter text is laid out: the mark
     * dialog, then the chapter-select overlay, then the settings overlay, then the read guide
     * inside the adapter. Each step checks its preference flag and goes straight to the next when
     * its guide is not due.
     */
    private void initMarkGuideView() {
        if (isFinishing()) {
            return;
        }
        boolean showFirstRead = GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.GUIDE_MARK);

        if (showFirstRead) {
            if (markGuideDialog == null) {
                markGuideDialog = new MarkGuideDialog(this);
            }
            // Dismissing the dialog in any way continues the chain.
            markGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    initChapterSelectGuide();
                }
            });
            if (!isFinishing()) {
                markGuideDialog.show();
            }
        } else {
            initChapterSelectGuide();
        }
    }

    /**
     * Shows the catalog overlay and waits for a tap on it. If that guide is not due, it moves on
     * to the settings guide.
     */
    private void initChapterSelectGuide() {
        if (isFinishing()) {
            return;
        }
        boolean showChapterSelect = GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.GUIDE_CHAPTER_SELECT);
        if (showChapterSelect) {
            iv_chapter_guide.setVisibility(View.VISIBLE);
            iv_chapter_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissChapterSelectGuide();
                }
            });
        } else {
            iv_chapter_guide.setVisibility(View.GONE);
            initSettingGuideView();
        }
    }

    /**
     * Acts only while the overlay is visible, so repeated calls are harmless. It stores that the
     * guide was seen and continues the chain. Opening the catalog also counts as seeing it.
     */
    private void dismissChapterSelectGuide() {
        if (isFinishing()) {
            return;
        }
        if (iv_chapter_guide.getVisibility() == View.VISIBLE) {
            iv_chapter_guide.setVisibility(View.GONE);
            GuidePreferenceUtils.updateGuideData(this, GuidePreferenceUtils.GUIDE_CHAPTER_SELECT, false);
            initSettingGuideView();
        }
    }

    /**
     * Shows the settings overlay and waits for a tap. If that guide is not due, it goes on to the
     * read guide and the adapter's follow guide.
     */
    private void initSettingGuideView() {
        if (isFinishing()) {
            return;
        }
        boolean showSetting = GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.GUIDE_READ_SETTING);
        if (showSetting) {
            iv_setting_guide.setVisibility(View.VISIBLE);
            iv_setting_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSettingGuideView();
                }
            });
        } else {
            iv_setting_guide.setVisibility(View.GONE);
            initReadGuide();
            if (chapterDetailAdapter != null) {
                chapterDetailAdapter.setFollowGuide();
            }
        }
    }

    /**
     * Acts only while the overlay is visible. Opening the more menu also counts as seeing this
     * guide, which is why that click calls here first.
     */
    private void dismissSettingGuideView() {
        if (isFinishing()) {
            return;
        }

        if (iv_setting_guide.getVisibility() == View.VISIBLE) {
            iv_setting_guide.setVisibility(View.GONE);
            GuidePreferenceUtils.updateGuideData(this, GuidePreferenceUtils.GUIDE_READ_SETTING, false);
            initReadGuide();
            if (chapterDetailAdapter != null) {
                chapterDetailAdapter.setFollowGuide();
            }
        }
    }

    /**
     * Passes whether the number-click guide is still due. It relies on chapterDetailAdapter, which
     * initRecyclerView creates before any guide can run.
     */
    private void initReadGuide() {
        boolean clickNumGuide = GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.GUIDE_NUM_CLICK);
        chapterDetailAdapter.setReadGuide(false, clickNumGuide);
    }

    private void initPayView() {
        // The pay view starts hidden, and this activity receives its payment callbacks through the
        // PaymentListener methods at the end of the class.
        chapterPayView = (ChapterPayView) findViewById(R.id.pay_view);
        chapterPayView.setVisibility(View.GONE);
        chapterPayView.setPaymentListener(this);
    }


    public void getBookGifts() {
        getBookGifts(false);
    }

    /**
     * Loads the book's gift summary. Whenever data arrives the adapter is told rewards are open,
     * but gifts are stored and the popup built only when the total count is positive and the list
     * is non-empty. With isRefush the whole list is redrawn, as after a gift event. checkSuccess
     * is counted when the request is sent, not when it is answered.
     */
    public void getBookGifts(final boolean isRefush) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getBookGifs(bookId), new RequestListner<BookGifts>(BookGifts.class) {
            @Override
            public boolean onSuccess(BookGifts data) throws Exception {
                if (data != null) {
                    chapterDetailAdapter.setOpenReward(true);
                    // A zero count or an empty list leaves any earlier gift data in the adapter
                    // untouched.
                    if (Integer.parseInt(data.getAll_cnt()) > 0 && data.getList().size() > 0) {
                        chapterDetailAdapter.setBookGifts(data);
                        initGiftView(data);
                        if (isRefush) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    return true;
                }
                return true;
            }

            @Override
            public void onEnd(ResultMessage rm) {
                super.onEnd(rm);

            }
        });
        checkSuccess();
    }

    /**
     * Fills the gift popup: totals at the top and one inflated cell per gift, showing its title
     * and count, with selection box and price hidden. Returns early for a null or empty list.
     */
    private void initGiftView(BookGifts giftsBean) {
        if (giftsBean == null || giftsBean.getList() == null || giftsBean.getList().size() == 0) {
            return;
        } else {
            tv_allgiftnum.setText(getString(R.string.bookdetail_hasincomegittcnt, "" + giftsBean.getAll_cnt()));
            tv_allprise.setText(getString(R.string.bookdetail_coinprice, "" + giftsBean.getAll_coin()));
            layout_gifts.removeAllViews();
            if (giftsBean.getList().size() > 0) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout_gifts.getLayoutParams();
                // Each cell is taken as 105dp wide. If all of them fit within the screen width the
                // row is centered, otherwise gravity is cleared; for example, 3 gifts need 315dp.
                if (DisplayUtil.dpToPx(105) * giftsBean.getList().size() < DisplayUtil.getScreenWidth()) {
                    params.gravity = Gravity.CENTER;
                } else {
                    params.gravity = Gravity.NO_GRAVITY;
                }
                layout_gifts.setLayoutParams(params);
            }
            for (int i = 0; i < giftsBean.getList().size(); i++) {
                Gifts gifts = giftsBean.getList().get(i);
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_reward_gif_content, null);
                TextView reward_coin = (TextView) itemView.findViewById(R.id.reward_coin);
                TextView gif_name = (TextView) itemView.findViewById(R.id.gif_name);
                ImageView gif_view = (ImageView) itemView.findViewById(R.id.gif_view);
                ImageView checkbox = (ImageView) itemView.findViewById(R.id.checkbox);
                checkbox.setVisibility(View.GONE);
                gif_name.setText(gifts.getTitle() + " x" + gifts.getCnt());
                reward_coin.setVisibility(View.GONE);
                // Tier is 1-based, so tier "1" shows mDonateArray[0]. A tier above 8 leaves the
                // icon empty.
                int index = Integer.parseInt(gifts.getTier()) - 1;
                if (index < mDonateArray.length) {
                    gif_view.setImageResource(mDonateArray[index]);
                }
                layout_gifts.addView(itemView);
            }
            // The skin is applied after all cells are added, so the newly inflated views take the
            // current skin too.
            SkinManager.with(layout_gifts).applySkin(true);
        }
    }

    private String commentContent;

    private void showGiftContent() {
        rl_giftview.setVisibility(View.VISIBLE);
    }

    /**
     * Wires every listener. It runs from onBookLoadDone, after each book load ends. Listeners
     * before the bookDetail check are attached even after a failed load, so retry, refresh, back
     * and share work then; the rest wait for a loaded book.
     */
    private void initListener() {
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry needs a network connection; without one it only shows a toast.
                if (!AppUtils.isNetworkAvailable()) {
                    showToast(getString(R.string.data_err_connect_service), false);
                    return;
                }
                resetLayoutView();
            }
        });
        recommend_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh resets both completion counters and reloads gifts, book detail
                // and book lists. The chapter content and the chapter list are not requested again,
                // so, as in resetLayoutView, the loading counter starts at 2.
                requestCount = 2;
                requestReviewCount = 0;
                getBookGifts();
                getBookDetail(bookId, false);
                getRecommendBookListList();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });

        // Progress is saved before finish because onStop skips leaveChapter while the activity is
        // finishing.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveChapter();
                finish();
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sharing needs the book for its tags, author and title.
                if (bookDetail != null) {
                    StatisticsUtil.onEvent(context, "serialinfor_down_share", "连载章节详情页-底部导航栏，点击分享icon");
                    showHotWindow();
                }
            }
        });
        if (bookDetail == null)
            return;
        rl_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favorite();
            }
        });
        more_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSettingGuideView();
                showReportView();
            }
        });
        rv_bookdetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Shows the go-to-top button once the first visible item is past position 0.
                if (layoutManager.findFirstVisibleItemPosition() > 0) {
                    iv_gotop.setVisibility(View.VISIBLE);
                } else {
                    iv_gotop.setVisibility(View.GONE);
                }

                // Scrolling up sets touch, so a late progress jump no longer moves the page.
                // Scrolling down marks ispush for the statistics event.
                if (dy < 0) {
                    touch = true;
                } else if (dy > 0) {
                    ispush = true;
                }
                // Once the text is laid out, moves of 20px or more toggle the bottom bar: upward
                // shows it and downward hides it. For example, dy -25 shows it, while dy 10 does
                // nothing.
                if (isRichLoaded) {
                    if (Math.abs(dy) < 20)
                        return;

                    if (dy < 0) {
                        showBottomBar();
                    } else if (dy > 0) {
                        hintBottomBar();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the push statistic is sent if a downward scroll happened.
                // touch is set on every state change, so even a drag that barely moves blocks the
                // pending progress jump.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (ispush) {
                        StatisticsUtil.onMobEvent("serialinfor_follow_push");
                    }
                }
                touch = true;
            }
        });
        iv_gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the chapter text and brings back the bottom bar, which downward
                // scrolling may have hidden.
                rv_bookdetail.scrollToPosition(0);
                showBottomBar();
            }
        });
        rl_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable() && bookDetail != null) {
                    StatisticsUtil.onEvent(context, "serialinfor_down_review", "连载章节详情页-底部导航栏，点击评论icon");
                    // With no reviews on the book, the input dialog opens. If
                    // RecyclerViewUtils.canScrollToComment allows it, the list scrolls to item 1.
                    // Otherwise the full comment list for this chapter opens.
                    if (bookDetail.getReview_count() == 0) {
                        showCommentWindow();
                    } else if (RecyclerViewUtils.canScrollToComment(layoutManager, 1, 2)) {
                        layoutManager.scrollToPositionWithOffset(1, 0);
                    } else if (currentChapter != null) {
                        JumpUtils.gotoCommentListActivity(ChapterDetailActivity.this, bookDetail.getBid(), bookDetail.getBook_type(), currentChapter.getCid());
                    }
                } else {
                    showToast(getString(R.string.err_network), false);
                }
            }
        });
        findViewById(R.id.comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentWindow();
            }
        });

        iv_origin_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_origin_cover.setVisibility(View.GONE);
            }
        });
        giftview_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_giftview.setVisibility(View.GONE);
            }
        });
        rl_giftview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_chapter_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the catalog, and the arrow icon follows its state. Opening it also ends
                // the chapter-select guide and scrolls to the current chapter.
                if (ll_chapter_list.getVisibility() == View.VISIBLE) {
                    ll_chapter_list.setVisibility(View.GONE);
                    tv_chapter_name.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.mipmap.icon_arrows_down_small), null);
                } else {
                    StatisticsUtil.onEvent(context, "serialinfor_top_chapter", "连载章节详情页-基本信息栏，点击作品名称显示章节目录");
                    ll_chapter_list.setVisibility(View.VISIBLE);
                    tv_chapter_name.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.mipmap.icon_arrows_up_small), null);
                    dismissChapterSelectGuide();
                    scorlltoIndex();
                }
            }
        });
        // The detector reports true only for a single tap, so drags and flings in the catalog
        // reach the RecyclerView unchanged.
        gestureDetector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        chapter_recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A single tap on an empty area of the catalog, with no row under the finger,
                // closes it and consumes the event. Taps on rows return false, so row clicks still
                // work.
                if (gestureDetector.onTouchEvent(event)) {
                    if (chapter_recycler_view.findChildViewUnder(event.getX(), event.getY()) == null) {
                        if (ll_chapter_list.getVisibility() == View.VISIBLE) {
                            ll_chapter_list.setVisibility(View.GONE);
                            tv_chapter_name.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.mipmap.icon_arrows_down_small), null);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        chapterAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<Chapter>() {
            @Override
            public void onClick(int position, Chapter chapter) {
                // Chapters whose audit is not 0 only show a toast, and the chapter already on
                // screen is ignored.
                if (chapter.getAudit() != 0) {
                    showToast(getResources().getString(R.string.chapter_examine), false);
                    return;
                }
                if (chapter.getCid().equals(cid)) {
                    return;
                }
                // Progress of the chapter being left is saved before getChapterDetail changes cid.
                // touch is cleared so the new chapter's saved progress may be jumped to.
                snum = -1;
                leaveChapter();

                touch = false;
                getChapterDetail(chapter.getCid());
                StatisticsUtil.postChapterLog(bookId, chapter.getCid(), 23);
            }
        });

    }

    /**
     * Saved reading position of the current chapter from queryReadProgress. Values of 0 or less
     * mean there is nothing to jump to; leaveChapter resets it to -1.
     */
    private int go_num = -1;
    /**
     * Set once the adapter reports the chapter text laid out. It gates progress jumps and
     * bottom-bar toggling, and leaveChapter clears it.
     */
    private boolean isRichLoaded = false;
    /**
     * Last result of readProgress: [0] is RichTextView.getCount and [1] the read sort. It keeps
     * the previous values if readProgress throws.
     */
    private int[] num = new int[2];
    /**
     * True once the user has scrolled. A pending progress jump is skipped then, so the page is not
     * moved under the reader.
     */
    private boolean touch = false;


    /**
     * Runs when a newly selected chapter's info arrives. It reports read progress for chapters
     * with audit 0, updates cid and the header, reloads both review lists, closes the catalog at
     * the new position, returns to the top and rebinds the content for the new chapter.
     */
    private void updateChapterInfo() {
        if (currentChapter != null && !TextUtils.isEmpty(currentChapter.getCid()) && currentChapter.getAudit() == 0) {
            // cid is parsed as an integer here, so it must be numeric.
            StatisticsUtil.uploadReadSchedule(bookId, Integer.valueOf(currentChapter.getCid()));
        }
        setCurrentChapterInfo(currentChapter);
        getCommentData();
        scorlltoIndex();
        ll_chapter_list.setVisibility(View.GONE);
        tv_chapter_name.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.mipmap.icon_arrows_down_small), null);

        rv_bookdetail.scrollToPosition(0);

        chapterDetailAdapter.setChapterInfo(bookId, currentChapter.getCid(), snum);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the feeding screen, but only with a loaded book and a network connection. Users cannot
     * feed their own book. If reading either id throws, for example with no current user, the
     * check is skipped and the screen still opens.
     */
    private void feed() {
        if (bookDetail == null)
            return;

        if (!AppUtils.isNetworkAvailable()) {
            showToast(getString(R.string.err_network), false);
            return;
        }

        if (!AppUtils.isNetworkAvailable()) {
            CommonTools.showToast(ChapterDetailActivity.this, R.string.err_network, false);
            return;
        }

        try {
            //不能够投喂自己
            if (bookDetail.getAuthor().getId() == UserDao.getCurrentUser().getId()) {
                showToast(getString(R.string.bookdetail_cannotfeedmyself), false);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(ChapterDetailActivity.this, CastFeedFishActivity.class);
        intent.putExtra("bookId", bookId);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public BookDetailClickListener clickListener = new BookDetailClickListener() {

        @Override
        public void onClickChapter() {
            // gotoRead ignores its index. It only acts when the screen was opened with
            // "isSubBook".
            gotoRead(mChapters.size() - 1);
        }

        //点击封面预览大图
        @Override
        public void onClickCover() {
            // The cover target is kept in a field because Picasso holds targets only weakly. A
            // failed load shows the placeholder with the same fade.
            if (!TextUtils.isEmpty(bookDetail.getCover())) {
                rl_origin_cover.setVisibility(View.VISIBLE);
                if (target == null) {
                    target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            iv_origin_cover.setImageBitmap(bitmap);
                            iv_origin_cover.startAnimation(showAnimation);
                        }

                        @Override
                        public void onBitmapFailed(Drawable drawable) {
                            iv_origin_cover.setImageResource(R.mipmap.cover_placeholder_640);
                            iv_origin_cover.startAnimation(showAnimation);
                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {

                        }
                    };
                }
                Picasso.with(context).load(bookDetail.getCover()).into(target);
            } else {
                // Without a cover URL, the placeholder is shown directly with the fade.
                rl_origin_cover.setVisibility(View.VISIBLE);
                showAnimation.setDuration(1000);
                showAnimation.setFillAfter(true);
                iv_origin_cover.setImageResource(R.mipmap.cover_placeholder_640);
                iv_origin_cover.startAnimation(showAnimation);
            }
        }

        @Override
        public void onClick2Comment() {
            showCommentWindow();
        }

        @Override
        public void onClickHot() {

        }

        @Override
        public void onClickChapterInReview(int i) {
            // The adapter reports a 1-based chapter number, hence the -1, though gotoRead does not
            // use it.
            gotoRead(i - 1);
        }

        @Override
        public void onClickFeed() {
            feed();
        }

        @Override
        public void onClickGiftPop() {
            showGiftContent();
        }

        @Override
        public void onClickLikeReview(Comment comment, int i, boolean liked) {
        }

        @Override
        public void onClickLikeWonderfulReview(Comment comment, int i, boolean liked) {
        }
    };

    private Target target;

    public void click2read() {
        gotoRead(-1);
    }

    /**
     * Toggles the like on the current chapter. The button stays disabled until done(), so taps
     * cannot send overlapping requests. Both directions use the same favorite call; only the local
     * update differs: is_like flips and fav_count moves by one, for example 5 becomes 6 on a like.
     * Callbacks are ignored once the screen is finishing.
     */
    public void favorite() {
        rl_like.setEnabled(false);
        if (currentChapter != null) {
            if (currentChapter.getIs_like() == 1) {
                bookApi.favorite("", currentChapter.getCid(), new BaseAPI.ResponseResultListener<ResponseResult>() {

                    @Override
                    public void onRequestDataSuccess(boolean servicedata, ResponseResult data) {
                        if (isFinishing()) {
                            return;
                        }
                        currentChapter.setIs_like(0);
                        currentChapter.setFav_count(currentChapter.getFav_count() - 1);
                        refreshFavimg();
                    }

                    @Override
                    public void done() {
                        if (isFinishing()) {
                            return;
                        }
                        rl_like.setEnabled(true);
                    }

                    @Override
                    public void onRequestDataFailed(int code, String message) {
                        if (isFinishing()) {
                            return;
                        }
                        CommonTools.showToast(ChapterDetailActivity.this, R.string.unfavorite_failed, false);
                    }
                });
            } else {
                StatisticsUtil.onEvent(context, "serialinfor_down_like", "连载章节详情页-底部导航栏，点击喜欢icon");
                bookApi.favorite("", currentChapter.getCid(), new BaseAPI.ResponseResultListener<ResponseResult>() {

                    @Override
                    public void onRequestDataSuccess(boolean servicedata, ResponseResult data) {
                        if (isFinishing()) {
                            return;
                        }
                        currentChapter.setIs_like(1);
                        currentChapter.setFav_count(currentChapter.getFav_count() + 1);
                        // The praise dialog appears only when a like is added, not when it is
                        // removed.
                        showLikeAnima();
                        refreshFavimg();
                    }

                    @Override
                    public void done() {
                        if (isFinishing()) {
                            return;
                        }
                        rl_like.setEnabled(true);
                    }

                    @Override
                    public void onRequestDataFailed(int code, String message) {
                        if (isFinishing()) {
                            return;
                        }
                        showToast(message, false);
                    }
                });

            }
        }
    }

    /**
     * Shows the filled or empty heart according to is_like. The count is shown unless it is 0, in
     * which case the fixed label is shown.
     */
    private void refreshFavimg() {
        if (currentChapter == null)
            return;

        if (currentChapter.getIs_like() == 1) {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_like_on_40);
            tv_like.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_like_off_40);
            tv_like.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        tv_like.setText(currentChapter.getFav_count() == 0 ? "喜欢" : AppUtils.convertNum(currentChapter.getFav_count()));
    }

    /**
     * Retry after a failed book load. Only book detail and gifts are re-requested, and their two
     * completions bring requestCount from 2 to the 4 that checkSuccess waits for.
     */
    private void resetLayoutView() {
        recommend_empty.setVisibility(View.GONE);
        showLoadingDialog();
        requestCount = 2;
        requestReviewCount = 0;
        getBookDetail(bookId, true);
        getBookGifts();
    }

    private void addReadHistroy() {
        // Records the book in the reading history as soon as the screen opens. The reply is not
        // used.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getAddHistory(bookId, 1), new RequestListner<String>(String.class) {

        });
    }

    /**
     * Loads everything for a chapter. It resets the pay view and requests the chapter info, which
     * is counted by checkSuccess and calls updateChapterInfo. In parallel it requests the marks,
     * the content, a read-time start, the book activity and, when no start position was given, the
     * saved progress. The adapter first gets empty models, so the previous chapter's text and
     * marks are not shown while loading.
     */
    private void getChapterDetail(String cid) {
        chapterPayView.resetView();
        getChapterDetail(cid, false);

        chapterDetailAdapter.setReadChapter(new ChapterWorksMode());
        chapterDetailAdapter.setChapterContent(new ChapterMode());

        //章节作品
        RxHelper.doPost(RetrofitManager.create(ChapterService.class).chapterWork(cid, bookId), new RxResponseCallBack<ChapterWorksMode>() {
            @Override
            public void onSuccess(ChapterWorksMode model) {
                // Marks and works for the chapter feed item 0. A failure resets them to an empty
                // model, so stale marks do not linger.
                chapterDetailAdapter.setReadChapter(model);
                mAdapter.notifyItemChanged(0);
            }

            @Override
            public void onError(int code, String msg) {
                chapterDetailAdapter.setReadChapter(new ChapterWorksMode());
                mAdapter.notifyItemChanged(0);
            }
        });

        //章节阅读
        RxHelper.doPost(RetrofitManager.create(ChapterService.class).bcontent(cid, bookId), new RxResponseCallBack<ChapterMode>() {
            @Override
            public void onSuccess(ChapterMode model) {
                chapterDetailAdapter.setChapterContent(model);
                mAdapter.notifyItemChanged(0);

                // The pay view always gets the detail, whether or not the chapter is paid.
                chapterPayView.setDetailBean(model.getDetail());
                // A paid chapter (pay 1) not yet bought (paid 0) locks scrolling, unless the book
                // has an active discount of type 7. Otherwise scrolling is unlocked, and the paid
                // flag is copied into the catalog entry whose numeric cid matches.
                if (model.getDetail().getPay() == 1 && model.getDetail().getPaid() == 0) {
                    layoutManager.setScrollEnabled(false);
                    if (bookActivityBean != null && bookActivityBean.getDiscountStatus() == 1 && bookActivityBean.getDiscount().getDiscountType() == 7) {
                        layoutManager.setScrollEnabled(true);
                    }
                } else {
                    layoutManager.setScrollEnabled(true);
                    for (int i = 0; i < chapterList.size(); i++) {
                        Chapter chapter = chapterList.get(i);
                        if (Integer.valueOf(chapter.getCid()) == model.getDetail().getCid()) {
                            chapter.setPaid(model.getDetail().getPaid());
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                chapterDetailAdapter.setChapterContent(new ChapterMode());
                mAdapter.notifyItemChanged(0);
                showToast("请求失败，请重试", false);
            }
        });
        // Starts a read-time session. The returned id is what readTimeEnd later closes; if this
        // request fails, readTimeId keeps its previous value.
        RxHelper.doPost(RetrofitManager.createLog(ChapterLogService.class).readTimeBegin(cid, bookId, 2), new RxResponseCallBack<ReadTime>() {
            @Override
            public void onSuccess(ReadTime data) {
                readTimeId = data.getId();
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
        //活动
        RxHelper.doPost(RetrofitManager.create(BookService.class).getBookActivity(bookId), new RxResponseCallBack<BookActivityBean>() {
            @Override
            public void onSuccess(BookActivityBean data) {
                // This reply may arrive after the content, so the type-7 discount unlock is
                // applied here too.
                bookActivityBean = data;
                if (bookActivityBean != null && bookActivityBean.getDiscountStatus() == 1 && bookActivityBean.getDiscount().getDiscountType() == 7) {
                    layoutManager.setScrollEnabled(true);
                }
                chapterPayView.setBookActivityData(data);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });

        // Queried only when no start position was given. If the text is already laid out and the
        // reader has not scrolled, the jump happens here; otherwise onLoadComplete performs it
        // when the text is ready.
        if (snum == -1) {
            RxHelper.doPost(RetrofitManager.createLog(ChapterLogService.class).queryReadProgress(cid, bookId), new RxResponseCallBack<ReadProgress>() {
                @Override
                public void onSuccess(ReadProgress data) {
                    go_num = data.getGo_num();
                    if (go_num > 0 && isRichLoaded) {
                        if (!touch) {
                            jumpProgress(go_num);
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }
    }

    /**
     * Closes the reading session for cid. It measures the position, ends the read time and saves
     * progress, and resets isRichLoaded and go_num so the next chapter starts fresh. If
     * readProgress throws, the previous num is used.
     */
    public void leaveChapter() {
        try {
            num = readProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        readTimeEnd(num[0], num[1], readTimeId);
        isRichLoaded = false;
        go_num = -1;
        saveReadProgress(num[0], num[1]);
    }

    public void saveReadProgress(int offset, int sort) {
        // Zero for both means readProgress found no visible text, for example after scrolling past
        // item 0, and nothing is saved.
        if (offset == 0 && sort == 0) {
            return;
        }
        RxHelper.doPost(RetrofitManager.createLog(ChapterLogService.class).saveReadProgress(cid, bookId, offset, sort), new RxResponseCallBack<String>() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    public void readTimeEnd(int offset, int sort, int id) {
        // The same (0,0) rule as saveReadProgress applies. The constant 2 matches the one sent by
        // readTimeBegin, and id pairs this end with that begin.
        if (offset == 0 && sort == 0) {
            return;
        }
        RxHelper.doPost(RetrofitManager.createLog(ChapterLogService.class).readTimeEnd(cid, bookId, 2, offset, sort, id), new RxResponseCallBack<ReadTime>() {
            @Override
            public void onSuccess(ReadTime data) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Fetches the chapter's basic info. On success it counts toward checkSuccess, becomes
     * currentChapter and sets the title. With refreshDetail false (first load or a switch), the
     * whole chapter UI is updated and scrolled to the top. With true (a refresh event), only the
     * review count changes and the scroll position is kept. A null result is not counted.
     */
    private void getChapterDetail(String chapterId, final boolean refreshDetail) {
        IonNetInterface.get().doRequest(JavaRequestParemUtils.getChapterSimpleInfo(chapterId), new RequestListner<Chapter>(Chapter.class) {
            @Override
            public boolean onSuccess(Chapter data) throws Exception {
                if (data != null) {
                    checkSuccess();
                    currentChapter = data;
                    tv_chapter_name.setText(data.getName());
                    if (!refreshDetail) {
                        updateChapterInfo();
                    } else {
                        if (chapterDetailAdapter != null)
                            chapterDetailAdapter.setReview_count(NumberUtil.toInt(currentChapter.getReview_cnt()));
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage rm) {
                super.onEnd(rm);
            }
        });

    }

    /**
     * Loads the book and, separately, its activity data for the catalog adapter. Success only
     * stores the book and counts a completion. Failure ends loading, wires the listeners, and
     * shows the empty view with the server message; code -29 replaces that hint with the
     * deleted-book warning.
     */
    public void getBookDetail(final String bid, final boolean showDialog) {
        bookApi.getNewBookDetail(bid, false, new NewBookApi.BookRequestListener() {

            @Override
            public void onBookDetailSuccess(Book model) {
                bookDetail = model;
                checkSuccess();
            }


            @Override
            public void onRequestBookFailed(int code, String message) {
                if (isFinishing())
                    return;
                dismissLoadingDialog();
                onBookLoadDone();
                recommend_empty.setVisibility(View.VISIBLE);
                hint.setText(getString(R.string.base_service_error_hint, message));
                if (code == -29) {
                    hint.setText(getString(R.string.bookdetail_bookdeletewarning));
                    CommonTools.showToast(ChapterDetailActivity.this, message, false);
                } else {
                    showToast(message, false);
                }

            }

            @Override
            public void onRequestChaptersSuccess(List<Chapter> chapters) {
            }

            @Override
            public void onRequestChaptersFailed(int code, String message) {
                showToast(message, false);
            }
        });
        RxHelper.doPost(RetrofitManager.create(BookService.class).getBookActivity(bid), new RxResponseCallBack<BookActivityBean>() {
            @Override
            public void onSuccess(BookActivityBean data) {
                chapterAdapter.setActivityData(data);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Completions of the initial load; see checkSuccess. Retry and refresh set it to 2 because
     * they re-request only two of the four sources.
     */
    private int requestCount = 0;
    /**
     * Arrivals of the hot and full review lists since the last getCommentData.
     */
    private int requestReviewCount = 0;

    /**
     * This counts completions of the initial load: chapter info, book detail, the gift request,
     * and the chapter list. getBookGifts counts itself as soon as the request is sent, not when it
     * is answered. Only the exact fourth call finishes loading; later calls go past 4 and trigger
     * nothing until a caller resets requestCount.
     */
    private void checkSuccess() {
        requestCount++;
        if (requestCount == 4) {
            dismissLoadingDialog();
            onRequestBookSuccess();
            requestRecommendData();
        }
    }

    /**
     * Redraws from the second arrival on. A later arrival, for example after posting a comment,
     * redraws again.
     */
    private void checkReviewsSuccess() {
        requestReviewCount++;
        if (requestReviewCount >= 2) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Publishes the loaded book. It refills the single-item bookdetailList, wires the listeners
     * through onBookLoadDone and updates the like button. The author is passed to the adapter, and
     * the list redrawn, only when the book has one.
     */
    private void onRequestBookSuccess() {
        dismissLoadingDialog();
        recommend_empty.setVisibility(View.GONE);
        if (isFinishing())
            return;
        if (bookDetail == null) {
            return;
        }
        bookdetailList.clear();
        bookdetailList.add(bookDetail);

        onBookLoadDone();
        refreshFavimg();

        if (bookDetail.getAuthor() == null) {
            return;
        }

        chapterDetailAdapter.setIntentAuthor(bookDetail.getAuthor());

        mAdapter.notifyDataSetChanged();
    }

    private void onBookLoadDone() {
        // Listeners are wired here, and the refresh indicator stopped, on both success and
        // failure.
        initListener();
        mRefreshLayout.setRefreshing(false);
    }


    private void getHotReviews(String bookId, String chapterId) {
        getHotReviews(bookId, chapterId, false);
    }

    /**
     * Keeps at most the first three hot reviews; with more, the adapter is told more exist. For
     * example, 5 returned gives 3 kept and hasMore set. With reloadEndObject the list is redrawn
     * at once, without waiting for the count. A null result is not counted.
     */
    private void getHotReviews(String bookId, String chapterId, final boolean reloadEndObject) {
        bookApi.getHotReviews(bookId, 1, chapterId, new NewBookApi.ReviewsListener() {

            @Override
            public void onReviewsSuccess(List<Comment> data) {
                if (data != null) {
                    wonderFulComments.clear();
                    if (data.size() > 3) {
                        wonderFulComments.addAll(data.subList(0, 3));
                        chapterDetailAdapter.setHasMoreWonderful(true);
                    } else {
                        wonderFulComments.addAll(data);
                    }

                    checkReviewsSuccess();
                    if (reloadEndObject) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onReviewsFailed(int code, String message) {

            }

            @Override
            public void done() {

            }
        });
    }


    /**
     * Full review list, capped at three entries and shared with the adapter.
     */
    private ArrayList<Comment> allComment = new ArrayList<>();

    private void getAllReviews(String bookId, final String chapterId, final boolean showLoading) {
        getAllReviews(bookId, chapterId, showLoading, false);
    }

    /**
     * Same rules as getHotReviews, applied to the chapter's full review list. showLoading also
     * raises the loading dialog, unless the screen is finishing.
     */
    private void getAllReviews(String bookId, final String chapterId, final boolean showLoading, final boolean reloadEndObject) {
        if (showLoading) {
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }
        bookApi.getBookReviews(bookId, 1, chapterId, new NewBookApi.ReviewsListener() {

            @Override
            public void onReviewsSuccess(List<Comment> data) {
                if (data != null) {
                    allComment.clear();
                    if (data.size() > 3) {
                        allComment.addAll(data.subList(0, 3));
                        chapterDetailAdapter.setHasMoreReviews(true);
                    } else {
                        allComment.addAll(data);
                    }
                    checkReviewsSuccess();
                    if (reloadEndObject) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onReviewsFailed(int code, String message) {

            }

            @Override
            public void done() {
            }
        });
    }


    private void getRecommendBooks(String bookId) {
        bookApi.getRecommendBooks(bookId, new NewBookApi.RecommendBooksListener() {

            @Override
            public void onBooksRequestSuccess(List<BookItem> books) {
                bookRecommendList.clear();
                // Keeps up to six recommendations: 10 returned gives the first 6, 4 returned keeps
                // all 4.
                bookRecommendList.addAll(books.subList(0, Math.min(6, books.size())));

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailed(int code, String message) {
            }
        });
    }

    //读过读过还读过
    private void getRecommendBookListList() {
        // Replaces the book lists, first removing the footer if present. It then calls
        // onHasNoMoreData itself, so the footer comes back about a second later and load-more is
        // marked finished. The footer is re-added only if none is present by then.
        bookApi.getRecommendBookListList(bookId, new NewBookApi.RequestBookListsListener() {
            @Override
            public void onBookListsRequestSuccess(List<BookListBean> books) {
                bookListList.clear();
                //先移除footer，稍后再添加
                if (null != itemFooter && mAdapter.getFooterCount() > 0) {
                    mAdapter.removeFooterView(itemFooter);
                }
                bookListList.addAll(books);
                onHasNoMoreData();
            }

            @Override
            public void onBookListRequestFailed(int code, String message) {
                showToast(message, false);
            }

            @Override
            public void onHasNoMoreData() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter.getFooterCount() < 1) {
                            mAdapter.addFooter(itemFooter);
                            mAdapter.notifyDataSetChanged();
                            mRefreshLayout.setHasNoMoreData();
                        }
                    }
                }, 998);

            }

            @Override
            public void requestDone() {
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);
            }
        });

    }

    /**
     * Ends every loading indicator at once: the dialog, pull refresh and load-more.
     */
    private void dismissLoading() {
        dismissLoadingDialog();
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
    }

    /**
     * Builds the content list: ChapterDetailAdapter over the shared lists, wrapped in Bookends for
     * the footer. Item 0 is the chapter itself, which is why content updates call
     * notifyItemChanged(0). It also builds the catalog adapter over chapterList.
     */
    private void initRecyclerView() {
        chapterDetailAdapter = new ChapterDetailAdapter(this, bookdetailList, mChapters,
                wonderFulComments, allComment, bookRecommendList, bookListList, rv_bookdetail, clickListener);
        chapterDetailAdapter.setOnPayInfoListener(new ChapterDetailAdapter.onLoadInfoListener() {
            @Override
            public void onLoadComplete(String markDir) {
                if (!isRichLoaded) {
                    // markDir must be numeric when present; empty means there is no mark to scroll
                    // to.
                    final int finalMarkDir = TextUtils.isEmpty(markDir) ? 0 : Integer.valueOf(markDir);
                    rv_bookdetail.post(new Runnable() {
                        @Override
                        public void run() {
                            //有马克跳马克位置
                            if (finalMarkDir > 0) {
                                layoutManager.scrollToPositionWithOffset(0, -finalMarkDir);
                            } else {
                                if (go_num > 0 && snum == -1) {
                                    if (!touch) {
                                        jumpProgress(go_num);
                                    }
                                }
                            }
                            isRichLoaded = true;
                            initMarkGuideView();

                        }
                    });
                }
            }

            @Override
            public void onClickContent() {
                // A tap on the chapter text shows or hides the bottom bar.
                reverseBottomBar();
            }

            @Override
            public void onCallbackFirstPContent(String imgUrl, String content) {
                currentFPContent = content;
                currentFImg = imgUrl;
            }

            @Override
            public void onClickImg(String img) {
                showLargeImg(img);
            }

            @Override
            public void clickIco(String userId) {
                // An empty user id is ignored. Otherwise the profile opens with this screen's
                // column name.
                if (TextUtils.isEmpty(userId))
                    return;
                StatisticsUtil.onEvent(ChapterDetailActivity.this, "serialinfor_top_uesrname", "连载章节详情页-基本信息栏，点击用户图像或昵称");
                Intent intent = new Intent(ChapterDetailActivity.this, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", userId);
                intent.putExtra("key_column_name", "章节详情");
                startActivity(intent);
            }

            @Override
            public void onCallBackPayInfo(String payInfo) {

            }
        });
        //划线和马克更新回调
        chapterDetailAdapter.setOnMarkListener(new ChapterDetailAdapter.onMarkListener() {
            @Override
            public void onMarkOnce(String markNum, int inde, int num, String User_name) {
                //添加马克
                StatisticsUtil.onEvent(ChapterDetailActivity.this, "serialinfor_content_mark", "连载章节-内容部分，选中文字进行马克");
                if (TextUtils.isEmpty("" + inde) || TextUtils.isEmpty("" + num) ||
                        TextUtils.isEmpty(markNum) || TextUtils.isEmpty(User_name)) {
                    return;
                }
                // runOnUiThread lets this callback arrive on any thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDialog();
                    }
                });
                IonNetInterface.get().doRequest(JavaRequestParemUtils.requestAddMark(bookId, cid, inde, num, markNum, User_name),
                        new RequestListner<MarkResult>(MarkResult.class) {
                            @Override
                            public boolean onSuccess(MarkResult data) throws Exception {
                                if (data != null && !TextUtils.isEmpty(data.getMarkId())) {
                                    markRefresh();
                                    showMarkMoreView(data.getMarkId(), String.valueOf(num), markNum);
                                    return true;
                                } else {
                                    return false;
                                }
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onEnd(ResultMessage rm) {
                                dismissLoadingDialog();
                                if (!rm.isSuccess()) {
                                    showToast("马克失败，请重试", false);
                                }
                            }
                        });
            }

            @Override
            public void onClickMarkNum(String marknum, String tip_content) {
                //点击马克统计回调
                LogUtils.e("onClickMarkNum marknum = " + marknum);
                // Tapping a mark count opens the mark comment popup, on the UI thread.
                StatisticsUtil.onMobEvent("serialinfor_content_markoption", "SerialClickMark");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMarkComment(bookId, cid, marknum, tip_content);
                    }
                });
            }

            @Override
            public void onClickMark(String markId) {
                // Tapping an existing mark loads its details and opens its options; an empty id is
                // ignored.
                if (!TextUtils.isEmpty(markId)) {
                    requestReview(markId);
                }
            }
        });

        //上一章下一章
        chapterDetailAdapter.setOnChapterChangeListener(new ChapterDetailAdapter.onChapterChangeListener() {
            @Override
            public void onChangeChapter(Chapter chapter) {
                // Previous/next chapter follows the same steps as a catalog click. Only the logged
                // source code differs: 22 here, 23 for the catalog.
                if (chapter == null)
                    return;
                snum = -1;
                leaveChapter();

                touch = false;
                getChapterDetail(chapter.getCid());
                StatisticsUtil.postChapterLog(bookId, chapter.getCid(), 22);
            }
        });
        // Initial chapter for the adapter; updateChapterInfo passes it again on each switch.
        chapterDetailAdapter.setChapterInfo(bookId, cid, snum);

        layoutManager = new CustomLinearLayoutManager(context);
        rv_bookdetail.setLayoutManager(layoutManager);

        itemFooter = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_activity_bookdetail_footer, rv_bookdetail, false);
        ((SimpleItemAnimator) rv_bookdetail.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter = new Bookends<>(chapterDetailAdapter);
        rv_bookdetail.setAdapter(mAdapter);

        // index is still empty here; setCurrentChapterInfo sets the highlight once a chapter
        // loads.
        chapterAdapter = new ChapterReadAdapter(context, chapterList, index);
        chapterLayoutManager = new LinearLayoutManager(context);

        chapter_recycler_view.setLayoutManager(chapterLayoutManager);
        chapter_recycler_view.setAdapter(chapterAdapter);

    }

    private MarkCommentPWindow mCommentPWindow;

    /**
     * Shows the mark comment popup centered, shifted up by the navigation bar height.
     */
    private void showMarkComment(String bookId, String cid, String markNum, String content4share) {
        mCommentPWindow = new MarkCommentPWindow(this, bookId, cid, markNum, content4share);
        mCommentPWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        mCommentPWindow.showAtLocation((View) findViewById(R.id.view_main),
                Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);
    }

    /**
     * Mark id, text and number of the mark whose options popup is open; the popup handlers read
     * these.
     */
    private String tempMarkId, tempcontent, tempNum;

    /**
     * Loads a mark's details and opens its options popup with the mark text and number. Code -31
     * shows the message and then, after about a second, saves progress and closes the screen.
     */
    private void requestReview(final String markId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(true);
            }
        });
        mDataRequest = new CommentApi();
        mDataRequest.requestReviewDetail(markId, new OnDataRequestListener<String>() {

            @Override
            public void onRequestDataSuccess(String data) {
                dismissLoadingDialog();
                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply's data object is mapped to Comment. Its mark text and num feed the
                // popup.
                Comment comment = GsonUtil.GsonToBean(new ResponseResult(json).getData().toString(), Comment.class);
                String content = comment.getMark();
                int num = comment.getNum();
                showMarkMoreView(markId, num + "", content);
            }

            @Override
            public void onRequestDataFailed(int code, String message) {
                if (code == -31) {
                    showToast(message, false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            leaveChapter();
                            finish();
                        }
                    }, 998);
                }
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Loads the whole catalog in ascending order. It copies it into chapterList, for the catalog
     * and the pay view, and into mChapters, for the content adapter.
     */
    private void getChapterList(final String bookId) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getChapterListForPage(bookId, "", "asc"),
                new RequestListner<Chapter>(Chapter.class) {
                    @Override
                    public boolean onSuccess(List<Chapter> list) throws Exception {
                        if (list != null) {
                            chapterList.clear();
                            chapterList.addAll(list);
                            chapterAdapter.notifyDataSetChanged();
                            mChapters.clear();
                            mChapters.addAll(list);
                            chapterPayView.setChapterList(chapterList);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onEnd(ResultMessage rm) {
                        super.onEnd(rm);
                        // Counted in onEnd whether or not the request succeeded, so a failed
                        // catalog does not hold back the initial load.
                        checkSuccess();
                    }
                });
    }

    /**
     * Set on any downward scroll; it decides whether the push statistic is sent when scrolling
     * stops.
     */
    private boolean ispush = false;

    /**
     * Opens the chapter comment dialog and needs both the book and the chapter. A stored draft for
     * this book is reused, or a new one created. On success the draft is deleted, the dialog
     * closed, the full review list reloaded and redrawn, and any reward message from the reply
     * shown.
     */
    private void showCommentWindow() {
        if (bookDetail == null || currentChapter == null)
            return;

        mDataRequest = new CommentApi();
        draftDao = new DraftDao(this);
        draft = draftDao.findDraftByBookId(bookDetail.getBid());
        if (draft == null) {
            draft = new Draft();
        }
        draft.setBookId(bookDetail.getBid());
        draft.setBookName(bookDetail.getName());

        StatisticsUtil.onMobEvent("serialinfor_down_typein");
        replyDialog = CommentInputDialog.get().newInstance(this, bookDetail,
                2, currentChapter, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.send:
                                commentContent = replyDialog.getCommentContent();
                                if (TextUtils.isEmpty(commentContent)) {
                                    CommonTools.showToast(context, R.string.notice_title_conent_empty, false);
                                    return;
                                }

                                showLoadingDialog();

                                // Send stays disabled until the server answers, so one tap cannot
                                // post twice. Both outcomes enable it again.
                                replyDialog.send.setEnabled(false);
                                draft.setContent(replyDialog.analyzeAtContent2Draft());
                                MobclickAgent.onEvent(context, "comment_sendacomment");
                                mDataRequest.requestDoBookComment(bookDetail.getBid(), commentContent.trim(), replyDialog.getReviewChapterId(),
                                        new OnDataRequestListener<String>() {

                                            @Override
                                            public void onRequestDataSuccess(String data) {
                                                if (isFinishing())
                                                    return;

                                                AddFishInfo addFishInfo = null;
                                                try {
                                                    JSONObject job = new JSONObject(data);
                                                    JSONObject dataJson = job.getJSONObject("data");
                                                    // The reply's data is mapped to AddFishInfo. If JSON
                                                    // parsing throws, the generic success toast is shown
                                                    // instead.
                                                    String json = dataJson == null ? "" : dataJson.toString();
                                                    Gson gson = new Gson();
                                                    addFishInfo = gson.fromJson(json, AddFishInfo.class);
                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();
                                                }
                                                replyDialog.send.setEnabled(true);
                                                draftDao.deleteByBookId(bookId);
                                                replyDialog.dismiss();
                                                getAllReviews(bookId, cid, false, true);

                                                if (addFishInfo != null) {
                                                    CommonTools.showToast(context, addFishInfo.getFish(), true);
                                                } else {
                                                    CommonTools.showToast(context, getString(R.string.bookdetail_commentsuccess), true);
                                                }

                                            }

                                            @Override
                                            public void onRequestDataFailed(int code, String message) {
                                                if (isFinishing())
                                                    return;
                                                replyDialog.send.setEnabled(true);
                                                if (code == -59) {
                                                    replyDialog.showToast(message, false);
                                                } else {
                                                    replyDialog.showToast(message, false);
                                                }
                                            }

                                            @Override
                                            public void done() {
                                                if (isFinishing())
                                                    return;
                                                dismissLoadingDialog();
                                            }
                                        });
                                break;
                            case R.id.cancel:
                                MobclickAgent.onEvent(context, "comment_cancel");
                                replyDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });

        // Showing the dialog fragment after the activity state was saved throws
        // IllegalStateException; the tap is then simply ignored.
        try {
            replyDialog.show(getSupportFragmentManager(), "tag");
        } catch (IllegalStateException e) {
        }
    }

    /**
     * 加载更多
     */
    private void loadMoreData() {
        getRecommendBookListList();
    }

    /**
     * The index is not used. It only returns to the caller, after saving progress, when the screen
     * was opened with "isSubBook".
     */
    public void gotoRead(int i) {
        if (getIntent().getStringExtra("isSubBook") != null) {
            leaveChapter();
            finish();
        }
    }

    /**
     * 收到评论或详情刷新事件时重新加载
     */
    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        // Both refresh events re-fetch the chapter in refresh mode, which keeps the scroll
        // position, and reload both review lists with a full redraw.
        if (event.type.equals("BOOK_COMMENTS_REFRESH") || event.type.equals("BOOK_DETAIL_REFRESH")) {
            getChapterDetail(cid, true);
            getHotReviews(bookId, cid, true);
            getAllReviews(bookId, cid, false, true);
        }
    }


    private void sharePic(String sharetitle, String bId, String content2share, String content) {
        share(sharetitle, content, content2share);
    }

    private Bitmap sharePic = null;

    /**
     * Renders a share image with BookPicView, which must be attached to ll_createpic before it can
     * draw. When drawing completes, the container hides and the bitmap is shared to
     * SHARE_MEDIA.SINA with targerUlr as the link. No bitmap means no share.
     */
    private void share(String sharetitle, String content, String content2share) {
        ll_createpic.setVisibility(View.VISIBLE);
        createPicView = new BookPicView(this, bookId, currentChapter.getCid(), 6, new BookPicView.DrawListener() {
            @Override
            public void onDrawComplete() {
                dismissLoadingDialog();
                sharePic = createPicView.getBitmapByView();
                if (sharePic != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_createpic.setVisibility(View.GONE);
                        }
                    });

                    ShareUtils.shareUrl(ChapterDetailActivity.this, SHARE_MEDIA.SINA, sharetitle, content2share, content, targerUlr, sharePic, "", onShareCompleteListener);
                }
            }
        });
        ll_createpic.removeAllViews();
        ll_createpic.addView(createPicView);
    }

    private String targerUlr;
    private SharePopupWindow sharePopupWindow;

    /**
     * Builds the chapter link and share texts, then shows the platform chooser. Tags are joined
     * with each one wrapped in '#', so tags A and B give "#A##B#".
     */
    public void showHotWindow() {
        if (currentChapter == null)
            return;

        targerUlr = UrlAddress.SHARE_BASE_URL + "sharezj.php?bid=" + bookId + "&cid=" + currentChapter.getCid();
        String tags = "";
        for (int i = 0; i < bookDetail.getTags().size(); i++) {
            tags += "#" + bookDetail.getTags().get(i).getName() + "#";
        }
        final String content2share = getString(R.string.share_content_hint8, bookDetail.getAuthor().getName(),
                bookDetail.getName(), currentChapter.getSort(), currentChapter.getName(), tags, targerUlr);
        final String sharetitle = "安利《" + bookDetail.getName() + "》 第" + currentChapter.getSort() + "章 " + currentChapter.getName()
                + "-" + bookDetail.getAuthor().getName() + "-墨林书坊";
        sharePopupWindow = new SharePopupWindow(this, bookId, "chapter", new View.OnClickListener() {
            public void onClick(View v) {

                sharePopupWindow.dismiss();

                clickShare(v, sharetitle, bookDetail.getBid(), currentFPContent, content2share, currentFImg);
            }
        });
        sharePopupWindow.setFromTag("umeng_share_cancel_serialdetail");
        sharePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        sharePopupWindow.showAtLocation((View) findViewById(R.id.view_main), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);

        // Allows exactly one later share completion to request the reward.
        isShareCompleteEndTag = true;
    }


    /**
     * Reports a completed share and reads data.add_fish_info from the reply. A positive add_fish
     * shows the amount together with rest_count. A zero or non-numeric amount, or an unparsable
     * reply, shows the plain success toast.
     */
    public void requestShareFish(SHARE_MEDIA platform) {
        ShareApi shareApi = new ShareApi();
        shareApi.requestAfterShare("chapter", currentChapter.getCid(), "" + platform, new OnDataRequestListener<String>() {

            @Override
            public void onRequestDataSuccess(String data) {
                AddFishInfo addFishInfo = null;
                try {
                    JSONObject job = new JSONObject(data);
                    JSONObject tempJson = new JSONObject(job.getString("data"));
                    String tmepStr = tempJson.getString("add_fish_info");
                    Gson gson = new Gson();
                    addFishInfo = gson.fromJson(tmepStr, AddFishInfo.class);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                if (addFishInfo != null) {
                    int addFish = NumberUtil.toInt(addFishInfo.getAdd_fish(), 0);
                    if (addFish > 0) {
                        CommonTools.showToast(context, getString(R.string.bookdetail_sharedaddfish)
                                + addFish + ",今日还剩" + addFishInfo.getRest_count() + "次", true);
                    } else {
                        CommonTools.showToast(context, getString(R.string.bookdetail_sharesuccess), true);
                    }
                } else {
                    CommonTools.showToast(context, getString(R.string.bookdetail_sharesuccess), true);
                }
            }

            @Override
            public void onRequestDataFailed(int code, String message) {
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Dispatches the chosen share target: copy link, image screen, or a platform share through
     * ShareUtils with onShareCompleteListener. SHARE_MEDIA.SINA goes through sharePic only when
     * that client is installed and supported.
     */
    private void clickShare(View v, final String sharetitle, final String bId, String content, final String content2share, final String url) {
        switch (v.getId()) {
            case R.id.tv_copy:
                StatisticsUtil.onMobEvent("serialinfor_down_share", "ShareLink");
                AppUtils.copy(targerUlr);
                showToast("复制成功", true);
                break;
            case R.id.tv_frends:
                StatisticsUtil.onMobEvent("serialinfor_down_share", "ShareWechatmoments");
                AppUtils.sendUserShareLog(11, 2, currentChapter.getCid(), "");
                ShareUtils.shareUrl(this, SHARE_MEDIA.WEIXIN_CIRCLE, sharetitle, content2share, content, targerUlr, null, url, onShareCompleteListener);
                break;
            case R.id.tv_pic:
                StatisticsUtil.onMobEvent("serialinfor_down_share", "SharePrint");
                Intent intent = new Intent(ChapterDetailActivity.this, SharePicActivity.class);
                intent.putExtra("bid", bookId);
                intent.putExtra("sinaContent", content2share);
                intent.putExtra("cid", cid);
                intent.putExtra("key-int", SharePicActivity.TYPE_CHAPTER);
                startActivity(intent);
                break;
            case R.id.tv_wechat:
                StatisticsUtil.onMobEvent("serialinfor_down_share", "ShareWechat");
                AppUtils.sendUserShareLog(11, 1, currentChapter.getCid(), "");
                ShareUtils.shareUrl(this, SHARE_MEDIA.WEIXIN, sharetitle, content2share, content, targerUlr, null, url, onShareCompleteListener);
                break;
            case R.id.tv_qq:
                StatisticsUtil.onMobEvent("serialinfor_down_share", "ShareQQ");
                AppUtils.sendUserShareLog(11, 3, currentChapter.getCid(), "");
                ShareUtils.shareUrl(this, SHARE_MEDIA.QQ, sharetitle, content2share, content, targerUlr, null, url, onShareCompleteListener);
                break;
            case R.id.tv_qzone:
                StatisticsUtil.onMobEvent("serialinfor_down_share", "SharePrint");
                AppUtils.sendUserShareLog(11, 4, currentChapter.getCid(), "");
                CommonTools.showToast(this, getString(R.string.share_intent_ing), true);
                ShareUtils.shareUrl(this, SHARE_MEDIA.QZONE, sharetitle, content2share, content, targerUlr, null, url, onShareCompleteListener);
                break;
            case R.id.tv_sina:
                // sinaIsComplete blocks a second SINA tap until the first share reports
                // completion.
                if (!sinaIsComplete) {
                    return;
                } else {
                    sinaIsComplete = false;
                }
                StatisticsUtil.onMobEvent("serialinfor_down_share", "ShareWeibo");
                AppUtils.sendUserShareLog(11, 0, currentChapter.getCid(), "");
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA)
                        && UMShareAPI.get(this).isSupport(this, SHARE_MEDIA.SINA)) {
                    showLoadingDialog();
                    showToast("正在跳转，请稍候...", true);
                    ChapterDetailActivity.this.sharePic(sharetitle, bId, content2share, content);
                } else {
                    sinaIsComplete = true;
                    dismissLoadingDialog();
                    showToast(getString(R.string.member_sina_install), false);
                }
                break;
        }

        // The chooser closes after any choice.
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }
    }

    private ChapterMorePopupWindow showReportView;
    private MyBookDao myBookDao;

    /**
     * More menu: add to a book list, book detail, font size and mark display through
     * setReadConfig, download, report and shield. Opened from "detail", the detail entry just
     * saves progress and finishes back; otherwise it opens the book detail first.
     */
    private void showReportView() {
        if (bookDetail == null)
            return;

        showReportView = new ChapterMorePopupWindow(ChapterDetailActivity.this, false, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_add_list:
                        // The outcome is shown in onActivityResult under
                        // REQUEST_ADDBOOKLISTSUCCESS.
                        startActivityForResult(new Intent(context, AddBookListActivity.class)
                                .putExtra("key-id", bookId)
                                .putExtra("fromTag", "chapter"), REQUEST_ADDBOOKLISTSUCCESS);
                        StatisticsUtil.onMobEvent("serialinfor_top_infor", "JoinCollection");
                        break;
                    case R.id.rl_detail:
                        showReportView.dismiss();
                        StatisticsUtil.onMobEvent("serialinfor_top_infor", "ClickSerialinfor");
                        if (!TextUtils.isEmpty(from) && "detail".equals(from)) {
                            if (!isFinishing()) {
                                leaveChapter();
                                finish();
                            }
                        } else {
                            JumpUtils.gotoBookDetail(ChapterDetailActivity.this, 1, bookId, "");
                            leaveChapter();
                            finish();
                        }
                        break;
                    case R.id.iv_sub:
                        // One font size step down or up. The -1 for show_mark leaves that setting
                        // unchanged.
                        setReadConfig(ZalmelinApplication.showSize - 1, -1);
                        break;
                    case R.id.iv_add:
                        setReadConfig(ZalmelinApplication.showSize + 1, -1);
                        break;
                    case R.id.tv_show_mark:
                    case R.id.ck_show_mark:
                        // Flips mark display between 0 and 1 and keeps the current size.
                        setReadConfig(ZalmelinApplication.showSize, ZalmelinApplication.showMark == 0 ? 1 : 0);
                        break;

                    case R.id.rl_download:// 下载
                        StatisticsUtil.onMobEvent("serialinfor_top_infor", "OfflineDownload");
                        if (showReportView.isShowing()) {
                            showReportView.dismiss();
                        }
                        if (myBookDao == null) {
                            myBookDao = new MyBookDao(ChapterDetailActivity.this);
                        }
                        // A book not yet in the local database is wrapped around bookDetail for
                        // the download screen.
                        MyBook firstBook = myBookDao.findBook(bookId);
                        if (firstBook == null) {
                            firstBook = new MyBook();
                            firstBook.setBook(bookDetail);
                        }
                        JumpUtils.goDownload(context, firstBook);
                        break;
                    case R.id.rl_report:
                        StatisticsUtil.onMobEvent("serialinfor_top_infor", "ReportBook");
                        if (!AppUtils.isNetworkAvailable()) {
                            showToast(getString(R.string.err_network), false);
                            return;
                        }
                        showReportView.dismiss();
                        new ReportReasonDialog(ChapterDetailActivity.this, "book", bookDetail.getBid(), showReportView).show();
                        MobclickAgent.onEvent(ChapterDetailActivity.this, "book_clickcomplaint");
                        break;
                    case R.id.rl_shield:
                        StatisticsUtil.onMobEvent("serialinfor_top_infor", "ShieldBook");
                        if (!AppUtils.isNetworkAvailable()) {
                            showToast(getString(R.string.err_network), false);
                            return;
                        }
                        api = new ShieldApi();
                        api.requestCreateShieldBook(bookId, new OnDataRequestListener<String>() {

                            @Override
                            public void onRequestDataFailed(int code, String message) {

                                // Code -50 explains the shield limit in a dialog, and code -45
                                // shows the server message. Other failures are silent.
                                if (code == -50) {
                                    SimpleDialog dialog = new SimpleDialog(context);
                                    dialog.setTitle(getString(R.string.bookdetail_cannotaddshield))
                                            .setContent(getString(R.string.bookdetail_shieldlimit))
                                            .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                }
                                            });
                                    if (!dialog.isShowing()) {
                                        dialog.show();
                                    }
                                }
                                if (code == -45) {
                                    CommonTools.showToast(context, message, false);
                                }
                            }

                            @Override
                            public void onRequestDataSuccess(String data) {

                                CommonTools.showToast(context, getString(R.string.bookdetail_shieldsuccess), true);
                            }

                            @Override
                            public void done() {
                                showReportView.dismiss();
                            }
                        });

                        break;

                    default:
                        break;
                }
            }
        });
        showReportView.setAnimationStyle(R.style.mypopwindow_anim_style);
        showReportView.showAtLocation((View) findViewById(R.id.view_main), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);

    }

    /**
     * Saves reading settings on the server and, only on success, applies them to the global
     * ZalmelinApplication values and to the adapter; -1 means keep that setting. The menu then
     * re-reads its state. For example, (showSize+1, -1) changes only the size.
     */
    private void setReadConfig(final int show_size, final int show_mark) {
        IonNetInterface.get().doRequest(JavaRequestParemUtils.setReadConfig(show_size, show_mark),
                new RequestListner<String>(String.class) {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onEnd(ResultMessage rm) {
                        dismissLoadingDialog();
                        if (rm.isSuccess()) {
                            LogUtils.e("readConfig", "更改成功： show_size = " + show_size + " showmark = " + show_mark);
                            if (show_size != -1) {
                                ZalmelinApplication.showSize = show_size;
                                chapterDetailAdapter.setTextSize(show_size);
                            }
                            if (show_mark != -1) {
                                chapterDetailAdapter.setShowMark(show_mark);
                                ZalmelinApplication.showMark = show_mark;
                            }
                            showReportView.initReadConfig();
                        }
                    }
                });
    }

    /**
     * Refetches the chapter's marks after one is added or removed, without reloading the text.
     */
    private void markRefresh() {
        RxHelper.doPost(RetrofitManager.create(ChapterService.class).chapterWork(cid, bookId), new RxResponseCallBack<ChapterWorksMode>() {
            @Override
            public void onSuccess(ChapterWorksMode model) {
                chapterDetailAdapter.refresgMarkContent(model);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    private MarkMorePopupWindow markMoreReportView;

    /**
     * Stores the mark in the temp fields, so the popup handlers act on this mark. It then offers
     * comment, share image, shareBjq and cancel mark. An empty id opens nothing.
     */
    private void showMarkMoreView(final String markId, final String num, final String content) {
        if (TextUtils.isEmpty(markId)) {
            return;
        }
        tempMarkId = markId;
        tempcontent = content;
        tempNum = num;
        markMoreReportView = new MarkMorePopupWindow(ChapterDetailActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_comment:
                        StatisticsUtil.onMobEvent("serialinfor_content_markoption", "SerialMarkReview");
                        markMoreReportView.dismiss();
                        showCommentMarkWindow(tempMarkId, tempcontent);
                        break;
                    case R.id.rl_share:
                        StatisticsUtil.onMobEvent("serialinfor_content_markoption", "SerialMarkPrint");
                        markMoreReportView.dismiss();
                        // The share text needs the book's tags and name.
                        if (bookDetail == null)
                            return;
                        String tags = "";
                        for (int i = 0; i < bookDetail.getTags().size(); i++) {
                            tags += "#" + bookDetail.getTags().get(i).getName() + "#";
                        }
                        final String content2share = "分享 " + UserDao.getCurrentUser().getNickname()
                                + " 在@墨林书坊 的马克，马克内容来自 《" + bookDetail.getName() + "》" + tags + "，炒鸡好看，快吃我安利！"
                                + " （更多精彩内容请下载墨林书坊App：https://share.molin.example/shareindex.php）";

                        Intent szIntent = new Intent(ChapterDetailActivity.this, SharePicActivity.class);
                        szIntent.putExtra("markId", tempMarkId);
                        szIntent.putExtra("sinaContent", content2share);
                        szIntent.putExtra("key-int", SharePicActivity.TYPE_MARK);
                        startActivity(szIntent);
                        break;
                    case R.id.rl_north:
                        StatisticsUtil.onMobEvent("serialinfor_content_markoption", "SerialShareBeijiiquan");
                        shareBjq(tempMarkId, markMoreReportView);
                        break;
                    case R.id.rl_mark_cancel:
                        StatisticsUtil.onMobEvent("serialinfor_content_markoption", "SerialCancelMark");
                        deleteMarK(tempMarkId, tempNum, markMoreReportView);
                        break;
                    default:
                        break;
                }
            }
        });
        markMoreReportView.setAnimationStyle(R.style.mypopwindow_anim_style);
        markMoreReportView.showAtLocation((View) findViewById(R.id.view_main), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);
    }

    //取消马克
    private void deleteMarK(String markId, String markNum, final MarkMorePopupWindow markReoprtView) {
        // On success the popup closes and the marks are refetched; on failure it stays open with a
        // retry toast.
        IonNetInterface.get().doRequest(JavaRequestParemUtils.requestDeleteMark(markId),
                new RequestListner<String>(String.class) {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onEnd(ResultMessage rm) {
                        dismissLoadingDialog();
                        if (rm.isSuccess()) {
                            markReoprtView.dismiss();
                            markRefresh();
                            showToast("已取消", true);
                        } else {
                            showToast("取消失败，请重试", false);
                        }
                    }
                });
    }

    //分享至碑集圈
    private void shareBjq(String markId, final MarkMorePopupWindow markReoprtView) {
        // Passing a null popup makes this silent: no toast either way. Mark comments use that when
        // sharing alongside.
        IonNetInterface.get().doRequest(JavaRequestParemUtils.requestMarkBJQ(markId),
                new RequestListner<String>(String.class) {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onEnd(ResultMessage rm) {
                        dismissLoadingDialog();
                        if (rm.isSuccess()) {
                            if (markReoprtView != null) {
                                markReoprtView.dismiss();
                                showToast("分享成功", true);
                            }
                        } else {
                            if (markReoprtView != null) {
                                showToast("分享失败，请重试", false);
                            }
                        }
                    }
                });
    }


    /**
     * Comment dialog for a mark, prefilled with its text. Send requires non-empty text and
     * disables itself while the comment is posted.
     */
    private void showCommentMarkWindow(final String markId, final String content) {
        replyDialog = CommentInputDialog.get().newInstance(this, bookDetail,
                1, currentChapter, content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {

                            case R.id.send:
                                commentContent = replyDialog.getCommentContent();
                                StatisticsUtil.onEvent(ChapterDetailActivity.this, "comment_sendacomment", "写书评-点击发布");
                                if (TextUtils.isEmpty(commentContent)) {
                                    CommonTools.showToast(context, R.string.notice_title_conent_empty, false);
                                    return;
                                }
                                // need_share keeps its checked state as a Boolean tag; when true,
                                // the mark is also shared, silently.
                                if ((Boolean) replyDialog.need_share.getTag()) {
                                    shareBjq(markId, null);
                                }
                                replyDialog.send.setEnabled(false);
                                commentMark(markId, commentContent, replyDialog);
                                break;
                            case R.id.cancel:
                                StatisticsUtil.onEvent(ChapterDetailActivity.this, "comment_cancel", "写书评-点击取消");
                                replyDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
        replyDialog.show(getSupportFragmentManager(), "tag");
    }

    //评论马克
    private void commentMark(String markId, String content, final CommentInputDialog replyDialog) {
        // On success the book's draft is deleted and the dialog closed. On failure send is enabled
        // again for another try.
        IonNetInterface.get().doRequest(JavaRequestParemUtils.requestMarkComB(markId, content),
                new RequestListner<String>(String.class) {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onEnd(ResultMessage rm) {
                        dismissLoadingDialog();
                        if (rm.isSuccess()) {
                            if (draftDao == null)
                                draftDao = new DraftDao(ChapterDetailActivity.this);
                            draftDao.deleteByBookId(bookId);
                            replyDialog.dismiss();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, 1000);
                            showToast("评论成功", true);
                        } else {
                            replyDialog.send.setEnabled(true);
                            replyDialog.showToast("评论失败，请重试", false);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back closes the open overlay first, in the order cover, gifts, large image. Only with
        // none open does it save progress and leave.
        if (rl_origin_cover.getVisibility() == View.VISIBLE) {
            rl_origin_cover.setVisibility(View.GONE);
        } else if (rl_giftview.getVisibility() == View.VISIBLE) {
            rl_giftview.setVisibility(View.GONE);
        } else if (rl_tranpic.getVisibility() == View.VISIBLE) {
            iv_tranpic.setImageBitmap(null);
            rl_tranpic.setVisibility(View.GONE);
        } else {
            leaveChapter();
            finish();
        }
    }

    /**
     * 页面不可见时记录阅读时长和进度
     */
    @Override
    protected void onStop() {
        // Finishing paths call leaveChapter before finish, so it is skipped here to avoid
        // reporting twice. Going to the background still records read time and progress.
        if (!isFinishing()) {
            leaveChapter();
        }

        super.onStop();
    }

    private ShieldApi api;
    private Bitmap userCoverBitmap = null;
    /**
     * Request code for the add-to-book-list screen.
     */
    public static final int REQUEST_ADDBOOKLISTSUCCESS = 212;
    /**
     * Set when the share chooser opens and cleared by the first successful completion, so each
     * opening earns at most one reward request.
     */
    boolean isShareCompleteEndTag = false;
    private OnShareCompleteListener onShareCompleteListener = new OnShareCompleteListener() {
        @Override
        public void onShareComplete(SHARE_MEDIA share_media, int eCode) {
            // eCode 200 counts as success and sends the reward request once. Any other code shows
            // the failure toast. The SINA guard is released whatever the result.
            if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
                sharePopupWindow.dismiss();
            }

            if (share_media == SHARE_MEDIA.SINA) {
                sinaIsComplete = true;
            }
            if (eCode == 200) {
                if (!isShareCompleteEndTag)
                    return;

                isShareCompleteEndTag = false;
                requestShareFish(share_media);
                CommonTools.showToast(context, R.string.share_success, true);
                mRefreshLayout.setRefreshing(true);
            } else {
                CommonTools.showToast(context, getString(R.string.share_failed), false);
            }
        }

    };

    @Override
    protected void onDestroy() {
        // Recycles the share bitmaps, and posts ReadUpdateEvent so listeners learn the last
        // chapter read. It unregisters from EventBus last, before the base teardown.
        ShareUtils.onShareActivityDestory(this);
        LogUtils.e("SDKDebug", PublishBookDetailActivity.class.getName() + " onDestroy");
        if (sharePic != null && !sharePic.isRecycled()) {
            sharePic.recycle();
            sharePic = null;
        }

        if (userCoverBitmap != null && !userCoverBitmap.isRecycled()) {
            userCoverBitmap.recycle();
            userCoverBitmap = null;
        }
        if (currentChapter != null) {
            EventBus.getDefault().post(new ReadUpdateEvent(currentChapter.getSort(), currentChapter.getCid(), bookId));
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Share results are forwarded before the null check, so share callbacks are handled even
        // without data.
        ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
        LogUtil.d(getClass(), "requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (data == null)
            return;
        // Results that carry data also go to the last comment dialog.
        if (replyDialog != null)
            replyDialog.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_ADDBOOKLISTSUCCESS) {
            showToast(getString(R.string.bookdetail_addlistsuccess), true);
        }

        if (requestCode == 1 && resultCode == RESULT_OK) {

            // Request 1 returns a catalog index; -1 means none was chosen.
            int to = data.getIntExtra("book_catalog_index", -1);

            if (to != -1) {
                gotoRead(to);
            }
        } else if (requestCode == DownloadBookActivity.REQ_WIFI_ERROR && resultCode == RESULT_OK) {
            new WifiDialog(this, data.getStringExtra("bookId"), "detail").show();
        }
    }

    /**
     * Changes visibility only when it differs; hintBottomBar below does the same for hiding.
     */
    private void showBottomBar() {
        if (ll_bot.getVisibility() != View.VISIBLE) {
            ll_bot.setVisibility(View.VISIBLE);
        }
    }

    private void hintBottomBar() {
        if (ll_bot.getVisibility() != View.GONE) {
            ll_bot.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the bottom bar, for taps on the chapter text.
     */
    private void reverseBottomBar() {
        if (ll_bot.getVisibility() != View.GONE) {
            ll_bot.setVisibility(View.GONE);
        } else {
            ll_bot.setVisibility(View.VISIBLE);
        }
    }

    private PeriscopeLayout periscope;

    /**
     * Measures the position in the chapter text, but only while item 0, the text, is the first
     * visible item. The visible rectangle of the RichTextView gives the read sort in [1], and
     * getCount gives [0]. Otherwise [0,0] is returned, which the save methods ignore.
     */
    private int[] readProgress() {
        int[] progress = new int[2];
        if (layoutManager.findFirstVisibleItemPosition() == 0) {
            View childAt = layoutManager.getChildAt(0);
            if (childAt != null) {
                Rect rc = new Rect();
                RichTextView rich_tv = (RichTextView) childAt.findViewById(R.id.rich_tv);
                if (rich_tv != null) {
                    rich_tv.getLocalVisibleRect(rc);
                    progress[1] = rich_tv.getReadSort(rc);
                    progress[0] = rich_tv.getCount();
                }
            }
        }
        return progress;
    }

    /**
     * Scrolls so that the saved position go_num sits at the bottom edge of the list, with offset
     * scrollHeight minus list height. For example, scrollHeight 3000 and height 1800 move item 0
     * up 1200px, while 900 stays at the top. It is skipped for chapters with audit not 0, for paid
     * chapters not yet bought, and when item 0 is not first visible.
     */
    private void jumpProgress(int go_num) {
        if (currentChapter.getAudit() == 0) {
            if (currentChapter.getPay() == 1 && currentChapter.getPaid() == 0)
                return;
            if (layoutManager.findFirstVisibleItemPosition() == 0) {
                View childAt = layoutManager.getChildAt(0);
                if (childAt != null) {
                    RichTextView rich_tv = (RichTextView) childAt.findViewById(R.id.rich_tv);
                    int scrollHeight = rich_tv.getScrollHeight(go_num);
                    int moves = scrollHeight - rv_bookdetail.getHeight();
                    if (moves >= 0) {
                        layoutManager.scrollToPositionWithOffset(0, -moves);
                    } else {
                        layoutManager.scrollToPositionWithOffset(0, 0);
                    }
                }

            }
        }
    }

    /**
     * Floats a heart from the screen position of v.
     */
    public void showHeartAni(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        periscope.addHeart(location);
    }

    private void showLikeAnima() {
        // context is this activity, so the check holds and the praise dialog shows.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showPraiseDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(final EventBookGift type) {
        // Types 1 and 2 re-fetch the book and give it to the adapter. Type 2 also reloads gifts
        // with a full redraw; type 1 just redraws.
        if ((type != null && type.getType() == 2) || type.getType() == 1) {
            bookApi.getNewBookDetail(bookId, false, new NewBookApi.BookRequestListener() {

                @Override
                public void onBookDetailSuccess(Book model) {
                    if (model == null)
                        return;

                    bookDetail = model;
                    chapterDetailAdapter.setBookDetail(bookDetail);
                    if (type.getType() == 2) {
                        getBookGifts(true);
                    } else if (type.getType() == 1) {
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onRequestBookFailed(int code, String message) {
                }

                @Override
                public void onRequestChaptersSuccess(List<Chapter> chapters) {
                }

                @Override
                public void onRequestChaptersFailed(int code, String message) {
                }
            });
        }
    }

    @Override
    public void payChapterSuccess() {
        if (currentChapter == null) {
            return;
        }
        currentChapter.setPaid(1);
        layoutManager.setScrollEnabled(true);
        chapterDetailAdapter.isNeedLoad = true;
        for (int i = 0; i < chapterList.size(); i++) {//将付费章节的状态改为1，即已经付费，可阅读。
            if (chapterList.get(i).getCid().equals(currentChapter.getCid())) {
                chapterList.get(i).setPaid(1);
                chapterAdapter.notifyItemChanged(i);
            }
        }
        getChapterDetail(currentChapter.getCid());
        chapterPayView.setVisibility(View.GONE);
    }

    @Override
    public void payBookSuccess() {
        getChapterList(bookId);
        getChapterDetail(currentChapter.getCid());
        chapterPayView.setVisibility(View.GONE);
    }

    @Override
    public void payViewVisibility(int visibility) {
        if (chapterDetailAdapter == null || mAdapter == null)
            return;
        chapterDetailAdapter.setSpaceVisible(visibility);
        mAdapter.notifyItemChanged(0);
    }
}
