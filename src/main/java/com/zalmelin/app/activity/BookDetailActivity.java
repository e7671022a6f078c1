/*
 * Shows one book's detail page: a blurred cover header, a list of detail, hot-comment and paged
 * comment rows, and a bottom bar for like, follow, comment, download and share. Loading starts
 * from the intent's book id. The detail, chapter and gift callbacks each call checkSuccess, and
 * only the third call builds the page through onRequestBookSuccess. That method then fetches hot
 * and all comments, which checkReviewsSuccess counts before one list redraw. Row clicks arrive
 * through clickListener, while pull-to-refresh, the comment dialog and EventBus events reset
 * mPageIndex and the counters before loading again.
 */
package com.zalmelin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.bookend.activity.AddBookListActivity;
import com.zalmelin.app.R;
import com.zalmelin.app.adapter.BookDetailAdapter;
import com.zalmelin.app.adapter.Bookends;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookGifts;
import com.zalmelin.app.bean.FirstChapterBean;
import com.zalmelin.app.bean.Gifts;
import com.zalmelin.app.bean.RewardRankList;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.api.NewBookApi;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.DraftDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.data.model.Draft;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.dialog.WifiDialog;
import com.zalmelin.app.interfac.BookDetailClickListener;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.NumberUtil;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.utils.StatusBarUtil;
import com.zalmelin.app.view.BlurredView;
import com.zalmelin.app.view.CommentDialogFragment;
import com.zalmelin.app.view.CreatePicView;
import com.zalmelin.app.view.DoubleScaleImageView;
import com.zalmelin.app.view.ReportPopupWindow;
import com.zalmelin.app.view.SharePopupWindow;
import com.zalmelin.app.view.animator.PeriscopeLayout;
import com.zalmelin.app.view.explosionfield.ExplosionField;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Collections;

import org.json.JSONObject;

@Deprecated
public class BookDetailActivity extends BaseActivity {

    /**
     * Request code for the batch download screen opened from download_iv; onActivityResult handles
     * it only through the shared forwarding to ShareUtils.
     */
    public static final int REQUEST_CODE_BATCH_DOWNLOAD = 21662;
    /**
     * Request code for AddBookListActivity; a returned result with non-null data shows the
     * add-to-list success toast.
     */
    public static final int REQUEST_ADDBOOKLISTSUCCESS = 212;
    private RecyclerView rv_bookdetail;

    private RelativeLayout recommend_empty;
    private TextView hint;
    private Button reset;

    private BlurredView topCoverImg;
    private View status_view;

    private PeriscopeLayout periscope;

    private RelativeLayout rl_bar;
    private ImageView like_iv, addgroup_iv, download_iv, more_iv, iv_gotop;
    private TextView like_count, tv_follow, tv_toComment;
    private ExplosionField mExplosionField;
    private RelativeLayout rl_topcover, rl_guide_follow, rl_guide_download, rl_guide_addgroup, rl_hotinfo, rl_gotoread, rl_giftview, rl_follow, rl_guide;
    private ImageView iv_topcover, iv_guide_follow, iv_guide_download, iv_guide_addgroup, tipcancel, tipcancel_hot, share_iv, giftview_cancel;
    private TextView tv_topcover, tiptitle, tip1, tip2, title_translate, author_translate, url_translate, pic_translate;
    private TextView tv_allgiftnum, tv_allprise, tv_measure;
    private RelativeLayout rl_back, tipLay;
    private DoubleScaleImageView iv_tranpic;

    private ReportPopupWindow showReportView;
    private SharePopupWindow sharePopupWindow;
    private CommentDialogFragment replyDialog;

    private RelativeLayout rl_tranpic;
    private LinearLayout ll_createpic, ll_traninfo, layout_gifts, zhanwei_ll;
    private ScrollView sl_traninfo;

    /**
     * The book being shown. checkSuccess sets it on every counted callback and many handlers read
     * it, which is why they return early while it is still null.
     */
    private OldBook bookDetail;
    /**
     * Shelf record handed to the reader and to batch download. It starts as a stub holding only
     * the book id when none is stored, and gotoRead and doDataBase reload it from OldMyBookDao.
     */
    private OldMyBook myBook;
    private String bookId;
    private Bitmap overlay;
    /**
     * Decoded cover saved by setAbove's target; used as the image for link shares and as the cover
     * in the generated share picture. It stays null when the book has no cover, because the
     * placeholder target does not save it.
     */
    private Bitmap coverBitmap;
    /**
     * Held in a field, and also as a view tag in setAbove, because Picasso keeps only a weak
     * reference to a Target, so an unreferenced one could be collected before the image arrives.
     */
    private Target target;
    private OldBookDao bookDao;
    private OldMyBookDao myBookDao;
    private BookDetailAdapter bookDetailAdapter;
    private LinearLayoutManager layoutManager;
    private ShieldApi api;

    private ArrayList<OldBook> bookList = new ArrayList<OldBook>();
    private NewBookApi bookApi;
    private CommentApi commentAPI = new CommentApi();
    private ArrayList<BookChapter> mChapters = new ArrayList<BookChapter>();
    private ArrayList<Comment> wonderFulComments = new ArrayList<Comment>();
    private ArrayList<OldBook> bookRecommendList = new ArrayList<OldBook>();

    /**
     * Wraps bookDetailAdapter so a footer row can be added and removed; the notify calls in this
     * class all go to this wrapper.
     */
    private Bookends mAdapter;
    private View itemFooter;
    private Context context;
    private DraftDao draftDao;
    private Draft draft;
    private CommentApi mDataRequest;
    public SwipeRefreshLayout mRefreshLayout;

    /**
     * Next page of the full comment list to request. Page 1 replaces the list instead of appending
     * to it, and each successful page advances this by one.
     */
    private int mPageIndex = 1;
    private ArrayList<Comment> allComment = new ArrayList<>();
    private String commentContent;
    /**
     * True until the translation picture has loaded once; while true, opening the picture panel
     * from pic_translate also shows the loading dialog, which the Picasso success callback
     * dismisses.
     */
    private boolean isNeedLoadPic = true;
    /**
     * Shared fade-in from fully transparent to opaque; initView sets it to 1000 ms with its end
     * state kept, and it is reused for the header blur and the full-size cover.
     */
    public AlphaAnimation showAnimation = new AlphaAnimation(0, 1);
    /**
     * Review count of the loaded book, copied in onRequestBookSuccess.
     */
    public int comments_count;
    /**
     * Scroll offset at which the top bar becomes fully opaque white: half the screen height minus
     * 135 dp. The onScrolled handler fades the bar in over the 255 pixels before this offset.
     */
    private float scrollCount = (DisplayUtil.getScreenHeight()) / 2 - DisplayUtil.dpToPx(135);
    /**
     * Gift icons by tier: a gift with tier n uses entry n - 1, so tier "1" draws the first icon,
     * and tiers past the eighth entry get no image.
     */
    private int[] mDonateArray = {R.mipmap.icon_donate_haoliang, R.mipmap.icon_donate_xiaoxinxin, R.mipmap.icon_donate_xihuan_b, R.mipmap.icon_donate_qiugengxin,
            R.mipmap.icon_donate_memeda_b, R.mipmap.icon_donate_666, R.mipmap.icon_donate_chuoxinle, R.mipmap.icon_donate_tianlalu};

    /**
     * Order matters here: initView must run before any request because the callbacks write into
     * the adapter and views it creates, and the shelf record is looked up only once the book id is
     * known.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.bookdetail_layout);
        LogUtils.e("SDKDebug", BookDetailActivity.class.getName());

        mExplosionField = ExplosionField.attach2Window(this);
        setNoFitsSystemWindows();

        // Paired with the unregister in onDestroy; without it onEventMainThread receives no
        // refresh events.
        EventBus.getDefault().register(this);

        context = this;
        bookApi = new NewBookApi();
        initView();
        bookDao = new OldBookDao(this);
        myBookDao = new OldMyBookDao(this);
        // The id is read from "book_id" and, when that is empty or missing, from "id".
        bookId = getIntent().getStringExtra("book_id");

        if (TextUtils.isEmpty(bookId)) {
            if (getIntent() != null) {
                bookId = getIntent().getStringExtra("id");
            }
        }

        // A book not yet on the shelf gets a stub record carrying only its id, so gotoRead and the
        // download button have a record to pass on.
        myBook = myBookDao.findBook(bookId);
        if (myBook == null) {
            myBook = new OldMyBook();
            OldBook book = new OldBook();
            book.setId(bookId);
            myBook.setBook(book);
        }

        // Both calls pass true so the first full load also runs the one-time setup in
        // onRequestBookSuccess; each of them counts toward the three checkSuccess calls that setup
        // waits for.
        getBookDetail(bookId, true);
        getBookGifts(true);
    }

    /**
     * Fetches the book's gift summary. onEnd calls checkSuccess without looking at the result, so
     * a failed gift request still counts as one of the three completions the page waits for;
     * isFirst is passed on as its needCheck flag.
     */
    private void getBookGifts(final boolean isFirst) {
        bookDetailAdapter.setBookId(bookId);
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getBookGifs(bookId), new RequestListner<BookGifts>(BookGifts.class) {

            @Override
            public boolean onSuccess(BookGifts data) throws Exception {
                if (data != null) {
                    // Any non-null reply turns rewards on in the adapter; the gift strip itself is
                    // filled only when the total count parses above zero and the list is not
                    // empty.
                    bookDetailAdapter.setOpenReward(true);
                    if (Integer.parseInt(data.getAll_cnt()) > 0 && data.getList().size() > 0) {
                        bookDetailAdapter.setBookGifts(data);
                        initGiftView(data);
                    }
                    bookDetailAdapter.setBookId(bookId);
                    return true;
                }
                return true;
            }

            @Override
            public void onEnd(ResultMessage message) {
                super.onEnd(message);
                checkSuccess(bookDetail, isFirst);
            }
        });
    }

    /**
     * Rebuilds the gift strip: totals go into the two header texts, then one inflated row per gift
     * with its checkbox and price hidden. With no gifts it returns without touching the views.
     */
    private void initGiftView(BookGifts data) {
        if (data == null || data.getList() == null || data.getList().size() == 0)
            return;
        tv_allgiftnum.setText(getString(R.string.bookdetail_hasincomegittcnt, "" + data.getAll_cnt()));
        tv_allprise.setText(getString(R.string.bookdetail_coinprice, "" + data.getAll_coin()));
        layout_gifts.removeAllViews();


        // Centers the strip when all rows fit, taking each row as 105 dp wide. On a 360 dp wide
        // screen, 3 gifts need 315 dp and are centered, while 4 gifts need 420 dp and fall back to
        // NO_GRAVITY.
        if (data.getList().size() > 0) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout_gifts.getLayoutParams();
            if (DisplayUtil.dpToPx(105) * data.getList().size() < DisplayUtil.getScreenWidth()) {
                lp.gravity = Gravity.CENTER;
            } else {
                lp.gravity = Gravity.NO_GRAVITY;
            }
            layout_gifts.setLayoutParams(lp);
        }

        for (int i = 0; i < data.getList().size(); i++) {
            Gifts gift = data.getList().get(i);
            final View itemView = LayoutInflater.from(context).inflate(R.layout.item_reward_gif_content, null);
            TextView price = (TextView) itemView.findViewById(R.id.reward_coin);
            TextView giftname = (TextView) itemView.findViewById(R.id.gif_name);
            ImageView gifview = (ImageView) itemView.findViewById(R.id.gif_view);
            ImageView checkBox = (ImageView) itemView.findViewById(R.id.checkbox);
            checkBox.setVisibility(View.GONE);
            giftname.setText(gift.getTitle() + " x" + gift.getCnt());
            price.setVisibility(View.GONE);
            // Tier is a 1-based string, so "3" selects mDonateArray[2].
            int index = Integer.parseInt(gift.getTier()) - 1;
            if (index < mDonateArray.length) {
                gifview.setImageResource(mDonateArray[index]);
            }
            layout_gifts.addView(itemView);
        }
    }

    private void showGiftContent() {
        rl_giftview.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the page's views and prepares the shared fade animation. On KitKat and later it
     * draws under a translucent status bar, with status_view as a spacer whose alpha the scroll
     * handler raises later. It ends by building the list adapters, which must exist before any
     * request callback runs.
     */
    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        rv_bookdetail = (RecyclerView) findViewById(R.id.rv_bookdetail);

        topCoverImg = (BlurredView) findViewById(R.id.topCoverImg);
        periscope = (PeriscopeLayout) findViewById(R.id.periscope);

        rl_bar = (RelativeLayout) findViewById(R.id.rl_bar);

        like_iv = (ImageView) findViewById(R.id.like_iv);
        more_iv = (ImageView) findViewById(R.id.more_iv);
        like_count = (TextView) findViewById(R.id.like_count);
        download_iv = (ImageView) findViewById(R.id.download_iv);
        addgroup_iv = (ImageView) findViewById(R.id.addgroup_iv);

        rl_topcover = (RelativeLayout) findViewById(R.id.rl_topcover);
        iv_topcover = (ImageView) findViewById(R.id.iv_topcover);
        tv_topcover = (TextView) findViewById(R.id.tv_topcover);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);

        status_view = findViewById(R.id.status_view);
        rl_hotinfo = (RelativeLayout) findViewById(R.id.rl_hotinfo);

        share_iv = (ImageView) findViewById(R.id.share_iv);
        ll_createpic = (LinearLayout) findViewById(R.id.ll_createpic);
        tv_toComment = (TextView) findViewById(R.id.tv_toComment);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        rl_follow = (RelativeLayout) findViewById(R.id.rl_follow);

        iv_gotop = (ImageView) findViewById(R.id.iv_gotop);
        rl_gotoread = (RelativeLayout) findViewById(R.id.rl_gotoread);
        zhanwei_ll = (LinearLayout) findViewById(R.id.zhanwei_ll);
        zhanwei_ll.setVisibility(View.GONE);

        tipLay = (RelativeLayout) findViewById(R.id.tipLay);
        tipcancel = (ImageView) findViewById(R.id.tipcancel);
        tipcancel_hot = (ImageView) findViewById(R.id.tipcancel_hot);
        tiptitle = (TextView) findViewById(R.id.tiptitle);
        tip1 = (TextView) findViewById(R.id.tipcontent1);
        tip2 = (TextView) findViewById(R.id.tipcontent2);
        rl_guide = (RelativeLayout) findViewById(R.id.rl_guide);

        ll_traninfo = (LinearLayout) findViewById(R.id.ll_traninfo);
        title_translate = (TextView) findViewById(R.id.title_translate);
        author_translate = (TextView) findViewById(R.id.author_translate);
        url_translate = (TextView) findViewById(R.id.url_translate);
        pic_translate = (TextView) findViewById(R.id.pic_translate);
        rl_tranpic = (RelativeLayout) findViewById(R.id.rl_tranpic);
        iv_tranpic = (DoubleScaleImageView) findViewById(R.id.iv_tranpic);
        sl_traninfo = (ScrollView) findViewById(R.id.sl_traninfo);

        recommend_empty = (RelativeLayout) findViewById(R.id.recommend_empty);
        reset = (Button) findViewById(R.id.reset);
        hint = (TextView) findViewById(R.id.hint);

        rl_giftview = (RelativeLayout) findViewById(R.id.rl_giftview);
        tv_allgiftnum = (TextView) findViewById(R.id.tv_allgiftnum);
        tv_allprise = (TextView) findViewById(R.id.tv_allprise);
        layout_gifts = (LinearLayout) findViewById(R.id.layout_gifts);
        giftview_cancel = (ImageView) findViewById(R.id.giftview_cancel);

        tv_measure = (TextView) findViewById(R.id.tv_measure);
        showAnimation.setDuration(1000);
        showAnimation.setFillAfter(true);

        // The window now draws under the status bar, so status_view is sized to that bar and
        // starts fully transparent; older versions hide the spacer because nothing is drawn there.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // 修改statusbar的高度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) status_view.getLayoutParams();
            layoutParams.height = CommonTools.getStatusbarHeight(this);
            status_view.setLayoutParams(layoutParams);

            // The spacer is white when isUpdateStatusBarSuccess() reports success and black
            // otherwise; either color only shows as the scroll handler raises its alpha.
            if (isUpdateStatusBarSuccess()) {
                status_view.setBackgroundColor(Color.WHITE);
            } else {
                status_view.setBackgroundColor(Color.BLACK);
            }
            //透明statusbar的背景
            status_view.getBackground().mutate().setAlpha(0);

            // 修改【导航栏】背景高度
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) tv_topcover.getLayoutParams();
            // The header text area covers the 54 dp bar plus the status bar height, because
            // content now starts at the very top of the screen.
            layoutParams2.height = CommonTools.dip2px(this, 54) + CommonTools.getStatusbarHeight(this);
            tv_topcover.setLayoutParams(layoutParams2);

        } else {
            status_view.setVisibility(View.GONE);
        }

        StatusBarUtil.StatusBarLightModeTxt(BookDetailActivity.this); //状态栏强制设置成黑色字体
        initRecyclerView();
    }

    /**
     * Called from onBookLoadDone on both the success and the failure path. Controls needed on an
     * error screen, such as retry, back and the tips, are wired first. The rest need bookDetail
     * and are wired only once it is set, and each call sets their click listeners again.
     */
    private void initListener() {
        reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry does nothing offline; otherwise resetLayoutView repeats the full first
                // load.
                if (!AppUtils.isNetworkAvailable()) {
                    showToast(getString(R.string.data_err_connect_service), false);
                    return;
                }
                resetLayoutView();
            }
        });

        // An empty listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching the page beneath; tipLay and rl_giftview get the same treatment below.
        recommend_empty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull resets paging and both counters so the three-step and two-step waits
                // start over. Passing false skips the one-time setup, such as attaching the
                // adapter and measuring the description.
                mPageIndex = 1;
                requestCount = 0;
                requestReviewCount = 0;
                getBookGifts(false);
                getBookDetail(bookId, false);
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        share_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bookDetail == null)
                    return;

                showHotWindow(null, null);
            }
        });

        tipcancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipLay.setVisibility(View.GONE);
            }
        });
        tipcancel_hot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipLay.setVisibility(View.GONE);
            }
        });
        tipLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Everything below reads bookDetail, so after a failed first load only the controls above
        // have listeners.
        if (bookDetail == null)
            return;


        like_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                favorite();
            }
        });

        addgroup_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offline taps show a toast instead of opening the list picker; its result comes
                // back under REQUEST_ADDBOOKLISTSUCCESS.
                if (!AppUtils.isNetworkAvailable()) {
                    showToast(getString(R.string.err_network), false);
                    return;

                }
                startActivityForResult(new Intent(context, AddBookListActivity.class).putExtra("key-id", bookId), REQUEST_ADDBOOKLISTSUCCESS);
            }
        });

        download_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable()) {
                    showToast(getString(R.string.err_network), false);
                    return;
                }
                startActivityForResult(new Intent(context, BatchDownloadActivity.class).putExtra("mybook", myBook), REQUEST_CODE_BATCH_DOWNLOAD);
            }
        });

        more_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showReportView();
            }
        });

        // Drives the top bar from the list's scroll offset: fully opaque white past scrollCount, a
        // linear fade over the 255 pixels before it, and the plain gradient above that. For
        // example, with scrollCount 800 and an offset of 700, both alphas become 255 - (800 - 700)
        // = 155.
        rv_bookdetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (DisplayUtil.getScollYDistance(rv_bookdetail) > scrollCount) {
                    rl_bar.setBackgroundResource(R.drawable.gradient_bar_w);
                    rl_bar.getBackground().mutate().setAlpha(255);
                    status_view.getBackground().mutate().setAlpha(255);
                    recyclerView.setBackgroundColor(Color.WHITE);
                } else {
                    // The list turns transparent only while its first row is visible, letting the
                    // blurred cover behind it show through.
                    if (layoutManager.findFirstVisibleItemPosition() == 0) {
                        recyclerView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    rl_bar.setBackgroundResource(R.drawable.gradient_bar);
                    if (DisplayUtil.getScollYDistance(rv_bookdetail) > scrollCount - 255) {
                        rl_bar.setBackgroundResource(R.drawable.gradient_bar_w);
                        rl_bar.getBackground().mutate().setAlpha((int) (255 - (scrollCount - DisplayUtil.getScollYDistance(rv_bookdetail))));
                        status_view.getBackground().mutate().setAlpha((int) (255 - (scrollCount - DisplayUtil.getScollYDistance(rv_bookdetail))));
                    }
                }

                // The go-to-top button appears once the first row has scrolled out of view.
                if (layoutManager.findFirstVisibleItemPosition() > 0) {
                    iv_gotop.setVisibility(View.VISIBLE);
                } else {
                    iv_gotop.setVisibility(View.GONE);
                }
            }
        });

        iv_gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_bookdetail.smoothScrollToPosition(0);
            }
        });

        pic_translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_tranpic.setVisibility(View.VISIBLE);
                if (isNeedLoadPic) {
                    showLoadingDialog();
                }
            }
        });
        iv_tranpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_tranpic.setVisibility(View.GONE);
            }
        });

        rl_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable()) {
                    showToast(getString(R.string.err_network), false);
                    return;
                }
                // The button stays disabled until addFollowBook or deleteFollowBook reaches onEnd,
                // so repeated taps do not send a second request meanwhile; getCollected() == 1
                // means the book is already followed.
                rl_follow.setEnabled(false);
                if (bookDetail.getCollected() != 1) {
                    addFollowBook();
                } else {
                    deleteFollowBook();
                }

            }
        });

        rl_gotoread.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                click2read();
            }
        });

        tv_toComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable()) {
                    showToast(getString(R.string.err_network), false);
                    return;
                }
                showCommentWindow();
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
    }

    /**
     * Fills the translation panel from bookDetail's translation data and shows it inside the tip
     * overlay in place of the heat explanation. It does nothing while the window lacks focus. A
     * successful picture load clears isNeedLoadPic, so later openings skip the loading dialog.
     */
    private void showTranInfo() {
        if (hasWindowFocus()) {
            title_translate.setText(bookDetail.getTranslate().getTitle());
            author_translate.setText(bookDetail.getTranslate().getAuthor());
            url_translate.setText(bookDetail.getTranslate().getUrl());
            Picasso.with(context).load(bookDetail.getTranslate().getPic()).into(iv_tranpic, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    dismissLoadingDialog();
                    isNeedLoadPic = false;
                }

                @Override
                public void onError() {
                    CommonTools.showToast(context, R.string.bookdetail_picerror, false);
                }
            });
            tipLay.setVisibility(View.VISIBLE);

            tipcancel_hot.setVisibility(View.GONE);
            tipcancel.setVisibility(View.VISIBLE);
            rl_hotinfo.setVisibility(View.GONE);
            sl_traninfo.setVisibility(View.VISIBLE);

            ll_traninfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks from rows of BookDetailAdapter. The like handlers receive indexes into
     * wonderFulComments or allComment, so they add row offsets before notifying mAdapter.
     */
    public BookDetailClickListener clickListener = new BookDetailClickListener() {

        @Override
        public void onClickChapter() {
            // Opens the reader at index mChapters.size() - 1; with an empty mChapters that is -1,
            // the same index click2read uses.
            gotoRead(mChapters.size() - 1);
        }

        @Override
        public void onClickHot() {
            // Switches the shared tip overlay to its heat explanation and hides the translation
            // parts that showTranInfo uses.
            if (hasWindowFocus()) {
                tiptitle.setText(getString(R.string.bookdetail_temperature));
                tip1.setText(getString(R.string.bookdetail_hotdesc1));
                tip2.setText(getString(R.string.bookdetail_hotdesc2));
                tipLay.setVisibility(View.VISIBLE);
                tipcancel_hot.setVisibility(View.VISIBLE);
                tipcancel.setVisibility(View.GONE);
                rl_hotinfo.setVisibility(View.VISIBLE);
                ll_traninfo.setVisibility(View.GONE);
                sl_traninfo.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClickCover() {

            // The panel is made visible before loading because the shared target copies the bitmap
            // into iv_tranpic only while rl_tranpic is visible. Without a cover, the bundled
            // placeholder is faded in instead.
            if (! TextUtils.isEmpty(bookDetail.getCover())) {
                rl_tranpic.setVisibility(View.VISIBLE);
                Picasso.with(context).load(bookDetail.getCover()).into(target);
            } else {
                rl_tranpic.setVisibility(View.VISIBLE);
                showAnimation.setDuration(1000);
                showAnimation.setFillAfter(true);
                iv_tranpic.setImageResource(R.mipmap.cover_placeholder_640);
                iv_tranpic.startAnimation(showAnimation);
            }

        }

        @Override
        public void onClick2Comment() {
            showCommentWindow();
        }

        @Override
        public void onClickChapterInReview(int position) {
            // Passes one less than the given position to gotoRead, so position 1 opens index 0.
            gotoRead(position - 1);
        }

        // Toggles the like on a hot comment: it sends favReview or delFavReview, moves the count
        // by one and redraws the row. Hot comments come after two leading rows, so list index 0 is
        // adapter position 2.
        @Override
        public void onClickLikeWonderfulReview(final Comment mcomment, final int position, final boolean isNeedCheck) {
            Count count = mcomment.getCount();
            int favcnt = 0, favcnt_temp = 0;
            try {
                // If the count cannot be read, both values stay 0 and the toggle starts from zero.
                favcnt = Integer.valueOf(count.getFavCnt());
                favcnt_temp = Integer.valueOf(count.getFavCnt());
            } catch (Exception e) {

            }

            if (count.isFaved()) {
                commentAPI.delFavReview(mcomment.getId(), null);
                count.setFaved(false);
                favcnt -= 1;
            } else {
                commentAPI.favReview(mcomment.getId(), null);
                count.setFaved(true);
                favcnt += 1;
            }
            count.setFavCnt(favcnt);
            wonderFulComments.get(position).setCount(count);
            mAdapter.notifyItemChanged(position + 2);
            // The same comment may also sit in allComment. Before mirroring, the original count
            // and liked state are put back on the shared Count, so the second toggle starts from
            // the same state and reaches the same result. Example: liked at 10 becomes unliked at
            // 9, is restored to liked at 10, and the mirrored call again gives unliked at 9.
            // Passing false stops it from mirroring back.
            if (isNeedCheck) {
                int acp = checkoutAllComments("" + mcomment.getId(), allComment);
                if (acp >= 0) {
                    mcomment.getCount().setFavCnt(favcnt_temp);
                    mcomment.getCount().setFaved(!mcomment.getCount().isFaved());
                    onClickLikeReview(mcomment, acp, false);
                }
            }
        }

        // Same toggle for a row of the full comment list. Its adapter position counts two leading
        // rows, the hot comments, and a "more" row when hasMoreWonderful is set. With 3 hot
        // comments and more available, index 0 is position 2 + 3 + 1 = 6; with no hot comments it
        // is 2.
        @Override
        public void onClickLikeReview(final Comment mcomment, final int position, final boolean isNeedCheck) {
            Count count = mcomment.getCount();

            int favcnt = 0, favcnt_temp = 0;
            try {
                favcnt = Integer.valueOf(count.getFavCnt());
                favcnt_temp = Integer.valueOf(count.getFavCnt());
            } catch (Exception e) {

            }
            if (count.isFaved()) {
                commentAPI.delFavReview(mcomment.getId(), null);
                count.setFaved(false);
                favcnt--;
            } else {
                commentAPI.favReview(mcomment.getId(), null);
                count.setFaved(true);
                favcnt += 1;
            }
            count.setFavCnt(favcnt);
            allComment.get(position).setCount(count);
            if (wonderFulComments.size() > 0) {
                if (bookDetail.hasMoreWonderful) {
                    mAdapter.notifyItemChanged(position + 2 + wonderFulComments.size() + 1);
                } else {
                    mAdapter.notifyItemChanged(position + 2 + wonderFulComments.size());
                }
            } else {
                mAdapter.notifyItemChanged(position + 2);
            }

            if (isNeedCheck) {
                int acp = checkoutWonderComments("" + mcomment.getId(), wonderFulComments);
                if (acp >= 0) {
                    mcomment.getCount().setFavCnt(favcnt_temp);
                    mcomment.getCount().setFaved(!mcomment.getCount().isFaved());
                    onClickLikeWonderfulReview(mcomment, acp, false);
                }
            }
        }

        @Override
        public void onClickFeed() {
            feed();
        }

        @Override
        public void onClickGiftPop() {
            showGiftContent();
        }
    };

    /**
     * Opens the feeding screen for this book unless the device is offline or the first author's id
     * equals the current user's id. If that comparison throws, for example with no author, the
     * exception is only printed and the screen still opens.
     */
    private void feed() {
        if (bookDetail == null)
            return;
        if (!AppUtils.isNetworkAvailable()) {
            showToast(getString(R.string.err_network), false);
            return;

        }
        if (!AppUtils.isNetworkAvailable()) {
            CommonTools.showToast(BookDetailActivity.this, R.string.err_network, false);
            return;
        }
        try {
            if (bookDetail.getAuthors().get(0).getId() == UserDao.getCurrentUser().getId()) {
                showToast(getString(R.string.bookdetail_cannotfeedmyself), false);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(BookDetailActivity.this, CastFeedFishActivity.class);
        intent.putExtra("bookId", bookId);
        startActivity(intent);
        int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    /**
     * Counts the description's display lines with a hidden twin TextView. Runs of \r or \n
     * collapse to one, so "a\n\n\nb" becomes "a\nb". The count is read in a posted Runnable
     * because getLineCount() only holds a real value after layout.
     */
    private void measureTextCount() {
        if (bookDetail == null) {
            return;
        }
        tv_measure.setText(bookDetail.getDescription().replaceAll("\r+","\r").replaceAll("\n+", "\n"));
        tv_measure.post(new Runnable() {

            @Override
            public void run() {

                // 测量后的行数交给适配器
                int count = tv_measure.getLineCount();
                tv_measure.setVisibility(View.GONE);
                if (bookDetailAdapter!=null)
                    bookDetailAdapter.setTextLineCount(count);
            }
        });
    }

    /**
     * Builds the header: the cover, or the bundled placeholder when there is none, is loaded with
     * Picasso and set as a blurred, faded-in background. Only the real-cover target saves
     * coverBitmap and feeds the full-size cover panel.
     */
    private void setAbove() {
        if (! TextUtils.isEmpty(bookDetail.getCover())) {
            rl_bar.setBackgroundResource(R.drawable.gradient_bar);
            rl_topcover.setVisibility(View.VISIBLE);
            iv_topcover.setVisibility(View.VISIBLE);
            topCoverImg.setVisibility(View.VISIBLE);
            target = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    try {
                        coverBitmap = bitmap;

                        topCoverImg.setBlurredImg(bitmap);
                        topCoverImg.setBlurredLevel(96);
                        topCoverImg.startAnimation(showAnimation);
                        if (rl_tranpic.getVisibility() == View.VISIBLE) {
                            iv_tranpic.setImageBitmap(bitmap);
                            iv_tranpic.startAnimation(showAnimation);
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // The view tag keeps a second strong reference to the target for as long as the header
            // view lives.
            topCoverImg.setTag(target);
            Picasso.with(this).load(bookDetail.getCover()).into(target);
        } else {
            rl_bar.setBackgroundResource(R.drawable.gradient_bar);
            rl_topcover.setVisibility(View.VISIBLE);
            iv_topcover.setVisibility(View.VISIBLE);
            topCoverImg.setVisibility(View.VISIBLE);

            Picasso.with(context).load(R.mipmap.cover_placeholder_640).into(target = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    try {
                        topCoverImg.setBlurredImg(bitmap);
                        topCoverImg.setBlurredLevel(96);
                        topCoverImg.startAnimation(showAnimation);

                    } catch (Exception | Error e) {
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }
    }

    /**
     * Builds the adapters without attaching them; onRequestBookSuccess sets mAdapter on the list
     * during the first load. The lists passed in are never reassigned: this class clears and
     * refills them in place, then notifies mAdapter.
     */
    private void initRecyclerView() {
        bookDetailAdapter = new BookDetailAdapter(bookList, bookRecommendList, mChapters, wonderFulComments, allComment, this, clickListener, rv_bookdetail);
        layoutManager = new LinearLayoutManager(context);
        rv_bookdetail.setLayoutManager(layoutManager);
        // The footer is inflated once here and added or removed by getAllReviews; change
        // animations are then turned off, so notifyItemChanged after a like redraws the row
        // without the default cross-fade.
        itemFooter = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_activity_bookdetail_footer, rv_bookdetail, false);

        ((SimpleItemAnimator) rv_bookdetail.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter = new Bookends<>(bookDetailAdapter);

    }

    private void getBookRecommendData() {
    }


    /**
     * Shows the loading dialog and asks NewBookApi for the detail. The detail and chapter
     * successes each feed checkSuccess. A data failure ends the refresh and, when it happens on
     * the first page, shows the empty layout with the error hint.
     */
    public void getBookDetail(String bookId, final boolean needCheck) {
        showLoadingDialog();
        bookApi.getNewBookDetail(bookId, true, new NewBookApi.BookRequestListener() {
            @Override
            public void onRequestBookFailed(int code, String message) {

            }

            @Override
            public void onBookDetailSuccess(Book book) {
                // this page reads the older book record: the stored one, or a new one, takes the detail's fields
                OldBook detail = new OldBookDao(context).findBook(book.getBid());
                // Reusing the stored record keeps its generated id and any stored fields that are
                // not overwritten below.
                detail = detail != null ? detail : new OldBook();
                detail.setId(book.getBid());
                detail.setName(book.getName());
                detail.setCover(book.getCover());
                detail.setDescription(book.getDescription());
                detail.setReward_info(book.getReward_info());
                detail.setCollected(book.getIs_collect());
                detail.setCollect_cnt(book.getCollect_count());
                detail.getCount().setFavCnt(book.getFav_count());
                detail.getCount().setFaved(book.getIs_like() == 1);
                detail.getCount().setReviewCnt(book.getReview_count());
                // the detail's author carries its uid, which the page's follow and profile read as the id
                book.getAuthor().setId(NumberUtil.toInt(book.getAuthor().getUid()));
                detail.setAuthors(new ArrayList<>(Collections.singletonList(book.getAuthor())));
                detail.setReward_fans(book.getReward_fans());
                detail.setFish_fans(book.getFish_fans());
                detail.setFish(book.getFish_count());
                checkSuccess(detail, needCheck);
            }

            @Override
            public void onRequestChaptersFailed(int code, String message) {

            }

            @Override
            public void onRequestChaptersSuccess(List<Chapter> chapters) {
                // Chapter data is not kept here; this callback only counts toward checkSuccess,
                // passing whatever bookDetail currently holds.
                checkSuccess(bookDetail, needCheck);
            }

            @Override
            public void onRequestDataFailed(int errCode, String errMsg) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                zhanwei_ll.setVisibility(View.GONE);
                onBookLoadDone();
                // Only a failure on the first page switches to the empty layout; error code -29
                // swaps its hint for the bookdetail_bookdeletewarning text. Every branch also
                // shows the message as a toast.
                if (mPageIndex == 1) {
                    recommend_empty.setVisibility(View.VISIBLE);
                    hint.setText(getString(R.string.base_service_error_hint, errMsg));
                    if (errCode == -29) {
                        hint.setText(getString(R.string.bookdetail_bookdeletewarning));
                        CommonTools.showToast(BookDetailActivity.this, errMsg, false);
                    } else {
                        CommonTools.showToast(BookDetailActivity.this, errMsg, false);
                    }
                } else {
                    CommonTools.showToast(BookDetailActivity.this, errMsg, false);
                }
            }

        });
    }

    /**
     * Completions counted by checkSuccess; pull-to-refresh and resetLayoutView set it back to 0
     * before requesting again.
     */
    private int requestCount = 0;
    /**
     * Review completions counted by checkReviewsSuccess, reset together with requestCount.
     */
    private int requestReviewCount = 0;

    /**
     * Gate for the first stage: the detail, chapter and gift callbacks each call it, and only the
     * third call builds the page. Each call stores data into bookDetail, so the gift and chapter
     * callbacks pass whatever bookDetail holds by then. Example: the gifts end (1), the detail
     * arrives (2), the chapters arrive (3), and onRequestBookSuccess runs with the mapped detail.
     */
    private void checkSuccess(OldBook data, boolean isFirst) {
        requestCount++;
        bookDetail = data;
        if (requestCount >= 3) {
            dismissLoadingDialog();
            onRequestBookSuccess(data, isFirst);
        }
    }

    /**
     * Waits for the hot list's done() and the first successful page of all comments before one
     * full redraw. Later pages push the count past 2, so each further page redraws at once.
     */
    private void checkReviewsSuccess() {
        requestReviewCount++;
        if (requestReviewCount >= 2) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Retry after a failed load: hides the empty layout, resets both counters and repeats the
     * first-load requests with needCheck true.
     */
    private void resetLayoutView() {
        recommend_empty.setVisibility(View.GONE);
        showLoadingDialog();
        requestCount = 0;
        requestReviewCount = 0;
        getBookDetail(bookId, true);
        getBookGifts(true);
    }

    /**
     * Fetches page 1 of the hot comments into wonderFulComments; its done() calls
     * checkReviewsSuccess whether or not data came back.
     */
    private void getHotReviews(String bookId) {
        commentAPI.requestWonderfulCommentList(bookId, 1, new OnDataListRequestListener<Comment>() {
            @Override
            public void onRequestDataSuccess(ArrayList<Comment> list) {
                // At most three are shown; with more, the row that opens them all follows.
                bookDetail.setHasMoreWonderful(list.size() > 3);
                // For 5 results, subList(0, 3) keeps the first three and hasMoreWonderful becomes
                // true; for 2 results both are kept.
                wonderFulComments.clear();
                wonderFulComments.addAll(list.subList(0, Math.min(3, list.size())));
            }

            @Override
            public void onRequestDataFailed(int errCode, String errMsg) {
            }

            @Override
            public void done() {
                checkReviewsSuccess();
            }

            @Override
            public void onHasNoData() {
                // With no data the list is emptied, so hot rows from an earlier load disappear at
                // the next redraw.
                wonderFulComments.clear();
            }
        });
    }

    /**
     * Writes the comment and follow counts into the bottom bar. A zero count is formatted as an
     * empty string so only the label shows, and other counts go through AppUtils.convertNum. The
     * follow icon reflects getCollected() == 1.
     */
    private void setBottomData() {
        tv_toComment.setText(getString(R.string.comments_commentscnt, (bookDetail.getCount().getReviewCnt()==0)?"":""+AppUtils.convertNum(bookDetail.getCount().getReviewCnt())));
        if (bookDetail.getCollected() == 1) {  //1收藏
            tv_follow.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.mipmap.icon_flowing_b_48), null, null);
        } else {
            tv_follow.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.mipmap.icon_add_b_48), null, null);
        }
        tv_follow.setText(getString(R.string.bookdetail_followcnt, bookDetail.getCollect_cnt()==0? "" :"" + AppUtils.convertNum(bookDetail.getCollect_cnt())));
    }

    /**
     * Runs after the third checkSuccess call of each load. With needCheck true, on the first load
     * or a retry, it also performs the one-time view setup. Every load redraws the like and bottom
     * bars and restarts both comment requests.
     */
    private void onRequestBookSuccess(OldBook data, boolean needCheck) {
        dismissLoadingDialog();
        recommend_empty.setVisibility(View.GONE);
        if (this.isFinishing()) {
            return;
        }
        // bookList is emptied and given the current book as its only entry.
        bookList.clear();
        bookList.add(bookDetail);
        if (bookDetail == null){
            return;
        }
        comments_count = bookDetail.getCount().getReviewCnt();

        // Saving runs on a background thread while the UI continues; shareUtils is rebuilt from
        // the freshly loaded data.
        doDataBase();
        shareUtils = new ShareUtils(context, data);
        shareUtils.initBookShareInfo();
        if (needCheck) {
            measureTextCount();
            setAbove();
            getBookRecommendData();
            // The adapter is attached only here, once bookList holds the book; onBookLoadDone then
            // wires the listeners that need bookDetail.
            rv_bookdetail.setAdapter(mAdapter);
            initGuideView();
            onBookLoadDone();

        }
        refreshFavimg();
        setBottomData();

        //获取热门书评
        getHotReviews(bookDetail.getId());
        getAllReviews(bookDetail.getId(), false);

        bookDetailAdapter.setRewardInfo(bookDetail.getReward_info());
        // With no authors, setIntentAuthor and hiding zhanwei_ll are both skipped.
        if (bookDetail.getAuthors() == null || bookDetail.getAuthors().size() <= 0) {
            return;
        }
        bookDetailAdapter.setIntentAuthor(bookDetail.getAuthors().get(0));
        zhanwei_ll.setVisibility(View.GONE);

    }

    /**
     * Shared last step for success and failure: wires the listeners and stops the pull-to-refresh
     * spinner.
     */
    private void onBookLoadDone() {
        initListener();
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Requests page mPageIndex of all comments. Page 1 replaces the list and removes the no-more
     * footer. Every success appends, counts toward checkReviewsSuccess and advances the page, so
     * loading more just calls this again.
     */
    private void getAllReviews(String bookId, boolean needLoadDialog) {
        if (needLoadDialog && !isFinishing()) {
            showLoadingDialog();
        }
        commentAPI.requestBookCommentList(bookId, mPageIndex, new OnDataListRequestListener<Comment>() {
            @Override
            public void onRequestDataSuccess(ArrayList<Comment> list) {
                if (mPageIndex == 1) {
                    allComment.clear();
                    if (itemFooter != null && mAdapter.getFooterCount() > 0)
                        mAdapter.removeFooterView(itemFooter);
                }
                allComment.addAll(list);
                checkReviewsSuccess();
                mPageIndex++;
            }

            @Override
            public void onRequestDataFailed(int errCode, String errMsg) {
            }

            @Override
            public void done() {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();

            }

            @Override
            public void onHasNoData() {
                // Out of pages with comments already shown: the footer is added once and the
                // refresh layout is marked as having no more data. Example: page 3 returns nothing
                // after 25 comments, so the footer appears.
                if (mAdapter.getFooterCount() < 1 && allComment.size() > 0) {
                    mAdapter.addFooter(itemFooter);
                    mAdapter.notifyDataSetChanged();
                    mRefreshLayout.setHasNoMoreData();
                }
                // Nothing on page 1 means there are no comments at all: the list is emptied, the
                // footer removed and loading more is allowed again.
                if (mPageIndex == 1) {
                    allComment.clear();
                    mAdapter.removeFooterView(itemFooter);
                    mAdapter.notifyDataSetChanged();
                    mRefreshLayout.setHasMoreData();
                }
            }
        });
    }

    /**
     * Stops the loading dialog, the refresh spinner and the load-more spinner together, since a
     * comment page can be started by the dialog, a pull or a load-more.
     */
    private void dismissLoading() {
        dismissLoadingDialog();
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
    }


    /**
     * Replaces bookDetail's reward and feeding fan lists with the ranking from the server; an
     * empty reply leaves them as they were.
     */
    private void getRewardRank(String id) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getRewardRank(id), new RequestListner<RewardRankList>(RewardRankList.class) {

            @Override
            public boolean onSuccess(RewardRankList data) throws Exception {
                if (data != null) {
                    bookDetail.setReward_fans(data.getFans().getReward_fans());
                    bookDetail.setFish_fans(data.getFans().getFish_fans());
                    LogUtils.e("打赏榜:" + data.getFans().getReward_fans().size() + "投喂榜" + data.getFans().getFish_fans().size());
                }

                return true;
            }

            @Override
            public void onEnd(ResultMessage message) {
                super.onEnd(message);
                if (!message.isSuccess()) {
                    return;
                }
            }
        });
    }

    /**
     * Returns the index in all_comment of the comment whose id, turned into text, equals
     * comment_id, or -1 when none does; an id of 42 matches "42".
     */
    private int checkoutAllComments(String comment_id, ArrayList<Comment> all_comment) {
        for (int i = 0; i < all_comment.size(); i++) {
            if (comment_id.equals(all_comment.get(i).getId() + "")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search as checkoutAllComments, run over the hot comments.
     */
    private int checkoutWonderComments(String comment_id, ArrayList<Comment> wonderFulComments) {
        for (int i = 0; i < wonderFulComments.size(); i++) {
            if (comment_id.equals(wonderFulComments.get(i).getId() + "")) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Opens the comment dialog with this book's draft, either loaded or newly created. On send the
     * text is saved as a draft first, so a failed request keeps it. Success deletes the draft,
     * closes the dialog and reloads the comments from page 1.
     */
    private void showCommentWindow() {
        if (bookDetail == null) {
            return;
        }

        mDataRequest = new CommentApi();

        draftDao = new DraftDao(this);
        draft = draftDao.findDraftByBookId(bookDetail.getId());
        if (draft == null) {
            draft = new Draft();
        }

        draft.setBookId(bookDetail.getId());
        draft.setBookName(bookDetail.getName());
        replyDialog = new CommentDialogFragment(this, bookDetail.toBean(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cancel:
                        replyDialog.dismiss();
                        break;

                    case R.id.send:
                        commentContent = replyDialog.getCommentContent();
                        if (TextUtils.isEmpty(commentContent)) {
                            showToast(getString(R.string.notice_title_conent_empty), false);
                            break;
                        }
                        // Send stays disabled until done(), so repeated taps are ignored while the
                        // request runs.
                        replyDialog.send.setEnabled(false);
                        draft.setContent(replyDialog.analyzeAtContent2Draft());
                        draftDao.insertOrUpdate(draft);
                        mDataRequest.requestDoBookComment(bookDetail.getId(), "", (Boolean) replyDialog.need_share.getTag(),
                                commentContent.trim(), replyDialog.getReviewChapterId(), "", new OnDataRequestListener<String>() {
                                    @Override
                                    public void onRequestDataSuccess(String data) {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        // Cleared before dismiss, just as the stored draft is
                                        // deleted.
                                        replyDialog.isNeedSava = false;
                                        draftDao.deleteByBookId(bookDetail.getId());
                                        replyDialog.dismiss();
                                        showToast(getString(R.string.commit_success), true);
                                        mPageIndex = 1;
                                        getAllReviews(bookId, false);
                                    }

                                    @Override
                                    public void onRequestDataFailed(int code, String e) {
                                        if (!isFinishing()) {
                                            replyDialog.showToast(e, false);
                                        }
                                    }

                                    @Override
                                    public void done() {
                                        replyDialog.send.setEnabled(true);
                                    }
                                });
                        break;

                    default:
                        break;
                }
            }
        });

        replyDialog.show(getFragmentManager(), "tag");

    }

    private void loadMoreData() {
        getAllReviews(bookId, false);
    }

    public void click2read() {
        gotoRead(-1);
    }

    /**
     * Opens the reader at index for this book, preferring the latest stored shelf record. A
     * generated id of 0 is treated as having no stored book, so the loaded bookDetail is attached
     * instead. When the intent carries "isSubBook", this screen closes after starting the reader.
     */
    public void gotoRead(int index) {

        OldMyBook newBook = myBookDao.findBook(bookId);
        if (newBook != null)
            myBook = newBook;
        if (myBook.getBook().getGeneratedId() == 0) {
            myBook.setBook(bookDetail);
        }
        AppUtils.gotoRead(this, myBook, index, "detail");
        if (getIntent().getStringExtra("isSubBook") != null) {
            finish();
        }
    }

    /**
     * Toggles the book's like. The button stays disabled until done(). The local count moves by
     * one and the icon is redrawn only after a success reply, so a failure leaves the display
     * unchanged. Only a failed unlike shows a toast.
     */
    public void favorite() {
        like_iv.setEnabled(false);
        if (bookDetail == null)
            return;
        final Count count = bookDetail.getCount();
        if (count.isFaved()) {
            bookApi.favorite(bookId, "", new BaseAPI.ResponseResultListener<ResponseResult>() {

                @Override
                public void onRequestDataSuccess(boolean isSuccess, ResponseResult data) {
                    if (isFinishing()) {
                        return;
                    }
                    count.setFaved(false);
                    count.setFavCnt(count.getFavCnt() - 1);
                    bookDetail.setCount(count);
                    refreshFavimg();
                }

                @Override
                public void done() {
                    if (isFinishing()) {
                        return;
                    }
                    like_iv.setEnabled(true);
                }

                @Override
                public void onRequestDataFailed(int errCode, String errMsg) {
                    if (isFinishing()) {
                        return;
                    }
                    CommonTools.showToast(BookDetailActivity.this, R.string.unfavorite_failed, false);
                }
            });
        } else {
            bookApi.favorite(bookId, "", new BaseAPI.ResponseResultListener<ResponseResult>() {

                @Override
                public void onRequestDataSuccess(boolean isSuccess, ResponseResult data) {
                    if (isFinishing()) {
                        return;
                    }
                    count.setFaved(true);
                    count.setFavCnt(count.getFavCnt() + 1);
                    bookDetail.setCount(count);
                    refreshFavimg();
                }

                @Override
                public void done() {
                    if (isFinishing()) {
                        return;
                    }
                    like_iv.setEnabled(true);
                }

                @Override
                public void onRequestDataFailed(int errCode, String errMsg) {
                    if (isFinishing()) {
                        return;
                    }
                }
            });

        }
    }

    /**
     * Draws the like icon for the current state; zero likes show three spaces instead of a number.
     */
    private void refreshFavimg() {
        if (bookDetail == null)
            return;
        Count count = bookDetail.getCount();
        if (count.isFaved()) {
            like_iv.setImageResource(R.mipmap.pink_press2x);
        } else {
            like_iv.setImageResource(R.mipmap.pink_normal2x);
        }
        like_count.setText((count.getFavCnt()==0)?"   ":""+ AppUtils.convertNum(count.getFavCnt()));

    }

    /**
     * On success marks the book followed, raises the follow count by one and redraws the bar. The
     * button is enabled again in every case, and a failure toasts the server message.
     */
    private void addFollowBook() {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.addFollowBook(bookId), new RequestListner<String>(String.class) {

            @Override
            public void onEnd(ResultMessage message) {
                super.onEnd(message);
                rl_follow.setEnabled(true);
                if (!message.isSuccess()) {
                    showToast(message.getMessage(), false);
                    return;
                }
                bookDetail.setCollected(1);
                bookDetail.setCollect_cnt(bookDetail.getCollect_cnt() + 1);
                setBottomData();
            }
        });
    }

    /**
     * Mirror of addFollowBook: on success it clears the followed state and lowers the count by
     * one.
     */
    private void deleteFollowBook() {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.deleteFollowBook(bookId), new RequestListner<String>(String.class) {

            @Override
            public void onEnd(ResultMessage message) {
                super.onEnd(message);
                rl_follow.setEnabled(true);
                if (!message.isSuccess()) {
                    showToast(message.getMessage(), false);
                    return;
                }
                bookDetail.setCollected(0);
                bookDetail.setCollect_cnt(bookDetail.getCollect_cnt() - 1);
                setBottomData();
            }
        });
    }


    /**
     * BOOK_DETAIL_REFRESH turns on the refresh spinner through setRefreshing(true);
     * BOOK_COMMENTS_REFRESH reloads the comments from page 1 with the loading dialog shown.
     */
    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        if ("BOOK_DETAIL_REFRESH".equals(event.type)) {
            mRefreshLayout.setRefreshing(true);
        } else if ("BOOK_COMMENTS_REFRESH".equals(event.type)) {
            mPageIndex = 1;
            getAllReviews(bookId, true);
        } else if ("DOWNLOAD_SUCCESS".equals(event.type)) {
        } else if ("GEBIN_DOWNLOAD".equals(event.type)) {
        }
    }


    /**
     * Built in onRequestBookSuccess from the loaded book; the share paths check it for null
     * because it is absent until the first load finishes.
     */
    private ShareUtils shareUtils;
    /**
     * Share picture rendered by share(); cached so later picture shares reuse it, and recycled in
     * onDestroy.
     */
    private Bitmap sharePic = null;
    /**
     * User avatar drawn into the share picture; fetched once and recycled in onDestroy.
     */
    private Bitmap userCoverBitmap = null;

    /**
     * Starts the periscope heart animation from the view's position on screen.
     */
    public void showHeartAni(View view) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        periscope.addHeart(location);
    }

    /**
     * Shows the share popup centered and raised by the navigation bar height. Setting
     * isShareCompleteEndTag here lets only the first successful share per opening request the
     * share reward.
     */
    public void showHotWindow(final String title, final String content) {
        sharePopupWindow = new SharePopupWindow(this, bookId, "book", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopupWindow.dismiss();
                clickShare(view, title, content);
            }
        });
        sharePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        sharePopupWindow.showAtLocation(share_iv, Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);
        isShareCompleteEndTag = true;
    }

    /**
     * 分享图片
     */
    private void sharePic() {
        // A cached picture is shared directly. Otherwise the first chapter is fetched, its text
        // normalized, and share() renders the picture once the user's avatar is ready. share()
        // hides ll_createpic after rendering, and a hidden container also stops a new render from
        // starting.
        if (bookDetail == null)
            return;
        if (sharePic != null && shareUtils != null) {
            shareUtils.toShareBook("sina", sharePic, onShareCompleteListener);
            return;
        }
        if (ll_createpic.getVisibility() == View.GONE) {
            return;
        }

        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getFirstChapter(bookId), new RequestListner<FirstChapterBean>(FirstChapterBean.class) {

            @Override
            public boolean onSuccess(final FirstChapterBean data) throws Exception {
                dismissLoadingDialog();
                if (data != null && !TextUtils.isEmpty(data.getContent())) {
                    // Normalizes the text for rendering: \r becomes \n, half- or full-width spaces
                    // at line starts are removed, each <pic> starts its own line and adjacent tags
                    // stay joined. Example: "a\r  b<pic>x</pic>\n<pic>y</pic>" becomes
                    // "a\nb\n<pic>x</pic><pic>y</pic>".
                    String chapterContent = data.getContent().trim().replaceAll("\r", "\n");
                    while (chapterContent.contains("\n ")) {
                        chapterContent = chapterContent.replace("\n ", "\n");
                    }
                    while (chapterContent.contains("\n　")) {
                        chapterContent = chapterContent.replace("\n　", "\n");
                    }
                    final String content = chapterContent.replaceAll("<pic>", "\n<pic>").replaceAll("\\n\\n<pic>", "\n<pic>").replaceAll("</pic>\\n<pic>", "</pic><pic>");
                    // The avatar is fetched only once; later renders reuse userCoverBitmap.
                    if (userCoverBitmap != null) {
                        share(content, data.getName());
                        return true;
                    }
                    String icon = UserDao.getCurrentUser().getIcon();
                    if (TextUtils.isEmpty(icon)) {
                        // Without an avatar URL, a bundled default is chosen by the user's sex:
                        // "M" selects one image, any other value the other.
                        userCoverBitmap = BitmapFactory.decodeResource(getResources(), (UserDao.getCurrentUser().getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
                        share(content, data.getName());
                    } else {

                        // Loads the "_thumb" form of the avatar with a 3000 ms timeout; share() is
                        // called in either outcome, with whatever bitmap came back.
                        Ion.with(context).load(icon + "_thumb").setTimeout(3000).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception e, Bitmap result) {
                                userCoverBitmap = result;
                                share(content, data.getName());
                            }
                        });
                    }
                }


                return true;
            }

            @Override
            public void onEnd(ResultMessage message) {
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Adds a CreatePicView to ll_createpic and captures it in a posted Runnable, because the view
     * must be laid out before getBitmapByView can draw it. Only a non-null bitmap hides the
     * container and starts the share.
     */
    private void share(String chapterContent, String chaptername) {
        final CreatePicView createPicView = new CreatePicView(context, bookDetail, coverBitmap, userCoverBitmap, chaptername, chapterContent);
        ll_createpic.addView(createPicView);
        createPicView.scrollView.post(new Runnable() {
            @Override
            public void run() {
                sharePic = createPicView.getBitmapByView();

                if (sharePic != null && shareUtils != null) {
                    ll_createpic.setVisibility(View.GONE);
                    shareUtils.toShareBook("sina", sharePic, onShareCompleteListener);
                }
            }
        });
    }


    /**
     * True from the opening of the share popup until the first successful share completion.
     */
    boolean isShareCompleteEndTag = false;
    /**
     * Code 200 counts as success: the popup closes, the reward request runs once per popup opening
     * and the refresh spinner is shown. Any other code shows the failure toast.
     */
    private OnShareCompleteListener onShareCompleteListener = new OnShareCompleteListener() {

        @Override
        public void onShareComplete(SHARE_MEDIA share_media, int code) {
            if (sharePopupWindow != null && sharePopupWindow.isShowing())
                sharePopupWindow.dismiss();
            if (code == 200) {
                if (!isShareCompleteEndTag){
                    return;
                }
                isShareCompleteEndTag = false;
                requestShareFish(share_media);
                CommonTools.showToast(context, R.string.share_success, true);
                mRefreshLayout.setRefreshing(true);
            } else {
                CommonTools.showToast(context, getString(R.string.share_failed), false);
            }
        }
    };

    /**
     * Reports the share channel, the SHARE_MEDIA value as text, and reads data.add_fish_info from
     * the reply, where data is itself a JSON string. A positive add_fish shows the amount in the
     * toast; a parse error or zero falls back to the plain success toast.
     */
    public void requestShareFish(SHARE_MEDIA share_media) {
        String sharechannel = ""+share_media;
        new ShareApi().requestAfterShare("book", bookId, sharechannel, new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String str) {
                JSONObject jsonObject = null;
                AddFishInfo addInfo = null;
                try {
                    jsonObject = new JSONObject(str);

                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    String new_fish_info = data.getString("add_fish_info");

                    addInfo = new Gson().fromJson(new_fish_info, AddFishInfo.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (addInfo != null) {
                    int add_fish = NumberUtil.toInt(addInfo.getAdd_fish(), 0);
                    if (add_fish > 0) {
                        CommonTools.showToast(context, getString(R.string.bookdetail_sharedaddfish) + add_fish, true);
                        return;
                    }
                }
                CommonTools.showToast(context, getString(R.string.bookdetail_sharesuccess), true);

            }

            @Override
            public void onRequestDataFailed(int errCode, String errMsg) {
            }

            @Override
            public void done() {

                dismissLoadingDialog();
            }
        });
    }

    /**
     * Routes a popup button to its channel. Image shares use coverBitmap, which is null for a book
     * without a cover. The copy button puts the book's share link with its id on the clipboard.
     * The picture channel runs only when its app is installed and supported; otherwise the install
     * hint is shown.
     */
    private void clickShare(View v, String title, String content) {
        switch (v.getId()) {
            case R.id.tv_copy:
                AppUtils.copy("https://share.reader.example/share.html?bid=" + bookDetail.getId());
                CommonTools.showToast(context, getString(R.string.urlcopysuccess), true);
                break;
            case R.id.tv_frends:
                if (shareUtils != null) {
                    shareUtils.toShareBook("frends", coverBitmap, onShareCompleteListener);
                }
                break;
            case R.id.tv_qq:
                if (shareUtils != null) {
                    shareUtils.toShareBook("qq", coverBitmap, onShareCompleteListener);
                }
                break;
            case R.id.tv_qzone:
                if (shareUtils != null) {
                    shareUtils.toShareBook("qzone", coverBitmap, onShareCompleteListener);
                }
                break;
            case R.id.tv_sina:
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA) && UMShareAPI.get(this).isSupport(this, SHARE_MEDIA.SINA)) {
                    showLoadingDialog();
                    sharePic();
                    break;
                }
                dismissLoadingDialog();
                showToast(getString(R.string.member_sina_install), false);
                break;
            case R.id.tv_wechat:
                if (shareUtils != null) {
                    shareUtils.toShareBook("wechat", coverBitmap, onShareCompleteListener);
                }
                break;
            default:
                break;
        }
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }
    }

    private void showReportView() {
        if (bookDetail == null) {
            return;
        }
    }

    //初始化导航新手引导
    private void initGuideView() {
        // Shows a three-step guide while the stored BOOKDETAIL_GUIDE flag is set: each tap moves
        // from follow to download to add-to-list, and the tap after that explodes the last step.
        if (rl_guide == null)
            return;
        boolean isGuide = GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.BOOKDETAIL_GUIDE);
        if (isGuide) {
            rl_guide.setVisibility(View.VISIBLE);
            rl_guide_follow = (RelativeLayout) rl_guide.findViewById(R.id.rl_guide_follow);
            iv_guide_follow = (ImageView) rl_guide.findViewById(R.id.iv_guide_follow);
            rl_guide_download = (RelativeLayout) rl_guide.findViewById(R.id.rl_guide_download);
            iv_guide_download = (ImageView) rl_guide.findViewById(R.id.iv_guide_download);
            rl_guide_addgroup = (RelativeLayout) rl_guide.findViewById(R.id.rl_guide_addgroup);
            iv_guide_addgroup = (ImageView) rl_guide.findViewById(R.id.iv_guide_addgroup);
            rl_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iv_guide_follow.getVisibility() == View.VISIBLE) {
                        rl_guide_follow.setVisibility(View.GONE);
                        iv_guide_follow.setVisibility(View.GONE);
                        rl_guide_download.setVisibility(View.VISIBLE);
                        iv_guide_download.setVisibility(View.VISIBLE);
                        rl_guide_addgroup.setVisibility(View.GONE);
                        iv_guide_addgroup.setVisibility(View.GONE);

                    } else if (iv_guide_download.getVisibility() == View.VISIBLE) {
                        rl_guide_follow.setVisibility(View.GONE);
                        iv_guide_follow.setVisibility(View.GONE);
                        rl_guide_download.setVisibility(View.GONE);
                        iv_guide_download.setVisibility(View.GONE);
                        rl_guide_addgroup.setVisibility(View.VISIBLE);
                        iv_guide_addgroup.setVisibility(View.VISIBLE);

                    } else {
                        addExplode(rl_guide, rl_guide_addgroup, iv_guide_addgroup);
                    }
                }
            });
        } else {
            rl_guide.setVisibility(View.GONE);
        }
    }

    /**
     * Explodes the given views and, after a short delay, hides the guide and stores the flag as
     * false so it is not shown again. Root clicks stay off meanwhile, so extra taps do not start
     * another explosion.
     */
    private void addExplode(final View root, View v1, View v2) {

        root.setClickable(false);
        if (v1 != null) {
            mExplosionField.explode(v1);
        }
        if (v2 != null) {
            mExplosionField.explode(v2);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rl_guide.setVisibility(View.GONE);
                GuidePreferenceUtils.updateGuideData(BookDetailActivity.this, GuidePreferenceUtils.BOOKDETAIL_GUIDE, false);
                root.setClickable(true);
            }
        }, 998);
    }


    /**
     * Back first closes the topmost overlay, checking the cover panel, then the tip overlay, then
     * the gift panel; only when none is showing does it finish.
     */
    @Override
    public void onBackPressed() {

        if (rl_tranpic.getVisibility() == View.VISIBLE) {
            rl_tranpic.setVisibility(View.GONE);
        } else if (tipLay.getVisibility() == View.VISIBLE) {
            tipLay.setVisibility(View.GONE);
        } else if (rl_giftview.getVisibility() == View.VISIBLE) {
            rl_giftview.setVisibility(View.GONE);
        } else {
            BookDetailActivity.this.finish();
        }

    }


    /**
     * Recycles the two share bitmaps and unregisters from EventBus, matching the register in
     * initContentView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtils.e("SDKDebug", BookDetailActivity.class.getName() + " onDestroy");
        if (sharePic != null && !sharePic.isRecycled()) {
            sharePic.recycle();
            sharePic = null;
        }
        if (userCoverBitmap != null && !userCoverBitmap.isRecycled()) {
            userCoverBitmap.recycle();
            userCoverBitmap = null;
        }
        EventBus.getDefault().unregister(this);
        System.gc();
    }

    /**
     * Results go to ShareUtils first, so share callbacks receive them even when data is null; the
     * remaining branches need data. Request code 1 with RESULT_OK opens the reader at the returned
     * book_catalog_index unless that index is -1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareUtils.onShareActivityResult(BookDetailActivity.this, requestCode, resultCode, data);
        LogUtil.d(getClass(), "requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_ADDBOOKLISTSUCCESS) {
            showToast(getString(R.string.bookdetail_addlistsuccess), true);
        }

        if (requestCode == 1 && resultCode == RESULT_OK) {
            int index = data.getIntExtra("book_catalog_index", -1);
            if (index != -1) {
                gotoRead(index);
            }
        } else if (requestCode == DownloadBookActivity.REQ_WIFI_ERROR && resultCode == RESULT_OK) {
            new WifiDialog(this, data.getStringExtra("bookId"), "detail").show();
        }
    }

    /**
     * Saves the loaded book and links it to the shelf record on a background thread. The stored
     * generated id is copied first so that insertOrUpdate targets the existing row.
     */
    private void doDataBase() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bookDao.findBook(bookId) != null) {
                    bookDetail.setGeneratedId(bookDao.findBook(bookId).getGeneratedId());
                }
                bookDao.insertOrUpdate(bookDetail);
                myBook = myBookDao.findBook(bookId);
                myBook.setBook(bookDetail);
                myBookDao.insertOrUpdate(myBook);
            }
        }).start();
    }
}
