/*
 * Shows the detail page of a serialized book: a RecyclerView, wrapped in Bookends so a footer can
 * follow the rows, draws from lists this activity owns and refills, while a bottom bar, overlays
 * and popups handle liking, commenting, gifts, sharing, reporting and buying. Loading runs in two
 * stages: getBookDetail and getBookGifts raise requestCount through checkSuccess, and once it
 * reaches 2 onRequestBookSuccess fills the page and starts four more requests whose replies raise
 * requestOtherCount until a redraw at 4. Every reload path must zero both counters first. EventBus
 * handlers registered in initContentView and unregistered in onDestroy reload parts of the page
 * after comment, chapter and gift changes.
 */
package com.zalmelin.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zalmelin.app.R;
import com.zalmelin.app.adapter.Bookends;
import com.zalmelin.app.adapter.PublishBookAdapter;
import com.zalmelin.app.api.BookService;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookActivityBean;
import com.zalmelin.app.bean.BookGifts;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.bean.Gifts;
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
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.dialog.CommentInputDialog;
import com.zalmelin.app.dialog.PayDialog;
import com.zalmelin.app.dialog.ReportReasonDialog;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.dialog.WifiDialog;
import com.zalmelin.app.interfac.BookDetailClickListener;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AbDateUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.NumberUtil;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.ReadUpdateEvent;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.utils.SharedPreferencesUtils;
import com.zalmelin.app.utils.StatusBarUtil;
import com.zalmelin.app.view.ActivityInformationView;
import com.zalmelin.app.view.BookPicView;
import com.zalmelin.app.view.DoubleScaleImageView;
import com.zalmelin.app.view.ReportPopupWindow;
import com.zalmelin.app.view.SharePopupWindow;
import com.zalmelin.app.view.animator.PeriscopeLayout;
import com.zalmelin.app.view.explosionfield.ExplosionField;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写书模块书籍详情页
 */
public class PublishBookDetailActivity extends BaseActivity implements ActivityInformationView.ActivityClickListener, PayDialog.PaymentListener {
  private BookPicView createPicView;   //创建生成分享的view
  /**
   * Request code for AddBookListActivity; onActivityResult shows the added-to-list toast for it,
   * but only when the result carries an Intent, because it returns early on null data.
   */
  public static final int REQUEST_ADDBOOKLISTSUCCESS = 212;
  private RelativeLayout recommend_empty;
  private TextView tv_measure, hint;
  private TextView tv_comment, tv_share, tv_allgiftnum, tv_allprise;
  private ImageView iv_gotop, more_iv, addgroup_iv;
  private PeriscopeLayout periscope;
  private RelativeLayout rl_bar, rl_origin_cover, rl_like, rl_comment, rl_back, rl_guide,
          rl_giftview;
  private View status_view;
  public SwipeRefreshLayout mRefreshLayout;
  private RecyclerView rv_bookdetail;
  private Bookends mAdapter;
  private PublishBookAdapter bookDetailAdapter;
  private LinearLayoutManager layoutManager;
  private Button reset;
  private View itemFooter;
  private Book bookDetail;
  /**
   * Holds at most the one loaded book; the adapter was given this same list object, so it is
   * cleared and refilled rather than replaced.
   */
  private ArrayList<Book> bookdetailList = new ArrayList<>();
  private String bookId;
  private NewBookApi bookApi = new NewBookApi();
  private LinearLayout ll_createpic, ll_bot, layout_gifts;
  //连载列表
  private ArrayList<Chapter> mChapters = new ArrayList<>();

  //精彩评论
  private ArrayList<Comment> wonderFulComments = new ArrayList<>();
  /**
   * Filled by getRecommendBooks with at most six items and, like the other lists here, shared with
   * the adapter by reference.
   */
  private ArrayList<BookItem> bookRecommendList = new ArrayList<BookItem>(); //pbook 推荐
  private List<BookListBean> bookListList = new ArrayList<>(); //推荐书单
  private Context context = this;
  private ArrayList<Comment> allComment = new ArrayList<>();        //全部评论

  //点击出来的大图
  private DoubleScaleImageView iv_origin_cover;
  private Bitmap coverBitmap;
  //动画
  public AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);

  private float scrollCount = DisplayUtil.getScreenHeight() / 2 - DisplayUtil.dpToPx(135.0f);

  //评论区
  private CommentInputDialog replyDialog;
  private CommentApi mDataRequest; //评论数据请求
  private Draft draft;
  private String commentContent;
  private DraftDao draftDao;

  //举报界面
  private ShareUtils shareUtils;
  private ReportPopupWindow showReportView;
  private MyBookDao myBookDao;

  private RelativeLayout rl_guide_follow, rl_guide_download, rl_guide_addgroup;
  private ImageView iv_guide_follow, iv_guide_download, iv_guide_addgroup;

  private ImageView giftview_cancel;

  /**
   * initGiftView maps a gift's tier n to index n - 1, so tier 1 takes the first icon and tier 8
   * the last; a higher tier leaves the row's image as inflated.
   */
  private int[] mDonateArray = new int[]{R.mipmap.icon_donate_haoliang,
          R.mipmap.icon_donate_xiaoxinxin, R.mipmap.icon_donate_xihuan_b,
          R.mipmap.icon_donate_qiugengxin, R.mipmap.icon_donate_memeda_b,
          R.mipmap.icon_donate_666, R.mipmap.icon_donate_chuoxinle,
          R.mipmap.icon_donate_tianlalu};   //8个图标


  private SharePopupWindow sharePopupWindow;
  private ShieldApi api;
  /**
   * Cleared when a Weibo share starts and set again by onShareComplete for SINA or when the Weibo
   * client is not available, so a second tap on the Weibo button while a share is pending does
   * nothing.
   */
  private boolean sinaIsComplete = true;
  /**
   * Keeps the direction of the last non-zero scroll step, including steps too small to toggle the
   * bottom bar.
   */
  private boolean ispush = false;//是否上提
  /**
   * Kept so initListener can remove the previous listener before adding a new one; initListener
   * runs after every load, and without the removal the listeners would pile up.
   */
  private RecyclerView.OnScrollListener bookScrollListener;
  /**
   * requestCount gates the page build in checkSuccess at 2 and requestOtherCount gates the redraw
   * after the secondary requests at 4; the refresh, retry and refresh-event paths set both back to
   * 0 before reloading.
   */
  private int requestCount = 0, requestOtherCount = 0;
  private TextView tv_like;
  private ExplosionField mExplosionField;
  //活动类
  private BookActivityBean activityBean;

  @Override
  protected void initContentView(Bundle savedInstanceState) {
    setContentView(R.layout.publish_bookdetail_layout);
    // The explosion field spans the window and is used by addExplode when the last guide step is
    // tapped.
    mExplosionField = ExplosionField.attach2Window(this);
    setNoFitsSystemWindows();
    // Registers the three onEventMainThread handlers below; onDestroy unregisters this activity.
    EventBus.getDefault().register(this);
    // initView builds the adapter and finds the views before any request starts, because the
    // request callbacks write into the adapter and its lists.
    initView();
    // The book id may come under either of two extra keys; the second key is read only when the
    // first gives null or an empty string.
    bookId = getIntent().getStringExtra("book_id");
    if (TextUtils.isEmpty(bookId) && getIntent() != null) {
      bookId = getIntent().getStringExtra("id");
    }
    getBookDetail(bookId, true);
    // getBookGifts calls checkSuccess synchronously, so together with the book reply it supplies
    // the two calls needed before the page is built.
    getBookGifts(true);
    StatisticsUtil.getReportBookView("android_book_" + bookId, bookId, 1);
  }

  private void initView() {
    rl_guide = (RelativeLayout) findViewById(R.id.rl_guide);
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
    addgroup_iv = (ImageView) findViewById(R.id.addgroup_iv);
    more_iv = (ImageView) findViewById(R.id.more_iv);
    rl_origin_cover = (RelativeLayout) findViewById(R.id.rl_origin_cover);
    iv_origin_cover = (DoubleScaleImageView) findViewById(R.id.iv_origin_cover);

    recommend_empty = (RelativeLayout) findViewById(R.id.tag_empty);
    ll_bot = (LinearLayout) findViewById(R.id.ll_bot);
    reset = (Button) findViewById(R.id.reset);
    // The fade-in used when the placeholder cover is enlarged lasts one second and keeps its end
    // state.
    showAnimation.setDuration(1000);
    showAnimation.setFillAfter(true);
    StatusBarUtil.transparencyBar(this);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // The placeholder under the transparent status bar is sized to the status bar height so the
      // top bar content starts below the system icons.
      RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) status_view.getLayoutParams(); //取状态栏占位控件当前的布局参数
      linearParams.height = CommonTools.getStatusbarHeight(this);
      status_view.setLayoutParams(linearParams);

      if (isUpdateStatusBarSuccess()) {
        SkinManager.with(status_view).addViewAttrs("background", R.color.color_ffffff).applySkin(true);
      } else {
        SkinManager.with(status_view).addViewAttrs("background", R.color.color_000000).applySkin(true);
      }
      // mutate() gives this view its own drawable state, so setting alpha 0 makes the placeholder
      // fully transparent without changing other views that share the same color drawable.
      status_view.getBackground().mutate().setAlpha(0);
    } else {
      status_view.setVisibility(View.GONE);
    }
    initRecyclerView();
  }

  /**
   * Public entry point that loads gifts as a non-refresh; both overloads end in the same
   * checkSuccess call.
   */
  public void getBookGifts(boolean isFirst) {
    getBookGifts(isFirst, false);
  }

  private void getBookGifts(final boolean isFirst, final boolean isRefresh) {
    //调用api
    IonNetInterface.get().doRequest(PhpRequestPeremUtils.getBookGifs(bookId), new RequestListner<BookGifts>(BookGifts.class) {
      @Override
      public boolean onSuccess(BookGifts mBookGifs) throws Exception {
        if (mBookGifs != null) {
          bookDetailAdapter.setOpenReward(true);
          // setOpenReward is set for any non-null reply. The gift data and the gift view are only
          // replaced when the total count is positive and the list is non-empty, so an empty reply
          // keeps earlier gifts. The list is redrawn here: the page may be built before this reply
          // comes, and its info row shows the reward block only when it is bound again.
          if (Integer.parseInt(mBookGifs.getAll_cnt()) > 0 && mBookGifs.getList().size() > 0) {
            bookDetailAdapter.setBookGifts(mBookGifs);
            initGiftView(mBookGifs);
          }
          mAdapter.notifyDataSetChanged();
        }
        return true;
      }

      @Override
      public void onEnd(ResultMessage resultMessage) {
        super.onEnd(resultMessage);
      }
    });
    // Runs right after the request is sent, not in its reply, so it raises requestCount at once
    // and stores the current bookDetail back; on first open that value is null. When the count is
    // already 2 or more, as after a gift event, this call alone rebuilds the whole page.
    checkSuccess(bookDetail, isFirst);
  }


  private void initGiftView(BookGifts bookGifts) {
    // A null or empty list leaves the earlier gift rows and totals as they were.
    if (bookGifts == null || bookGifts.getList() == null || bookGifts.getList().size() == 0) {
      return;
    }
    tv_allgiftnum.setText(getString(R.string.bookdetail_hasincomegittcnt, bookGifts.getAll_cnt() + ""));
    tv_allprise.setText(getString(R.string.bookdetail_coinprice, bookGifts.getAll_coin() + ""));
    // Old rows are removed first so a repeated load replaces the strip instead of appending to it.
    layout_gifts.removeAllViews();
    if (bookGifts.getList().size() > 0) {
      // Each gift row is taken as 105dp wide: on a 360dp-wide screen three gifts need 315dp and
      // are centered, while four need 420dp and start at the left edge.
      FrameLayout.LayoutParams locallLayoutParams = (FrameLayout.LayoutParams) layout_gifts.getLayoutParams();
      // 礼物不满一屏幕时居中显示，否则居左显示
      if (DisplayUtil.dpToPx(105.0f) * bookGifts.getList().size() < DisplayUtil.getScreenWidth()) {
        locallLayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
      } else {
        locallLayoutParams.gravity = Gravity.NO_GRAVITY;
      }
      layout_gifts.setLayoutParams(locallLayoutParams);
    }
    for (int i = 0; i < bookGifts.getList().size(); i++) { //设置礼物
      Gifts item = bookGifts.getList().get(i);
      View view = LayoutInflater.from(context).inflate(R.layout.item_reward_gif_content, null);
      TextView reward_coin = (TextView) view.findViewById(R.id.reward_coin);
      TextView gif_name = (TextView) view.findViewById(R.id.gif_name);
      ImageView gif_view = (ImageView) view.findViewById(R.id.gif_view);
      ImageView checkbox = (ImageView) view.findViewById(R.id.checkbox);
      checkbox.setVisibility(View.GONE);
      // The name and count render as the title followed by " x" and the count, for example a title
      // with count 3 ends in " x3"; the checkbox and coin price of the row layout stay hidden.
      gif_name.setText(item.getTitle() + " x" + item.getCnt());
      reward_coin.setVisibility(View.GONE);
      // Tier is text from the server: "1" gives index 0 and the first icon, "8" gives index 7 and
      // the last.
      int iconPosition = Integer.parseInt(item.getTier());
      iconPosition = iconPosition - 1;
      if (iconPosition < mDonateArray.length) {
        gif_view.setImageResource(mDonateArray[iconPosition]);
      }
      layout_gifts.addView(view);
    }
    // The skin is applied after the rows are added so the new views follow the current skin.
    SkinManager.with(layout_gifts).applySkin(true);
  }

  /**
   * Opened from the adapter through onClickGiftPop; the cancel icon and the back key close it.
   */
  private void showGiftContent() {
    rl_giftview.setVisibility(View.VISIBLE);
  }

  /**
   * Runs from onBookLoadDone after every load, whether it succeeded or failed. The retry, back and
   * share listeners above the bookDetail check are bound even when the book failed to load; the
   * rest only once a book is held. setOnClickListener replaces an earlier listener, and the
   * earlier scroll listener is removed before a new one is added.
   */
  private void initListener() {
    reset.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without a network the retry button only shows a toast and the error view stays in place.
        if (!AppUtils.isNetworkAvailable()) {
          showToast(getString(R.string.data_err_connect_service), false);
          return;
        }
        resetLayoutView();
      }
    });

    // The empty listener makes the error view take taps so they do not reach the list behind it.
    recommend_empty.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });

    mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Both counters restart so the threshold counting of checkSuccess and
        // checkOtherDataSuccess begins again; getBookGifts runs first, and its synchronous
        // checkSuccess counts as one of the two needed calls.
        requestCount = 0;
        requestOtherCount = 0;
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
        // The top back button goes through the same follow prompt as the system back key;
        // isShowAttentionDilaog uses up one of today's prompts each time it returns true.
        if (isShowAttentionDilaog()) {
          showAttentionDialog();
        } else {
          finish();
        }
      }
    });

    tv_share.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Sharing needs a loaded book because showHotWindow reads its tags, author and name.
        if (bookDetail != null) {
          StatisticsUtil.onEvent(context, "serial_down_share", "连载详情页-底部导航栏，点击分享icon");
          showHotWindow(null, null);
        }
      }
    });

    if (bookDetail == null) {
      return;
    }

    rl_like.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        favorite();
      }
    });

    addgroup_iv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!AppUtils.isNetworkAvailable()) {
          showToast(getString(R.string.err_network), false);
          return;
        }
        StatisticsUtil.onEvent(context, "serial_top_collection", "连载详情页-顶部点击添加到书单icon");
        // The result comes back under REQUEST_ADDBOOKLISTSUCCESS and is turned into a toast in
        // onActivityResult.
        startActivityForResult(new Intent(context, AddBookListActivity.class).putExtra("key-id", bookId).putExtra("fromTag", "book"), REQUEST_ADDBOOKLISTSUCCESS);

      }

    });

    more_iv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showReportView();
      }
    });
    rv_bookdetail.removeOnScrollListener(bookScrollListener);
    rv_bookdetail.addOnScrollListener(bookScrollListener = new RecyclerView.OnScrollListener() {

      @Override
      public void onScrolled(RecyclerView rv, int dx, int dy) {
        // The go-to-top icon shows once the first row has left the screen entirely.
        if (layoutManager.findFirstVisibleItemPosition() > 0) {
          iv_gotop.setVisibility(View.VISIBLE);
        } else {
          iv_gotop.setVisibility(View.GONE);
        }
        if (dy < 0) {
          ispush = false;
        } else if (dy > 0) {
          ispush = true;
        }
        // Steps under 20 pixels only record direction; larger steps toggle the bar, so dy = -30
        // shows it, dy = 25 hides it and dy = 10 changes nothing visible.
        if (Math.abs(dy) < 20) {
          return;
        }
        if (dy < 0) {
          showBottomBar();
        } else if (dy > 0) {
          hintBottomBar();
        }
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The event is logged when a scroll comes to rest after a movement toward the end of the
        // list.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && ispush)
          StatisticsUtil.onMobEvent("serial_follow_push");
      }
    });

    iv_gotop.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The bar is shown here because the last downward scroll may have hidden it.
        rv_bookdetail.scrollToPosition(0);
        showBottomBar();
      }
    });

    rl_comment.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 点击评论时判断网络
        StatisticsUtil.onEvent(context, "serial_down_review", "连载详情页-底部导航栏，点击评论icon");
        if (!AppUtils.isNetworkAvailable() || bookDetail == null) {
          showToast(getString(R.string.err_network), false);
          return;
        }

        // With no reviews the input box opens; otherwise the list scrolls row 1 to the top when
        // RecyclerViewUtils.canScrollToComment allows it for rows 1 and 2, and the full comment
        // list opens when it does not.
        if (bookDetail.getReview_count() == 0) {
          showCommentWindow();
        } else {
          if (RecyclerViewUtils.canScrollToComment(layoutManager, 1, 2)) {
            layoutManager.scrollToPositionWithOffset(1, 0);
          } else {
            JumpUtils.gotoCommentListActivity(PublishBookDetailActivity.this, bookDetail.getBid(), bookDetail.getBook_type());
          }

        }
      }
    });

    findViewById(R.id.comment).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showCommentWindow();
      }
    });

    // Tapping the enlarged cover closes the overlay again.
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

    // The empty listener keeps taps on the gift overlay from reaching the page beneath it.
    rl_giftview.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });
  }

  private void feed() {
    if (bookDetail == null) {
      return;
    }
    if (!AppUtils.isNetworkAvailable()) {
      showToast(getString(R.string.err_network), false);
      return;
    }
    if (!AppUtils.isNetworkAvailable()) {
      CommonTools.showToast(PublishBookDetailActivity.this, R.string.err_network, false);
      return;
    }
    try {
      // The current user cannot feed their own book; if reading either id throws, the error is
      // printed and the feed screen opens anyway.
      if (bookDetail.getAuthor().getId() == UserDao.getCurrentUser().getId()) {
        showToast(getString(R.string.bookdetail_cannotfeedmyself), false);
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    Intent intentFeed = new Intent(PublishBookDetailActivity.this, CastFeedFishActivity.class);
    intentFeed.putExtra("bookId", bookId);
    startActivity(intentFeed);
    // Replaces the default window transition with a fade in and out.
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  public void favorite() {
    // The like button stays disabled until done() of the request, so repeated taps cannot send
    // overlapping requests. Both branches send the same bookApi.favorite call; which way the local
    // state flips depends on getIs_like at the time of the tap.
    rl_like.setEnabled(false);
    if (bookDetail != null) {
      //对当前是否收藏做控制
      if (bookDetail.getIs_like() == 1) {
        bookApi.favorite(bookId, "", new BaseAPI.ResponseResultListener<ResponseResult>() {

          @Override
          public void onRequestDataSuccess(boolean fromcache, ResponseResult obj) {
            if (isFinishing()) {
              return;
            }
            // Local state follows the server reply: a liked book with 10 favorites becomes unliked
            // with 9, and refreshFavimg redraws the icon and count.
            bookDetail.setIs_like(0);
            bookDetail.setFav_count(bookDetail.getFav_count() - 1);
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
            // Only a failed unlike shows a toast; a failed like ends silently, with done() still
            // re-enabling the button.
            CommonTools.showToast(PublishBookDetailActivity.this, R.string.unfavorite_failed, false);
          }
        });
      } else {
        StatisticsUtil.onEvent(context, "serial_down_like", "连载详情页-底部导航栏，点击喜欢icon");
        bookApi.favorite(bookId, "", new BaseAPI.ResponseResultListener<ResponseResult>() {

          @Override
          public void onRequestDataSuccess(boolean fromcache, ResponseResult obj) {
            if (isFinishing()) {
              return;
            }
            bookDetail.setIs_like(1);
            bookDetail.setFav_count(bookDetail.getFav_count() + 1);
            // The praise dialog appears only when a book becomes liked.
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
          }
        });
      }
    }
  }


  private void refreshFavimg() {
    if (bookDetail == null) {
      return;
    }
    if (bookDetail.getIs_like() == 1) {
      Drawable drawable = getResources().getDrawable(R.mipmap.icon_like_on_40);
      tv_like.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    } else {
      Drawable drawable = getResources().getDrawable(R.mipmap.icon_like_off_40);
      tv_like.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }
    // A count of 0 shows the word label instead of a number; other counts go through
    // AppUtils.convertNum.
    tv_like.setText(bookDetail.getFav_count() == 0 ? "喜欢" : AppUtils.convertNum(bookDetail.getFav_count()));

  }

  private void resetLayoutView() {
    // Same reload as a refresh, but it hides the error view, shows the loading dialog and passes
    // isFirst as true.
    recommend_empty.setVisibility(View.GONE);
    showLoadingDialog();
    requestCount = 0;
    requestOtherCount = 0;
    getBookDetail(bookId, true);
    getBookGifts(true);
  }

  public void getBookDetail(final String bookId, final boolean isFirst) {
    showLoadingDialog();
    // The listener reports the book and its chapters through separate callbacks; each success
    // calls checkSuccess, so either one can complete the count.
    bookApi.getNewBookDetail(bookId, true, new NewBookApi.BookRequestListener() {
      @Override
      public void onBookDetailSuccess(Book book) {
        checkSuccess(book, isFirst);
      }

      @Override
      public void onRequestChaptersSuccess(List<Chapter> chapters) {
        // Cleared and refilled in place because the adapter and PayDialog work on this same list
        // object.
        mChapters.clear();
        mChapters.addAll(chapters);
        // The chapter reply carries no book, so it passes the bookDetail stored so far; if that is
        // still null, onRequestBookSuccess stops at its null check and waits for the book reply to
        // raise the count again.
        checkSuccess(bookDetail, isFirst);
      }

      @Override
      public void onRequestBookFailed(int code, String message) {
        if (isFinishing()) {
          return;
        }
        dismissLoadingDialog();
        // onBookLoadDone binds the retry listener and stops the refresh spinner even though no
        // book was loaded.
        onBookLoadDone();
        recommend_empty.setVisibility(View.VISIBLE);
        hint.setText(getString(R.string.base_service_error_hint, message));
        if (code == -29) { //书被删除了
          hint.setText(getString(R.string.bookdetail_bookdeletewarning));
          CommonTools.showToast(PublishBookDetailActivity.this, message, false);
        } else {
          showToast(message, false);
        }
      }

      @Override
      public void onRequestChaptersFailed(int code, String message) {
        // A chapter failure only shows a toast and does not call checkSuccess.
        showToast(message, false);
      }
    });
    /**
     * 加载活动信息
     */
    RxHelper.doPost(RetrofitManager.create(BookService.class).getBookActivity(bookId),
        new RxResponseCallBack<BookActivityBean>() {
          @Override
          public void onSuccess(BookActivityBean data) {
            activityBean = data;
            // The activity data is not counted by requestCount and no redraw follows, so it
            // appears the next time the adapter binds its rows.
            bookDetailAdapter.setBookActivityData(activityBean);
          }

          @Override
          public void onError(int code, String message) {
          }
        });

  }

  private void checkSuccess(Book book, boolean isFirst) {
    // Worked trace on first open: getBookGifts's immediate call makes 1, the first of the book and
    // chapter replies makes 2 and builds the page, and the other reply makes 3 and builds it
    // again, now with both book and chapters. Every call from 2 onward rebuilds the page.
    requestCount++;
    this.bookDetail = book;
    if (requestCount >= 2) {
      dismissLoadingDialog();
      onRequestBookSuccess(book, isFirst);
    }
  }

  private void checkOtherDataSuccess() {
    // Raised once by each of the four requests in getOtherData; a load-more call of
    // getRecommendBookListList brings it to 5 and redraws again.
    requestOtherCount++;
    if (requestOtherCount >= 4) {
      mAdapter.notifyDataSetChanged();
    }
  }


  private void onRequestBookSuccess(Book book, boolean isFirst) {
    dismissLoadingDialog();
    recommend_empty.setVisibility(View.GONE);
    // The loading dialog and error view are cleared before the null check, so a build with no book
    // leaves an empty page rather than the error view.
    if (isFinishing() || bookDetail == null) {
      return;
    }
    bookdetailList.clear();
    bookdetailList.add(bookDetail);
    if (bookDetail.getAuthor() != null) {
      bookDetailAdapter.setIntentAuthor(bookDetail.getAuthor());
    }
    // The row is drawn before measureTextCount finishes; the description line count reaches the
    // adapter later through setTextLineCount.
    mAdapter.notifyDataSetChanged();
    measureTextCount();
    setAbove();
    initGuideView();
    onBookLoadDone();
    refreshFavimg();
    setBottomData();
    // Starts the four secondary requests only after the book is in place, since their callbacks
    // set flags on bookDetail.
    getOtherData();
    addReadHistroy();
  }

  private void getOtherData() {
    getRecommendBooks(bookId);
    getRecommendBookListList(bookId);
    getHotReviews(bookId);
    getAllReviews(bookId, false);
  }


  private void addReadHistroy() {
    // Records a reading-history entry for this book; the listener overrides nothing, so the reply
    // is not used.
    IonNetInterface.get().doRequest(PhpRequestPeremUtils.getAddHistory(bookId, -1), new RequestListner<String>(String.class) {

    });
  }

  private void onBookLoadDone() {
    // Runs after every load, failed or not, so listeners are bound again each time and the spinner
    // always stops.
    initListener();
    mRefreshLayout.setRefreshing(false);
  }

  private void getHotReviews(String bookId) {
    getHotReviews(bookId, false);
  }

  private void getHotReviews(String bookId, final boolean isRefresh) {
    bookApi.getHotReviews(bookId, 1, "", new NewBookApi.ReviewsListener() {

      @Override
      public void onReviewsSuccess(List<Comment> reviews) {
        if (reviews != null) {
          // At most three hot reviews are kept: a reply of 5 keeps the first 3 and marks that more
          // exist, while a reply of 3 or fewer keeps all of them.
          if (reviews.size() > 3) { //最多显示3条
            reviews = reviews.subList(0, 3);
            bookDetail.setHasMoreWonderful(true); //如果<=3就是全部数量
          }
          wonderFulComments.clear();
          wonderFulComments.addAll(reviews);
          // Without isRefresh no redraw happens here; the page is redrawn when the fourth
          // secondary reply reaches checkOtherDataSuccess.
          if (isRefresh) {
            mAdapter.notifyDataSetChanged();
          }
        }
      }

      @Override
      public void onReviewsFailed(int code, String message) {
      }

      @Override
      public void done() {
        // done() counts toward the threshold whether the request succeeded or failed.
        checkOtherDataSuccess();
      }
    });
  }

  private void getAllReviews(final String bookId, final boolean isShowLoading) {
    getAllReviews(bookId, isShowLoading, false);
  }

  private void getAllReviews(String bookId, final boolean isShowLoading, final boolean isRefresh) {
    if (isShowLoading && !isFinishing()) {
      showLoadingDialog();
    }
    bookApi.getBookReviews(bookId, 1, "", new NewBookApi.ReviewsListener() {
      @Override
      public void onReviewsSuccess(List<Comment> reviews) {
        if (reviews != null) {
          // Same three-item cut as for hot reviews, marking the book as having more reviews when
          // the reply is longer.
          if (reviews.size() > 3) {
            reviews = reviews.subList(0, 3);
            bookDetail.setHasMoreReviews(true);
          }
          allComment.clear();
          allComment.addAll(reviews);
          if (isRefresh) {
            mAdapter.notifyDataSetChanged();
          }
        }
      }

      @Override
      public void done() {
        checkOtherDataSuccess();
      }

      @Override
      public void onReviewsFailed(int code, String message) {
      }
    });
  }

  private void getRecommendBooks(String bookId) {
    bookApi.getRecommendBooks(bookId, new NewBookApi.RecommendBooksListener() {
      @Override
      public void onBooksRequestSuccess(List<BookItem> data) {
        bookRecommendList.clear();
        // Keeps at most six recommendations: 10 items give 6, 4 items give 4.
        bookRecommendList.addAll(data.subList(0, Math.min(6, data.size())));
        checkOtherDataSuccess();
      }

      @Override
      public void onRequestFailed(int code, String message) {
        // A failure still counts, so the threshold of 4 is reached even when this request fails.
        checkOtherDataSuccess();
      }
    });
  }

  private void getRecommendBookListList(String bookId) {
    bookApi.getRecommendBookListList(bookId, new NewBookApi.RequestBookListsListener() {
      @Override
      public void onBookListsRequestSuccess(List<BookListBean> data) {
        bookListList.clear();
          /*底部*/
        if (itemFooter != null && mAdapter.getFooterCount() > 0) {
          // The footer is taken off while the lists are replaced and requestDone adds it back, so
          // it stays after the last row.
          mAdapter.removeFooterView(itemFooter);
        }
        bookListList.addAll(data);

      }

      @Override
      public void onBookListRequestFailed(int code, String message) {
        showToast(message, false);
      }

      @Override
      public void requestDone() {
        checkOtherDataSuccess();
        // The footer is added only when absent; marking no more data stops further load-more calls
        // after this page.
        if (mAdapter.getFooterCount() < 1) {
          mAdapter.addFooter(itemFooter);
          mAdapter.notifyDataSetChanged();
          mRefreshLayout.setHasNoMoreData();
        }
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
      }

      @Override
      public void onHasNoMoreData() {

      }
    });
  }

  private void setBottomData() {
    // A review count of 0 shows the word label; other counts go through AppUtils.convertNum.
    tv_comment.setText(bookDetail.getReview_count() == 0 ? "评论" : "" + AppUtils
            .convertNum(bookDetail.getReview_count()));
  }

  /**
   * Closes the loading dialog, the refresh spinner and the load-more indicator together.
   */
  private void dismissLoading() {
    dismissLoadingDialog();
    mRefreshLayout.setRefreshing(false);
    mRefreshLayout.setLoadingMore(false);
  }

  private void initGuideView() {
    if (rl_guide == null) {
      return;
    }
    // The guide shows while the stored guide flag is true; addExplode writes false, so it is shown
    // until the user taps through all three steps.
    if (GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.BOOKDETAIL_GUIDE)) {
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
          // Each tap moves one step: follow to download, download to add-to-list, and the third
          // tap ends the guide with addExplode.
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

  private void addExplode(final View root, View view, View view1) {
    // The guide is made unclickable during the explosion so extra taps cannot start it again.
    root.setClickable(false);
    if (view != null) {
      mExplosionField.explode(view);
    }
    if (view1 != null) {
      mExplosionField.explode(view1);
    }
    // After 998 ms the guide is hidden, the flag is saved as false so it does not return, and the
    // root is clickable again.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        rl_guide.setVisibility(View.GONE);
        GuidePreferenceUtils.updateGuideData(PublishBookDetailActivity.this, GuidePreferenceUtils.BOOKDETAIL_GUIDE, false);
        root.setClickable(true);
      }
    }, 998);
  }

  private void setAbove() {
    if (!TextUtils.isEmpty(bookDetail.getCover())) {
      // The cover is fetched into the enlarged-cover view ahead of time so tapping the cover shows
      // it immediately.
      target = new Target() {
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
          try {
            coverBitmap = bitmap;
            iv_origin_cover.setImageBitmap(bitmap);
          } catch (Exception | Error e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

      };
      // The Target is held in a field because Picasso keeps only a weak reference to it; a Target
      // held nowhere else could be collected before the bitmap arrives.
      Picasso.with(this).load(bookDetail.getCover()).into(target);
    } else {
      // With no cover URL the placeholder is loaded into a Target that ignores the result; the
      // enlarged view gets the placeholder in onClickCover instead.
      Picasso.with(context).load(R.mipmap.cover_placeholder_640).into(new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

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

  private void initRecyclerView() {
    // The adapter receives these list objects by reference, so every later change must clear and
    // fill them, never assign new lists.
    bookDetailAdapter = new PublishBookAdapter(this, bookdetailList, mChapters, wonderFulComments,
            allComment, bookRecommendList, bookListList, rv_bookdetail, clickListener);
    layoutManager = new LinearLayoutManager(context);
    rv_bookdetail.setLayoutManager(layoutManager);
    //底部view
    itemFooter = LayoutInflater.from(getApplicationContext()).inflate(
            R.layout.item_activity_bookdetail_footer, rv_bookdetail, false);
    // The footer is inflated with the list as parent only for layout params and attached later
    // through Bookends; change animations are turned off so notifyItemChanged redraws rows without
    // a cross-fade.
    SkinManager.with(itemFooter.findViewById(R.id.ll_foot)).addViewAttrs("background", R.color.color_ffffff).applySkin(true);
    ((SimpleItemAnimator) rv_bookdetail.getItemAnimator()).setSupportsChangeAnimations(false);
    mAdapter = new Bookends<>(bookDetailAdapter);
    rv_bookdetail.setAdapter(mAdapter);
  }

  private int checkoutAllComments(String commentId, ArrayList<Comment> comments) {
    // Linear search comparing each id as text: a comment with id 42 matches "42"; -1 means no
    // comment matched.
    for (int i = 0; i < comments.size(); i++) {
      if (commentId.equals(comments.get(i).getId() + "")) {
        return i;
      }
    }
    return -1;
  }


  /**
   * @return 未找到返回-1，否则返回评论所在位置
   */
  private int checkoutWonderComments(String commentId, ArrayList<Comment> comments) {
    for (int i = 0; i < comments.size(); i++) {
      if (commentId.equals(comments.get(i).getId() + "")) {
        return i;
      }
    }
    return -1;
  }

  //书籍评论窗口
  private void showCommentWindow() {
    if (bookDetail == null) {
      return;
    }
    // A fresh request object and DraftDao are made each time the input opens.
    mDataRequest = new CommentApi();
    draftDao = new DraftDao(this);
    // An unsent draft for this book is reused so its text comes back; otherwise a new one is
    // created, and its book id and name are set either way.
    draft = draftDao.findDraftByBookId(bookDetail.getBid()); //查找草稿箱中的草稿
    if (draft == null) {
      draft = new Draft();
    }
    draft.setBookId(bookDetail.getBid());
    draft.setBookName(bookDetail.getName());
    StatisticsUtil.onMobEvent("serial_down_typein");
    replyDialog = CommentInputDialog.get().newInstance(this, bookDetail, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                switch (v.getId()) {
                  case R.id.cancel:
                    StatisticsUtil.onEvent(PublishBookDetailActivity.this, "comment_cancel", "写书评-点击取消");
                    replyDialog.dismiss();
                    break;
                  case R.id.send:
                    commentContent = replyDialog.getCommentContent();
                    // Empty input only shows a toast; the dialog stays open.
                    if (TextUtils.isEmpty(commentContent)) {
                      CommonTools.showToast(context, R.string.notice_title_conent_empty, false);
                      return;
                    }
                    showLoadingDialog();
                    // Send is disabled until the request succeeds or fails so one comment cannot
                    // be posted twice.
                    replyDialog.send.setEnabled(false);
                    // The draft keeps the analyzed content with its @-mentions, while the request
                    // below sends the trimmed plain text.
                    draft.setContent(replyDialog.analyzeAtContent2Draft());
                    StatisticsUtil.onEvent(PublishBookDetailActivity.this, "comment_sendacomment", "写书评-点击发布");
                    mDataRequest.requestDoBookComment(bookDetail.getBid(), commentContent.trim(), replyDialog.getReviewChapterId(), new OnDataRequestListener<String>() {

                      @Override
                      public void onRequestDataSuccess(String data) {
                        if (isFinishing()) {
                          return;
                        }
                        AddFishInfo addFishInfo = null;
                        try {
                          // The reply's "data" object is parsed into AddFishInfo; if the JSON
                          // cannot be read, addFishInfo stays null and the generic success toast
                          // is shown.
                          JSONObject object = new JSONObject(data).getJSONObject("data");
                          String json = object == null ? "" : object.toString();
                          addFishInfo = new Gson().fromJson(json, AddFishInfo.class);
                        } catch (JSONException e) {
                          e.printStackTrace();
                        }
                        replyDialog.send.setEnabled(true);
                        // After a successful post the stored draft is deleted and the dialog
                        // closed.
                        draftDao.deleteByBookId(bookId);//删除草稿箱草稿
                        replyDialog.dismiss();
                        // The footer is added when absent, and the refresh spinner is shown either
                        // way.
                        if (mAdapter.getFooterCount() > 0) {
                          mRefreshLayout.setRefreshing(true);
                        } else {
                          mAdapter.addFooter(itemFooter);
                          mRefreshLayout.setRefreshing(true);
                        }
                        if (addFishInfo != null) {
                          CommonTools.showToast(context, addFishInfo.getFish(), true);
                        } else {
                          CommonTools.showToast(context, getString(R.string.bookdetail_commentsuccess), true);
                        }
                      }

                      @Override
                      public void done() {
                        if (isFinishing()) {
                          return;
                        }
                        // done() closes the loading dialog after either outcome unless the screen
                        // is finishing.
                        dismissLoadingDialog();
                      }

                      @Override
                      public void onRequestDataFailed(int code, String message) {
                        if (isFinishing()) {
                          return;
                        }
                        replyDialog.send.setEnabled(true);
                        replyDialog.showToast(message, false);
                      }
                    });
                    break;
                }
              }
            }

    );
    replyDialog.show(getSupportFragmentManager(), "tag");
  }

  private void loadMoreData() {
    // Loading more only fetches the recommended book lists again.
    getRecommendBookListList(bookId);
  }

  public void gotoRead(int catalog_index) {
    // Acts only when the screen was opened with the isSubBook extra: then it finishes and returns
    // to the opener.
    if (getIntent().getStringExtra("isSubBook") != null) {
      finish();
    }
  }

  @Subscribe
  public void onEventMainThread(CommonEvent type) {
    if ("BOOK_DETAIL_REFRESH".equals(type.type)) {
      // Same reload as a pull refresh, with counters reset first.
      requestCount = 0;
      requestOtherCount = 0;
      getBookGifts(false);
      getBookDetail(bookId, false);
    } else if (type.type.equals("BOOK_COMMENTS_REFRESH")) {
      // Both comment lists refresh with isRefresh true, so each reply redraws the list itself,
      // since the secondary counter is already past 4.
      getAllReviews(bookId, false, true);
      getHotReviews(bookId, true);
    }
  }

  //监听章节更新
  @Subscribe
  public void onEventMainThread(ReadUpdateEvent event) {
    // Ignored until a book is loaded, and when the event lacks a sort or chapter id.
    if (event == null ||
            bookDetail == null ||
            TextUtils.isEmpty(event.getSort()) ||
            TextUtils.isEmpty(event.getCid())) return;
    // Only updates for this book are handled.
    if (!bookId.equals(event.getBid())) return;
    bookApi.getNewBookDetail(bookId, true, new NewBookApi.BookRequestListener() {
      @Override
      public void onBookDetailSuccess(Book data) {
        if (bookDetailAdapter != null) {
          // Only the adapter's copy of the book is replaced here; the bookDetail field keeps the
          // older data.
          bookDetailAdapter.setBookDetail(data);
          bookDetailAdapter.setSeenSort(data);
        }
      }

      @Override
      public void onRequestChaptersSuccess(List<Chapter> chapters) {
        mChapters.clear();
        mChapters.addAll(chapters);
        // Only the first row, which shows the chapters, is redrawn.
        if (bookDetailAdapter.getItemCount() > 0) {
          mAdapter.notifyItemChanged(0);
        }
      }

      @Override
      public void onRequestBookFailed(int code, String message) {

      }

      @Override
      public void onRequestChaptersFailed(int code, String message) {

      }
    });

  }

  /**
   * Built in showHotWindow and used by every share channel and by copying the link.
   */
  private String targerUlr;

  /**
   * 生成书籍分享图
   */
  private WeakReference<Bitmap> sharePic = null;

  private void sharePic(String shareTitle, String shareContent, String sinaContent, String picpath) {
    // A share image built earlier is reused while the weak reference still holds it; once it has
    // been collected, share draws it again.
    if (sharePic != null && sharePic.get() != null) { //图片存在了
      dismissLoadingDialog();
      //图片分享
      ShareUtils.shareUrl(this, SHARE_MEDIA.SINA, shareTitle,
              sinaContent, shareContent, targerUlr, sharePic.get(), "", onShareCompleteListener);
    } else {
      share(shareTitle, shareContent, sinaContent);
    }

  }

  private void share(final String shareTitle, final String shareContent, final String sinaContent) {
    // The picture view is drawn inside the hidden ll_createpic container; when drawing completes
    // its bitmap is captured and sent to Weibo.
    createPicView = new BookPicView(this, bookId, "", 1, new BookPicView.DrawListener() {
      @Override
      public void onDrawComplete() {
        dismissLoadingDialog();
        sharePic = new WeakReference<Bitmap>(createPicView.getBitmapByView());
        if (sharePic != null && sharePic.get() != null) {
          // Hiding the container goes through runOnUiThread, which runs at once when already on
          // the main thread.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              ll_createpic.setVisibility(View.GONE);
            }
          });

          //图片分享
          ShareUtils.shareUrl(PublishBookDetailActivity.this, SHARE_MEDIA.SINA, shareTitle,
                  sinaContent, shareContent, targerUlr, sharePic.get(), "", onShareCompleteListener);
          // The drawn view is removed after the share starts so the next build starts with an
          // empty container.
          ll_createpic.removeAllViews();
        }
      }
    });
    // Adding the view to the layout is what starts its drawing and so the callback above.
    ll_createpic.addView(createPicView);
  }

  public void showHotWindow(String shareTitle, String shareContent) {
    // Every share of this book points at the same link built from the book id.
    targerUlr = UrlAddress.SHARE_BASE_URL + "sharelz.php?bid=" + bookId;

    String content = "";
    // Tag names are wrapped in '#' and joined, so tags a and b give "#a##b#" in the Weibo text.
    for (int i = 0; i < bookDetail.getTags().size(); i++) {
      content = content + "#" + bookDetail.getTags().get(i).getName() + "#";
    }
    final String sinaContent = getString(R.string.share_content_hint7, bookDetail.getAuthor().getName(), bookDetail.getName(), content, targerUlr);
    final String title = "安利《" + bookDetail.getName() + "》-" + bookDetail.getAuthor().getName() + "-白熊阅读";
    // The popup opens only when both arguments are null, which is how the share button calls it.
    if (shareTitle == null && shareContent == null) {
      sharePopupWindow = new SharePopupWindow(this, bookId, "book", new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          sharePopupWindow.dismiss();
          clickShare(view, title, bookDetail.getBid(), bookDetail.getDescription(), sinaContent, bookDetail.getCover());
        }
      });
      // 友盟统计：umeng_share_cancel_serial
      sharePopupWindow.setFromTag("umeng_share_cancel_serial");
      sharePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
      // 设置Popupwindow显示位置
      sharePopupWindow.showAtLocation((View) findViewById(R.id.view_main), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(PublishBookDetailActivity.this).y);
      // Arms one share reward: onShareComplete requests it only while this flag is set.
      isShareCompleteEndTag = true;
    }
  }

  /**
   * Set when the share popup opens and cleared by the first successful share afterwards.
   */
  boolean isShareCompleteEndTag = false;
  private OnShareCompleteListener onShareCompleteListener = new OnShareCompleteListener() {
    @Override
    public void onShareComplete(SHARE_MEDIA platform, int stCode) {
      // Closes the share popup if it is still open when a share finishes.
      if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
        sharePopupWindow.dismiss();
      }
      // Frees the Weibo button for another share once Weibo reports back.
      if (platform == SHARE_MEDIA.SINA) {
        sinaIsComplete = true;
      }
      if (stCode == 200) {
        // Status 200 is success; only the first success after the popup opened requests the
        // reward, shows the toast and starts the spinner.
        if (!isShareCompleteEndTag) {
          return;
        }
        isShareCompleteEndTag = false;
        requestShareFish(platform); //分享成功后请求
        CommonTools.showToast(context, R.string.share_success, true);
        mRefreshLayout.setRefreshing(true);
      } else {
        CommonTools.showToast(context, getString(R.string.share_failed), false);
      }
    }

  };

  public void requestShareFish(SHARE_MEDIA platform) {
    ShareApi shareApi = new ShareApi();
    // The platform is sent as its name text together with the book type and id.
    shareApi.requestAfterShare("book", bookId, platform + "", new OnDataRequestListener<String>() {
      @Override
      public void onRequestDataSuccess(String data) {
        AddFishInfo addFishInfo = null;
        try {
          // "data" is read as a string and parsed again, and its "add_fish_info" string is turned
          // into AddFishInfo; any failure leaves it null and shows the plain success toast.
          JSONObject object = new JSONObject(data);
          String json = new JSONObject(object.getString("data")).getString("add_fish_info");
          addFishInfo = new Gson().fromJson(json, AddFishInfo.class);

        } catch (Exception e) {
          e.printStackTrace();
        }
        if (addFishInfo != null) {
          // add_fish "5" with rest_count 2 gives a toast ending in "5,今日还剩2次"; a value that is not
          // a number becomes 0 and falls to the plain toast.
          int addFish = NumberUtil.toInt(addFishInfo.getAdd_fish(), 0);
          if (addFish > 0) {
            CommonTools.showToast(context, getString(R.string.bookdetail_sharedaddfish) + addFish + ",今日还剩" + addFishInfo.getRest_count() + "次", true);
            return;
          }
        }
        CommonTools.showToast(context, getString(R.string.bookdetail_sharesuccess), true);
      }

      @Override
      public void done() {
        dismissLoadingDialog();
      }

      @Override
      public void onRequestDataFailed(int code, String message) {

      }
    });
  }

  private void clickShare(View v, String shareTitle, String bid, String shareContent, String sinaContent, String image) {
    // Each channel logs its event and hands the same title, text, link and cover to ShareUtils;
    // Weibo instead goes through a generated share image.
    switch (v.getId()) {
      case R.id.tv_wechat: // 微信
        StatisticsUtil.onMobEvent("serial_down_share", "ShareWechat");
        AppUtils.sendUserShareLog(7, 1, bid, "");
        ShareUtils.shareUrl(this, SHARE_MEDIA.WEIXIN, shareTitle,
                sinaContent, shareContent, targerUlr, null, image, onShareCompleteListener);
        break;
      case R.id.tv_frends:// 朋友圈
        StatisticsUtil.onMobEvent("serial_down_share", "ShareWechatmoments");
        AppUtils.sendUserShareLog(7, 2, bid, "");
        ShareUtils.shareUrl(this, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle,
                sinaContent, shareContent, targerUlr, null, image, onShareCompleteListener);
        break;
      case R.id.tv_sina:// 新浪
        // A Weibo share still in progress blocks new taps on this button.
        if (!sinaIsComplete) return;
        sinaIsComplete = false;
        StatisticsUtil.onMobEvent("serial_down_share", "ShareWeibo");
        AppUtils.sendUserShareLog(7, 0, bid, "");
        // Weibo needs its client installed and supported; then the loading dialog shows while the
        // share image is built or reused.
        if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA) && UMShareAPI.get(this).isSupport(this, SHARE_MEDIA.SINA)) {
          showLoadingDialog();
          showToast("正在跳转，请稍候...", true);
          sharePic(shareTitle, shareContent, sinaContent, image);

        } else {
          // Without the client the flag is restored at once so the button works again.
          sinaIsComplete = true;
          dismissLoadingDialog();
          showToast(getString(R.string.member_sina_install), false);
        }
        break;
      case R.id.tv_qq:// QQ
        StatisticsUtil.onMobEvent("serial_down_share", "ShareQQ");
        AppUtils.sendUserShareLog(7, 3, bid, "");
        ShareUtils.shareUrl(this, SHARE_MEDIA.QQ, shareTitle,
                sinaContent, shareContent, targerUlr, null, image, onShareCompleteListener);
        break;
      case R.id.tv_qzone:// QQ空间
        StatisticsUtil.onMobEvent("serial_down_share", "ShareQQzone");
        AppUtils.sendUserShareLog(7, 4, bid, "");
        CommonTools.showToast(this, getString(R.string.share_intent_ing), true);
        ShareUtils.shareUrl(this, SHARE_MEDIA.QZONE, shareTitle,
                sinaContent, shareContent, targerUlr, null, image, onShareCompleteListener);
        break;
      case R.id.tv_copy:
        StatisticsUtil.onMobEvent("serial_down_share", "ShareLink");
        // Copies the share link built in showHotWindow.
        AppUtils.copy(targerUlr);
        showToast("复制成功", true);
        break;
      case R.id.tv_pic:
        StatisticsUtil.onMobEvent("serial_down_share", "SharePrint");
        // The image-share screen gets the book id and Weibo text and opens in publish mode.
        Intent intent = new Intent(this, SharePicActivity.class);
        intent.putExtra("bid", bid);
        intent.putExtra("sinaContent", sinaContent);
        intent.putExtra("key-int", SharePicActivity.TYPE_PUBLISH);
        startActivity(intent);
        break;
      default:
        break;
    }

    // Any remaining popup is closed after whichever option was handled.
    if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
      sharePopupWindow.dismiss();
    }

  }


  //举报界面

  private void showReportView() {
    // The options need a loaded book for reporting and download.
    if (bookDetail == null) {
      return;
    }
    showReportView = new ReportPopupWindow(PublishBookDetailActivity.this, false,
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                switch (view.getId()) {
                  case R.id.rl_shield://屏蔽
                    if (!AppUtils.isNetworkAvailable()) {
                      showToast(getString(R.string.err_network), false);
                      return;
                    }

                    StatisticsUtil.onMobEvent("serial_top_option", "ShieldBook");
                    api = new ShieldApi();
                    // A book can be shielded only with a network; the popup closes in done()
                    // whatever the reply.
                    api.requestCreateShieldBook(bookId, new OnDataRequestListener<String>() {
                      @Override
                      public void onRequestDataSuccess(String response) {
                        CommonTools.showToast(context, getString(R.string.bookdetail_shieldsuccess), true);
                      }


                      @Override
                      public void done() {
                        showReportView.dismiss();
                      }


                      @Override
                      public void onRequestDataFailed(int code, String message) {
                        if (code == -50) { //达到上限了
                          SimpleDialog simpleDialog = new SimpleDialog(context);
                          simpleDialog.setTitle(getString(R.string.bookdetail_cannotaddshield))
                                  .setContent(getString(R.string.bookdetail_shieldlimit))
                                  .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                  });
                          // The limit dialog is shown only if not already visible.
                          if (!simpleDialog.isShowing()) {
                            simpleDialog.show();
                          }
                        }
                        if (code == -45) { //已经屏蔽过了
                          CommonTools.showToast(context, message, false);
                        }
                      }
                    });
                    break;
                  case R.id.rl_report://举报
                    if (!AppUtils.isNetworkAvailable()) {
                      showToast(getString(R.string.err_network), false);
                      return;
                    }
                    StatisticsUtil.onMobEvent("serial_top_option", "ReportBook");
                    // The options popup closes before the reason dialog opens, which also receives
                    // it.
                    showReportView.dismiss();
                    new ReportReasonDialog(PublishBookDetailActivity.this, "book", bookDetail.getBid(), showReportView).show();
                    MobclickAgent.onEvent(PublishBookDetailActivity.this, "book_clickcomplaint");
                    break;
                  case R.id.rl_download:
                    if (showReportView.isShowing()) {
                      showReportView.dismiss();
                    }
                    if (myBookDao == null) {
                      myBookDao = new MyBookDao(PublishBookDetailActivity.this);
                    }
                    // A stored MyBook for this id is reused; otherwise one is made from the loaded
                    // book.
                    MyBook myBook = myBookDao.findBook(bookId);
                    if (myBook == null) {
                      myBook = new MyBook();
                      myBook.setBook(bookDetail);
                    }
                    StatisticsUtil.onMobEvent("serial_top_option", "OfflineDownload");
                    JumpUtils.goDownload(context, myBook);
                    break;
                }
              }
            }
    );
    showReportView.setAnimationStyle(R.style.mypopwindow_anim_style);
    // 设置Popupwindow显示位置
    showReportView
            .showAtLocation((View) findViewById(R.id.view_main), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(PublishBookDetailActivity.this).y);

  }

  @Override
  public void onBackPressed() {
    // Back first offers the follow prompt, then closes the enlarged cover, then the gift overlay,
    // and only then finishes.
    if (isShowAttentionDilaog()) {
      showAttentionDialog();
    } else {
      if (rl_origin_cover.getVisibility() == View.VISIBLE) {
        rl_origin_cover.setVisibility(View.GONE);
      } else if (rl_giftview.getVisibility() == View.VISIBLE) {
        rl_giftview.setVisibility(View.GONE);
      } else {
        finish();
      }
    }
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    ShareUtils.onShareActivityDestory(this);

    LogUtils.e("SDKDebug", PublishBookDetailActivity.class.getName() + " onDestroy");
    // Drops the reference to the share image so it can be collected.
    if (sharePic != null) {
      sharePic.clear();
      sharePic = null;
    }
    // Frees a stored user cover bitmap if one was kept and not yet recycled.
    if (userCoverBitmap != null && !userCoverBitmap.isRecycled()) {
      userCoverBitmap.recycle();
      userCoverBitmap = null;
    }
    // Pairs with the register call in initContentView so no events reach the finished activity.
    EventBus.getDefault().unregister(this);
    System.gc();//告诉系统做垃圾回收
  }

  private Bitmap userCoverBitmap = null;
  private Target target;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Share results go to ShareUtils before the null check, so a result without an Intent still
    // reaches the share SDK.
    ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
    LogUtil.d(getClass(), "requestCode:" + requestCode + ",resultCode" + ":" + resultCode);
    // Results that carry no Intent stop here, including the add-to-list result.
    if (data == null) {
      return;
    }
    // Forwards results to the comment dialog when one has been created.
    if (replyDialog != null) {
      replyDialog.onActivityResult(requestCode, resultCode, data);
    }

    if (requestCode == REQUEST_ADDBOOKLISTSUCCESS) {
      showToast(getString(R.string.bookdetail_addlistsuccess), true);
    }
    // A catalog index of -1, or a missing one, means no chapter was chosen.
    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        int index = data.getIntExtra("book_catalog_index", -1);
        if (index != -1) {
          gotoRead(index);
        }
      }
    } else if (requestCode == DownloadBookActivity.REQ_WIFI_ERROR && resultCode == RESULT_OK) {
      // The book id comes from the result, not from this screen's field.
      String bookId = data.getStringExtra("bookId");
      new WifiDialog(this, bookId, "detail").show();
    }
  }

  //测量书籍简介总共有多少行

  private void measureTextCount() {

    if (bookDetail == null) {
      return;
    }
    // Runs of carriage returns or newlines are collapsed to one, so "a\n\n\nb" is measured as
    // "a\nb".
    tv_measure.setText(bookDetail.getDescription().replaceAll("\r+", "\r").replaceAll("\n+", "\n"));
    // post runs after the next layout pass, when getLineCount is valid; the measuring view is
    // hidden once read.
    tv_measure.post(new Runnable() {
      @Override
      public void run() {
        int lines = tv_measure.getLineCount();
        tv_measure.setVisibility(View.GONE);
        if (bookDetailAdapter != null) {
          bookDetailAdapter.setTextLineCount(lines);
        }
      }
    });
  }


  private void showBottomBar() {
    // The visibility is changed only when it differs from the current one.
    if (ll_bot.getVisibility() != View.VISIBLE) {
      ll_bot.setVisibility(View.VISIBLE);
    }
  }


  private void hintBottomBar() {
    if (ll_bot.getVisibility() != View.GONE) {
      ll_bot.setVisibility(View.GONE);
    }
  }

  private void showLikeAnima() {
    // context is this activity, which extends BaseActivity, so the praise dialog is shown.
    if (context instanceof BaseActivity) {
      ((BaseActivity) context).showPraiseDialog();
    }
  }

  public void showHeartAni(View view) {
    int[] location = new int[2];
    // Hearts float from the given view's position on screen.
    view.getLocationOnScreen(location);
    periscope.addHeart(location);
  }

  //打赏或作品信息变化后刷新书籍详情
  @Subscribe(threadMode = ThreadMode.MainThread)
  public void onEventMainThread(final EventBookGift type) {
    // Only types 1 and 2 are handled; other types and a null event are ignored.
    if (type == null || (type.getType() != 2 && type.getType() != 1)) {
      return;
    }
    // Refetches the book with the second argument false, unlike the page load.
    bookApi.getNewBookDetail(bookId, false, new NewBookApi.BookRequestListener() {
      @Override
      public void onBookDetailSuccess(Book data) {
        if (data == null) {
          return;
        }
        // Replaces both this screen's book and the adapter's copy.
        bookDetail = data;
        bookDetailAdapter.setBookDetail(bookDetail);
        // Type 2 reloads gifts; since requestCount is already at least 2, getBookGifts's
        // checkSuccess also rebuilds the page. Type 1 only redraws.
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
      public void onRequestChaptersFailed(int code, String message) {

      }

      @Override
      public void onRequestChaptersSuccess(List<Chapter> chapters) {

      }
    });
  }

  /**
   * Callbacks the adapter invokes from its rows.
   */
  public BookDetailClickListener clickListener = new BookDetailClickListener() {
    @Override
    public void onClickChapterInReview(int index) {
      // Chapter numbers in reviews are converted to index minus one before gotoRead.
      gotoRead(index - 1);
    }

    @Override
    public void onClick2Comment() {
      showCommentWindow();
    }

    @Override
    public void onClickHot() {

    }

    @Override
    public void onClickLikeReview(Comment comment, final int position, boolean isLikeReview) {

    }

    @Override
    public void onClickChapter() {
      // Continuing reading targets the last chapter in the list.
      gotoRead(mChapters.size() - 1);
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
    public void onClickCover() {
      // The field target was set by setAbove under this same non-empty-cover condition, so the
      // full cover loads into the enlarged view.
      if (!TextUtils.isEmpty(bookDetail.getCover())) {
        rl_origin_cover.setVisibility(View.VISIBLE);
        Picasso.with(context).load(bookDetail.getCover()).into(target);
      } else {
        rl_origin_cover.setVisibility(View.VISIBLE);
        // Without a cover URL the placeholder fades in over one second.
        showAnimation.setDuration(1000);
        showAnimation.setFillAfter(true);
        iv_origin_cover.setImageResource(R.mipmap.cover_placeholder_640);
        iv_origin_cover.startAnimation(showAnimation);
      }
    }

    @Override
    public void onClickLikeWonderfulReview(Comment comment, int position, boolean isLikeReview) {

    }
  };

  private boolean isShowAttentionDilaog() {
    //当天推荐没有关注默认关注
    if (bookDetail == null) {
      return false;
    }
    // The prompt is considered only when the user follows fewer than 2 books by this stored count.
    int attension = SharedPreferencesUtils.getInt("USER_ATTENTION_BOOK_COUNT", 0);
    //不少于2代表关注的书多了
    boolean isShow = attension < 2 ? true : false;
    if (isShow) {
      // The prompt needs an author id that is not the current user's, and a book not already
      // followed.
      if (!TextUtils.isEmpty(bookDetail.getAuthor().getUid())) {
        if (!bookDetail.getAuthor().getUid().equals(UserDao.getCurrentUser().getId() + "")
                && bookDetail.getIs_collect() != 1) {
          //2.如果当天提示的次数不少于2返回
          String attentionCount = SharedPreferencesUtils.getString("ATTENTION_COUNT", "");
          // The stored value is today's date, an equals sign and a count.
          String currDate = AbDateUtil.getCurrentDate("yyyy-MM-dd");
          int count = 0;
          if (!TextUtils.isEmpty(attentionCount)) {
            // A stored count for today is used; a value for another day or in another format
            // counts as 0.
            String[] attCount = attentionCount.split("=");
            if (attCount.length == 2 && attCount[0].equals(currDate)) {
              count = NumberUtil.toInt(attCount[1], 0);
            }
          }
          // At most two prompts per day: a stored count of 1 is rewritten as 2 and returns true,
          // while a stored 2 returns false. Each true result uses one prompt.
          if (count < 2) {
            SharedPreferencesUtils.putString("ATTENTION_COUNT", currDate + "=" + (count + 1));
            return true;
          }
        }
      }
    }
    return false;
  }

  private void showAttentionDialog() {
    // Cancel finishes the page; confirm asks the adapter to follow the book and leaves the page
    // open.
    new SimpleDialog(this)
            .setTitle("关注作品")
            .setContent("点关注，不迷路，作者带你上高速")
            .setNegativeButton("取消", new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                StatisticsUtil.onMobEvent("serial_tips_collect", "cancel");
                finish();

              }
            })
            .setPositiveButton("关注", new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (bookDetailAdapter != null) {
                  StatisticsUtil.onMobEvent("serial_tips_collect", "confirm");
                  bookDetailAdapter.attentionBook();
                }
              }
            })
            .show();
  }

  @Override
  public void buyClick() {
    //判断活动状态
    if (activityBean == null || activityBean.getDiscountStatus() != 1 || activityBean.getDiscount() == null) {
      return;
    }
    // Purchases act only when the discount status is 1 and a discount is present.
    BookActivityBean.DiscountBean discount = activityBean.getDiscount();
    if (myBookDao == null) {
      myBookDao = new MyBookDao(this);
    }
    // A stored MyBook is reused when this book has one; otherwise one is built from the loaded
    // book.
    MyBook myBook = myBookDao.findBook(bookId);
    if (myBook == null) {
      myBook = new MyBook();
      myBook.setBook(bookDetail);
    }
    // Types 1 and 6 open the download screen with the flag set, types 2 to 5 open the pay dialog
    // over the current chapter list, and any other type does nothing.
    switch (discount.getDiscountType()) {
      case 1://单章购买
        StatisticsUtil.onMobEvent("serial_purchase", "PurchaseChapter");
        JumpUtils.goDownload(this, myBook, true);
        break;
      case 2:
      case 3:
      case 4:
      case 5:
        //弹出支付窗口
        StatisticsUtil.onMobEvent("serial_purchase", "PurchaseAll");
        PayDialog payDialog = new PayDialog(this, activityBean, mChapters, bookId).setPaymentListener(this);
        payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            StatisticsUtil.onMobEvent("serial_purchaseall", "PurchaseCancel");
          }
        });
        payDialog.show();
        break;
      case 6://下载
        JumpUtils.goDownload(this, myBook, true);
        break;
    }
  }

  @Override
  public void payBookSuccess() {
    StatisticsUtil.onMobEvent("serial_purchaseall", "PurchaseSuccess");
    // After buying the whole book every chapter in the list is marked paid locally.
    for (Chapter item : mChapters) {
      item.setPaid(1);
    }
    // Only the first row, which shows the chapters, is redrawn, and only when the adapter has
    // rows.
    if (bookDetailAdapter.getItemCount() > 0) {
      mAdapter.notifyItemChanged(0);
    }
  }

  @Override
  public void rechargeSuccess() {

  }

  @Override
  public void payChapterSuccess() {

  }
}
