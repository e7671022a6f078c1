/*
 * Shows one book's detail page for a single chapter. The page is a RecyclerView whose adapter
 * draws the chapter text with marks, then hot and latest reviews, recommended books and book
 * lists, inside a wrapper that can add a footer. Loading starts in initContentView from the
 * book_id/id and cid extras. The book detail, gift list, chapter content, chapter marks and a
 * read-time start are requested together, and a counter in checkSuccess waits for both the detail
 * response and the gift call before building the page and fetching four secondary lists. The
 * fields bookDetail and cid and the shared comment and recommendation lists are refilled by those
 * callbacks, initListener wires most controls after each load attempt, and onStop reports how far
 * the visible text was read.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.zalmelin.app.adapter.SingleBookAdapter;
import com.zalmelin.app.api.ChapterLogService;
import com.zalmelin.app.api.ChapterService;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookGifts;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.bean.Gifts;
import com.zalmelin.app.bean.MarkResult;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.api.NewBookApi;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.DraftDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.data.model.Draft;
import com.zalmelin.app.data.tool.GsonUtil;
import com.zalmelin.app.dialog.CommentInputDialog;
import com.zalmelin.app.dialog.MarkGuideDialog;
import com.zalmelin.app.dialog.ReportReasonDialog;
import com.zalmelin.app.dialog.WifiDialog;
import com.zalmelin.app.interfac.BookDetailClickListener;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.model.ChapterMode;
import com.zalmelin.app.model.ChapterWorksMode;
import com.zalmelin.app.model.ReadTime;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.plugin.abtest.AbTestManager;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.JavaRequestParemUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.utils.StatusBarUtil;
import com.zalmelin.app.view.BookPicView;
import com.zalmelin.app.view.DoubleScaleImageView;
import com.zalmelin.app.view.MarkCommentPWindow;
import com.zalmelin.app.view.MarkMorePopupWindow;
import com.zalmelin.app.view.SharePopupWindow;
import com.zalmelin.app.view.SingleBookMorePopupWindow;
import com.zalmelin.app.view.animator.PeriscopeLayout;
import com.zalmelin.app.widget.pullrecyclerview.RecyclerViewUtils;
import com.zalmelin.app.widget.toast.BRToast;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.zalmelin.app.utils.NumberUtil;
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

public class SingleBookDetailActivity extends BaseActivity{
	
    /**
     * Request code for AddBookListActivity; onActivityResult shows the added-to-list toast when
     * this code comes back with a non-null Intent.
     */
    public static final int REQUEST_ADDBOOKLISTSUCCESS = 212;
	
	/**
	 * Serves the book detail, the favorite toggle, hot and latest reviews, recommended books and
	 * recommended book lists.
	 */
	private NewBookApi bookApi = new NewBookApi();
	private CommentApi commentAPI = new CommentApi();
	private ShieldApi api;
	/**
	 * Holds at most the one loaded Book. The adapter was given this same list object, so
	 * onRequestBookSuccess clears and refills it instead of replacing it.
	 */
	private ArrayList<Book> bookdetailList = new ArrayList<Book>();
	/**
	 * Latest loaded book, or null before the first detail response; many handlers return early
	 * while it is null.
	 */
	private Book bookDetail;

	/**
	 * Read from the snum extra, -1 when absent, and handed to the adapter together with bookId and
	 * cid.
	 */
	private int snum = -1;
	/**
	 * cid comes from the intent; when it is empty or "0", checkSuccess fills it from the loaded
	 * book.
	 */
	private String bookId, cid;
	private Bookends mAdapter;
	/**
	 * These lists are shared with SingleBookAdapter by reference, so the callbacks clear and
	 * refill them and then notify mAdapter rather than assigning new lists.
	 */
	private ArrayList<Comment> wonderFulComments = new ArrayList<>();
	private ArrayList<BookItem> bookRecommendList = new ArrayList<>();
	private List<BookListBean> bookListList = new ArrayList<BookListBean>();
	private DraftDao draftDao;
    /**
     * Draft of a book comment for this book. It is loaded or created when the comment dialog opens
     * and takes the typed text on send.
     */
    private Draft draft;
	
	private Context context = this;
	private View status_view;

	
	/**
	 * 最新书评
	 */
	private ArrayList<Comment> allComment = new ArrayList<>();
	private SharePopupWindow sharePopupWindow;

	/**
	 * Footer row under the list. getRecommendBookListList takes it out when lists arrive and puts
	 * it back in requestDone if the wrapper has no footer.
	 */
	private View itemFooter;
	
	private LinearLayoutManager layoutManager;
	private PeriscopeLayout periscope;
	private Button reset;
	private SingleBookAdapter bookDetailAdapter;

	public SwipeRefreshLayout mRefreshLayout;
	private RelativeLayout recommend_empty;
	private TextView hint;
	private RecyclerView rv_bookdetail;
	private TextView tv_measure;
	private RelativeLayout rl_like,rl_comment,rl_back,rl_origin_cover,rl_tranpic;
	private DoubleScaleImageView iv_origin_cover, iv_tranpic;
	private ImageView more_iv, giftview_cancel, iv_gotop, iv_setting_guide;
	private ImageView addgroup_iv;
	private RelativeLayout rl_bar;
	private TextView tv_like;
	private TextView tv_comment,tv_share;
	/**
	 * One-second fade-in reused for the large picture and for the placeholder cover. Fill-after
	 * keeps the view fully shown once the animation ends.
	 */
	public AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
	
	private RelativeLayout rl_giftview;
	private TextView tv_allgiftnum, tv_allprise;
	private LinearLayout layout_gifts,ll_createpic,ll_bot;
    private View bottom_view;
	private BookPicView createPicView;
	
	private float scrollCount = DisplayUtil.getScreenHeight() / 2 - DisplayUtil.dpToPx(135);
    
	private MarkGuideDialog markGuideDialog;
	
	private CommentApi mDataRequest;
	private CommentInputDialog replyDialog;
	private String commentContent;
	private ShareUtils shareUtils;
	private MarkCommentPWindow mCommentPWindow;
	private MarkMorePopupWindow markMoreReportView;

	/**
	 * Mark id, text and number of the mark whose popup is open; that popup's click handler reads
	 * them back.
	 */
	private String tempMarkId,tempcontent,tempNum;
    /**
     * targerUlr is built in showHotWindow and used by every share target and by the copy option.
     * currentFImg and currentFPContent come from the adapter's first-paragraph callback and become
     * the share image and description.
     */
    private String targerUlr, currentFImg, currentFPContent;
	
	/**
	 * Gift icons indexed by tier minus one, so tier 1 uses the first icon and tier 8 the last.
	 * initGiftView sets no icon for a tier past the end.
	 */
	private int[] mDonateArray = new int[]{R.mipmap.icon_donate_haoliang, R.mipmap.icon_donate_xiaoxinxin,
			R.mipmap.icon_donate_xihuan_b, R.mipmap.icon_donate_qiugengxin, R.mipmap.icon_donate_memeda_b,
			R.mipmap.icon_donate_666, R.mipmap.icon_donate_chuoxinle, R.mipmap.icon_donate_tianlalu};

	/**
	 * Reads the ids, builds the views and starts loading. checkSuccess waits for two calls: the
	 * one getBookGifts makes right after sending its request, and the one from the detail
	 * response. The EventBus registration here is undone in onDestroy.
	 */
	@Override
	protected void initContentView(Bundle savedInstanceState) {

		setContentView(R.layout.publish_bookdetail_layout);

		setNoFitsSystemWindows();

		EventBus.getDefault().register(this);
		bookId = getIntent().getStringExtra("book_id");
		cid = getIntent().getStringExtra("cid");
        snum = getIntent().getIntExtra("snum", -1);
		// Falls back to the id extra when book_id is missing.
		if (TextUtils.isEmpty(bookId) && getIntent() != null) {
			bookId = getIntent().getStringExtra("id");
		}
		// A missing cid shows a toast and finishes the activity.
		if (TextUtils.isEmpty(cid)) {
			BRToast.show("无法获取id");
			finish();
		}
		initView();
		showLoadingDialog();
		getBookDetail(bookId, true);
		getBookGifts(true);
		StatisticsUtil.getReportBookView("android_book_" + bookId, bookId, 2);
		StatisticsUtil.postChapterLog(bookId, cid, 10);
    }

	/**
	 * Binds views, sets up the picture overlay and the status bar, then builds the list and
	 * records a read-history entry. initRecyclerView must run here, because the loading calls that
	 * follow use bookDetailAdapter and mAdapter.
	 */
	private void initView() {
		hint = (TextView) findViewById(R.id.hint);
		rl_giftview = (RelativeLayout) findViewById(R.id.rl_giftview);
		tv_allgiftnum = (TextView) findViewById(R.id.tv_allgiftnum);
		tv_allprise = (TextView) findViewById(R.id.tv_allprise);
		layout_gifts = (LinearLayout) findViewById(R.id.layout_gifts);
		giftview_cancel = (ImageView) findViewById(R.id.giftview_cancel);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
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
		rl_back  = (RelativeLayout) findViewById(R.id.rl_back);
		addgroup_iv = (ImageView) findViewById(R.id.addgroup_iv);
		more_iv = (ImageView) findViewById(R.id.more_iv);
		rl_origin_cover = (RelativeLayout) findViewById(R.id.rl_origin_cover);
		iv_origin_cover = (DoubleScaleImageView) findViewById(R.id.iv_origin_cover);
		recommend_empty = (RelativeLayout) findViewById(R.id.tag_empty);
		ll_bot = (LinearLayout) findViewById(R.id.ll_bot);
		bottom_view = findViewById(R.id.bottom_view);
		reset = (Button) findViewById(R.id.reset);
		iv_setting_guide = (ImageView) findViewById(R.id.iv_setting_guide);
		rl_tranpic = (RelativeLayout) findViewById(R.id.rl_tranpic);
		iv_tranpic = (DoubleScaleImageView) findViewById(R.id.iv_tranpic);
		// Tapping the large-picture overlay or the picture itself clears the bitmap and hides the
		// overlay, the same as the back key does.
		rl_tranpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				iv_tranpic.setImageBitmap(null);
				rl_tranpic.setVisibility(View.GONE);
			}
		});
		iv_tranpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				iv_tranpic.setImageBitmap(null);
				rl_tranpic.setVisibility(View.GONE);
			}
		});
		showAnimation.setDuration(1000);
		showAnimation.setFillAfter(true);
		// From KitKat on, the status bar is translucent, so status_view is sized to the status bar
		// height to fill the space under it. On older versions it is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)status_view.getLayoutParams();
			params.height = CommonTools.getStatusbarHeight(this);
			status_view.setLayoutParams(params);
			// A white background is used when isUpdateStatusBarSuccess reports true, and black
			// otherwise. Both go through SkinManager so a skin change can recolor the view.
			if (isUpdateStatusBarSuccess()) {
				status_view.setBackgroundColor(Color.WHITE);
				SkinManager.with(status_view).addViewAttrs("background", R.color.color_ffffff).applySkin(true);
			} else {
				SkinManager.with(status_view).addViewAttrs("background", R.color.color_000000).applySkin(true);
			}
			// mutate gives this view its own drawable state, so setting alpha 0 does not change
			// other views that share the same drawable.
			status_view.getBackground().mutate().setAlpha(0);
		}else{
			status_view.setVisibility(View.GONE);
		}
		StatusBarUtil.StatusBarLightModeTxt(this);
		initRecyclerView();
		addReadHistroy();
	}

	/**
	 * 添加阅读历史
	 */
	private void addReadHistroy() {
		// The listener overrides nothing, so the result of the history request is ignored.
		IonNetInterface.get().doRequest(PhpRequestPeremUtils.getAddHistory(bookId, 1), new RequestListner<String>(String.class) {
		});
	}

	/**
	 * Kept in a field because Picasso holds targets only weakly; a local target could be collected
	 * before the bitmap arrives.
	 */
	private Target largeTarget;
	/**
	 * Shows the loading dialog and loads the image into the overlay. The same target instance is
	 * created once and reused for later images.
	 */
	private void showLargeImg(final String img) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showLoadingDialog();
				if(largeTarget == null){
					largeTarget = new Target() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
							dismissLoading();
							rl_tranpic.setVisibility(View.VISIBLE);
							try {
								iv_tranpic.setImageBitmap(bitmap);
								iv_tranpic.startAnimation(showAnimation);
							}catch (Exception | Error e){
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
				Picasso.with(SingleBookDetailActivity.this).load(img).into(largeTarget);
			}
		});
	}

	/**
	 * First step of the guide chain started from onLoadComplete. If the mark-guide flag is set, it
	 * shows that dialog and moves on to the reading-setting guide when the dialog is dismissed.
	 * Otherwise it moves on straight away.
	 */
	private void initMarkGuideView() {
		if (isFinishing()) {
			return;
		}
		if (GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.GUIDE_MARK)) {
			if (markGuideDialog == null) {
				markGuideDialog = new MarkGuideDialog(this);
			}
			markGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					initSettingGuideView();
				}
			});
			markGuideDialog.show();
		} else {
			initSettingGuideView();
		}
	}
	
	/**
	 * Second step. It shows the setting-guide image until it is tapped or the more button is
	 * pressed, or, when the flag is off, goes to the last step.
	 */
	private void initSettingGuideView() {
		if (isFinishing()) {
			return;
		}
		if (GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.GUIDE_READ_SETTING)) {
			iv_setting_guide.setVisibility(View.VISIBLE);
			iv_setting_guide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissSettingGuideView();
				}
			});
		} else {
			iv_setting_guide.setVisibility(View.GONE);
            initWebGuide();
		}
    }
    
    /**
     * Acts only while the guide is visible, so calling it from the more button after the guide is
     * gone does nothing. It clears the stored flag so the guide is not shown again, then runs the
     * last step.
     */
    private void dismissSettingGuideView() {
		if (isFinishing()) {
			return;
		}
    	if (iv_setting_guide.getVisibility() == View.VISIBLE) {
    		iv_setting_guide.setVisibility(View.GONE);
    		GuidePreferenceUtils.updateGuideData(this, GuidePreferenceUtils.GUIDE_READ_SETTING, false);
            initWebGuide();
    	}
    }
    
    /**
     * Last step: passes the stored flag for the number-click guide to the rich text view.
     */
    private void initWebGuide() {
    	boolean guideData = GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.GUIDE_NUM_CLICK);
    	bookDetailAdapter.getRichText().setGuide(guideData, false);
    }
    
	/**
	 * Public entry with isRefush false, meaning the adapter is not notified when gifts arrive.
	 */
	public void getBookGifts(boolean isFirst) {
		getBookGifts(isFirst, false);
    }
    
	/**
	 * Requests the gift list and, without waiting for it, counts one of the two calls checkSuccess
	 * needs, using the current bookDetail.
	 */
	private void getBookGifts(boolean isFirst,final boolean isRefush) {
		IonNetInterface.get().doRequest(PhpRequestPeremUtils.getBookGifs(bookId), new RequestListner<BookGifts>(BookGifts.class) {

			@Override
			public boolean onSuccess(BookGifts result) throws Exception {
				// Any non-null result turns on the reward section, even when there are no gifts
				// yet.
				if (result != null) {
					bookDetailAdapter.setOpenReward(true);
					// all_cnt is parsed as an int. Gifts are shown only when it is above zero and
					// the list is not empty.
					if (Integer.parseInt(result.getAll_cnt()) > 0 && result.getList().size() > 0) {
						bookDetailAdapter.setBookGifts(result);
						initGiftView(result);
						if(isRefush)
						mAdapter.notifyDataSetChanged();
					}
				}
				return true;
			}

			@Override
			public void onEnd(ResultMessage resultMsg) {
				super.onEnd(resultMsg);
			}
		});

		// This runs before the gift response arrives. On first load bookDetail is still null here,
		// so requestCount becomes 1, and only the detail response brings it to 2.
		checkSuccess(bookDetail,isFirst);
    }
    
    
    
    /**
     * Fills the gift panel with the total gift count, the total coins and one row per gift.
     */
    private void initGiftView(BookGifts mBookGifts){
    	if (mBookGifts == null || mBookGifts.getList() == null
				|| mBookGifts.getList().size() == 0) {
			return;
		}
		tv_allgiftnum.setText(getString(R.string.bookdetail_hasincomegittcnt, mBookGifts.getAll_cnt() + ""));
		tv_allprise.setText(getString(R.string.bookdetail_coinprice, mBookGifts.getAll_coin() + ""));

		layout_gifts.removeAllViews();
		if (mBookGifts.getList().size() > 0) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layout_gifts.getLayoutParams();
			// Centers the row only when all items fit on screen. Three gifts take 3 × 105dp =
			// 315dp, which fits a 360dp-wide screen and is centered. Four gifts take 420dp, so the
			// row keeps its start alignment and scrolls.
			if (DisplayUtil.dpToPx(105) * mBookGifts.getList().size() < DisplayUtil.getScreenWidth()) {
				params.gravity = Gravity.CENTER;
			} else {
				params.gravity = Gravity.NO_GRAVITY;
			}
			layout_gifts.setLayoutParams(params);
		}

		for (int i = 0; i < mBookGifts.getList().size(); i++) {

			Gifts bookGift = mBookGifts.getList().get(i);

			// Each row is inflated with no parent and added to layout_gifts below. The checkbox
			// and the price are hidden because this panel only lists received gifts.
			View v = LayoutInflater.from(context).inflate(R.layout.item_reward_gif_content, null);
			TextView mTXPrice = (TextView) v.findViewById(R.id.reward_coin);
			TextView mTXName = (TextView) v.findViewById(R.id.gif_name);
			ImageView mTXImage = (ImageView) v.findViewById(R.id.gif_view);
			ImageView checkbox = (ImageView) v.findViewById(R.id.checkbox);
			checkbox.setVisibility(View.GONE);

			// The label is the gift title followed by its count, so a count of 3 reads "<title>
			// x3".
			mTXName.setText(bookGift.getTitle() +" x"+bookGift.getCnt());
			mTXPrice.setVisibility(View.GONE);

			// tier is a 1-based string. "1" maps to index 0 in mDonateArray.
			int tier = Integer.parseInt(bookGift.getTier()) - 1;
			if (tier < mDonateArray.length) {
				mTXImage.setImageResource(mDonateArray[tier]);
			}

			layout_gifts.addView(v);
		}
    }
    
    private void showGiftContent() {
    	rl_giftview.setVisibility(View.VISIBLE);
	}
    
    
	/**
	 * Wires buttons and the scroll listener. It runs after every load attempt through
	 * onBookLoadDone, so each setOnClickListener call replaces the one set before.
	 */
	private void initListener() {
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry works only with a network; resetLayoutView resets both counters and
				// reloads everything.
				if (AppUtils.isNetworkAvailable() == false) {
					showToast(getString(R.string.data_err_connect_service), false);
					return;
				}
				resetLayoutView();
			}
		});

		// An empty click listener makes the empty view consume taps, so they don't reach the views
		// beneath it.
		recommend_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Counters are reset so the two reload calls bring requestCount back to 2 and the
				// secondary lists bring requestOtherCount to 4. getBookGifts goes first: its
				// immediate checkSuccess uses the old bookDetail, and the detail response
				// completes the count.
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
				finish();
			}
		});

		tv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (bookDetail != null) {

                    StatisticsUtil.onEvent(context,"spiece_down_share","单篇详情页-底部导航栏，点击分享icon");
					showHotWindow();
					AbTestManager.onEvent("down_share");
					
				}
			}
		});

		// The listeners above are set even when the book failed to load, so retry, refresh, back
		// and share still respond. Everything below needs bookDetail. This method runs again after
		// every load and sets its listeners again; the earlier scroll listener is removed first.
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
			public void onClick(View v) {
				if (AppUtils.isNetworkAvailable() == false) {
					showToast(getString(R.string.err_network), false);
					return;
				}

				StatisticsUtil.onEvent(SingleBookDetailActivity.this, "spiece_top_collection", "单篇详情页-顶部点击添加到书单的icon");
				AbTestManager.onEvent("collection_add_book");

				// Opens the add-to-book-list screen for this book; the result returns under
				// REQUEST_ADDBOOKLISTSUCCESS.
				startActivityForResult(new Intent(context, AddBookListActivity.class).putExtra("key-id", bookId).putExtra("fromTag","singleBook"), REQUEST_ADDBOOKLISTSUCCESS);				
				
			}
		});
		
		more_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pressing more also closes the setting guide if it is still showing.
				dismissSettingGuideView();
				showReportView();
				AbTestManager.onEvent("top_option");
			}
		});
		
        // Removing the old listener first stops reloads from stacking scroll listeners. The new
        // one is stored in scrollListener so the next call can remove it.
        rv_bookdetail.removeOnScrollListener(scrollListener);
        rv_bookdetail.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					// The go-to-top button shows whenever the first item has scrolled off the top.
					if (layoutManager.findFirstVisibleItemPosition() > 0) {
						iv_gotop.setVisibility(View.VISIBLE);
					} else {
						iv_gotop.setVisibility(View.GONE);
					}
					// ispush remembers the last scroll direction. A positive dy, which moves the
					// content up, sets it true.
					if(dy < 0){
						ispush = false;
					}
					else if(dy > 0){
						ispush = true;
					}

					// The bottom bar reacts only after the rich text has loaded, and moves under
					// 20px are ignored so small jitters don't flip it. For example, dy 35 hides
					// the bar, dy -35 shows it and dy 12 leaves it as it is.
					if (isRichLoaded) {
						if (Math.abs(dy) < 20) {
							return;
						}

						if (dy < 0) {
							showBottomBar();
						} else if(dy > 0){
							hintBottomBar();
						}
					}
				}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// When scrolling stops and the last move was upward, a follow-push event is
				// logged.
				if(newState==RecyclerView.SCROLL_STATE_IDLE&&ispush){//上滑
					StatisticsUtil.onMobEvent("spiece_follow_push");
				}
			}
		});

		iv_gotop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps back to the top and brings the bottom bar back.
				rv_bookdetail.scrollToPosition(0);
				showBottomBar();
			}
		});
		
        rl_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StatisticsUtil.onEvent(context,"spiece_down_review","单篇详情页-底部导航栏，点击评论icon");
                AbTestManager.onEvent("down_review");

                if (AppUtils.isNetworkAvailable() == false || bookDetail == null) {
                    showToast(getString(R.string.err_network), false);
                    return;
                }
                // With no reviews, the comment input opens. Otherwise the list scrolls to position
                // 1 when RecyclerViewUtils says it can, or else the full comment list screen
                // opens.
                if(bookDetail.getReview_count() == 0){
                	showCommentWindow();
				}
				else {
					if(RecyclerViewUtils.canScrollToComment(layoutManager,1,2))
					layoutManager.scrollToPositionWithOffset(1, 0);
					else JumpUtils.gotoCommentListActivity(SingleBookDetailActivity.this,bookDetail.getBid(),bookDetail.getBook_type());
				}
            }
        });
		
		// The comment entry opens the book comment input directly.
		findViewById(R.id.comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCommentWindow();
			}
		});
		
		giftview_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_giftview.setVisibility(View.GONE);
			}
		});
		
    	// The empty listener makes the gift panel consume taps; only the cancel button or back
    	// closes it.
    	rl_giftview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	}

	/**
	 * Opens the feeding screen for this book with a fade transition. It refuses when the author id
	 * equals the current user's id. If that comparison throws, for example when there is no
	 * author, it proceeds anyway.
	 */
	private void feed() {
		if (bookDetail == null) {
			return;
		}
		if (!AppUtils.isNetworkAvailable()) {
			showToast(getString(R.string.err_network), false);
			return;
		}
		if (!AppUtils.isNetworkAvailable()) {
			CommonTools.showToast(this, R.string.err_network, false);
			return;
		}
		try{
			if(bookDetail.getAuthor().getId() == UserDao.getCurrentUser().getId()){
				showToast(getString(R.string.bookdetail_cannotfeedmyself), false);
				return;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		Intent intent = new Intent(this, CastFeedFishActivity.class);
		intent.putExtra("bookId", bookId);
		startActivity(intent);
		SingleBookDetailActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	/**
	 * Same as gotoRead with -1.
	 */
	public void click2read() {
		gotoRead(-1);
	}

	/**
	 * Toggles the like from bookDetail.is_like. The server call is the same in both directions, so
	 * the local flag decides whether is_like and fav_count go up or down on success. The like
	 * button stays disabled until done runs.
	 */
	public void favorite() {
		rl_like.setEnabled(false);
		if (bookDetail != null) {
			if (bookDetail.getIs_like() == 1) {
				//unfav
				bookApi.favorite(bookId, "", new BaseAPI.ResponseResultListener<ResponseResult>() {
					@Override
					public void onRequestDataSuccess(boolean isSuccess, ResponseResult result) {
						if (isFinishing()) {
							return;
						}
						bookDetail.setIs_like(0);
						bookDetail.setFav_count(bookDetail.getFav_count()-1);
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
						CommonTools.showToast(SingleBookDetailActivity.this, R.string.unfavorite_failed, false);
					}
				});
			} else {
                StatisticsUtil.onEvent(context,"spiece_down_like","单篇详情页-底部导航栏，点击喜欢icon");
                AbTestManager.onEvent("down_like");
				//fav
				bookApi.favorite(bookId, "", new BaseAPI.ResponseResultListener<ResponseResult>() {
					@Override
					public void onRequestDataSuccess(boolean isSuccess, ResponseResult result) {
						if (isFinishing()) {
							return;
						}
						bookDetail.setIs_like(1);
						bookDetail.setFav_count(bookDetail.getFav_count()+1);
						// Only liking plays the praise animation; unliking just refreshes the icon
						// and the count.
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
						CommonTools.showToast(activity, message, false);
						if (isFinishing()) {
							return;
						}
					}
				});
			}
		}
	}

	/**
	 * Chooses the filled or empty heart from is_like. The label shows the count, or the plain
	 * label text when the count is 0; other counts are formatted by AppUtils.convertNum.
	 */
	private void refreshFavimg() {
		if (bookDetail == null)
			return;
		if (bookDetail.getIs_like() == 1) {
            Drawable d = getResources().getDrawable(R.mipmap.icon_like_on_40);
            tv_like.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        } else {
            Drawable d = getResources().getDrawable(R.mipmap.icon_like_off_40);
            tv_like.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        }
		tv_like.setText(bookDetail.getFav_count() == 0 ? "喜欢" : AppUtils.convertNum(bookDetail.getFav_count()));
	}

	/**
	 * Full reload for the retry button: hides the empty view, resets both counters and requests
	 * the detail and the gifts again.
	 */
	private void resetLayoutView() {
		recommend_empty.setVisibility(View.GONE);
		showLoadingDialog();
		requestCount = 0;
		requestOtherCount = 0;
		getBookDetail(bookId, true);
		getBookGifts(true);
	}

	/**
	 * Sends four requests together. The book detail feeds checkSuccess, the chapter content and
	 * the chapter marks each rebind item 0, and a read-time start returns the id that readTimeEnd
	 * later sends back.
	 */
	public void getBookDetail(String bookId, final boolean isFirst) {
		bookApi.getNewBookDetail(bookId, false, new NewBookApi.BookRequestListener() {
			@Override
			public void onBookDetailSuccess(Book book) {
				checkSuccess(book,isFirst);
			}

            @Override
            public void onRequestBookFailed(int code, String message) {
                // On failure the empty view shows the server message, and code -29 replaces it
                // with the deleted-book hint. onBookLoadDone still runs, so the listeners that
                // don't need a book are wired and the refresh spinner stops.
                if (isFinishing()) {
                    return;
                }
				dismissLoadingDialog();
				onBookLoadDone();
				recommend_empty.setVisibility(View.VISIBLE);
				hint.setText(getString(R.string.base_service_error_hint, message));
            	if (code == -29) {
            		hint.setText(getString(R.string.bookdetail_bookdeletewarning));
            		CommonTools.showToast(SingleBookDetailActivity.this, message, false);
            	} else {
            		showToast(message, false);
            	}
            }

            @Override
            public void onRequestChaptersSuccess(List<Chapter> chapters) {

            }

            @Override
            public void onRequestChaptersFailed(int code, String message) {
				showToast(message,false);
            }
        });

		RxHelper.doPost(RetrofitManager.create(ChapterService.class).bcontent(cid, bookId), new RxResponseCallBack<ChapterMode>() {
			@Override
			public void onSuccess(ChapterMode result) {
				bookDetailAdapter.setChapterContent(result);
				mAdapter.notifyItemChanged(0);
			}

			@Override
			public void onError(int errorCode, String msg) {
				// On error an empty ChapterMode is set, so item 0 still gets a non-null model and
				// is rebound.
				bookDetailAdapter.setChapterContent(new ChapterMode());
				mAdapter.notifyItemChanged(0);
			}
		});
		RxHelper.doPost(RetrofitManager.create(ChapterService.class).chapterWork(cid, bookId), new RxResponseCallBack<ChapterWorksMode>() {
			@Override
			public void onSuccess(ChapterWorksMode chapterWorksMode) {
				bookDetailAdapter.setReadChapter(chapterWorksMode);
				mAdapter.notifyItemChanged(0);
			}

			@Override
			public void onError(int errorCode, String msg) {
				// Same fallback for the marks: an empty ChapterWorksMode is set and item 0 is
				// rebound.
				bookDetailAdapter.setReadChapter(new ChapterWorksMode());
				mAdapter.notifyItemChanged(0);
			}
		});
		RxHelper.doPost(RetrofitManager.createLog(ChapterLogService.class).readTimeBegin(cid, bookId, 1), new RxResponseCallBack<ReadTime>() {
			@Override
			public void onSuccess(ReadTime readTime) {
				readTimeId = readTime.getId();
			}

			@Override
			public void onError(int errorCode, String msg) {

			}
		});
	}
	/**
	 * Id returned by readTimeBegin. It stays 0 if that call fails or has not answered yet.
	 */
	private int readTimeId;
	/**
	 * Called from onStop. It reads how far the text was read and sends the result both to close
	 * the read-time record and to save reading progress.
	 */
	public void leaveChapter(){
		int[] ints = readProgress();
		readTimeEnd(ints[0], ints[1], readTimeId);
		saveReadProgress(ints[0], ints[1]);
	}


	/**
	 * Returns {total count, read position} from the rich text view, or {0, 0} when item 0 is not
	 * the first visible item or has no child view. Both callers skip sending when both values are
	 * 0.
	 */
	private int[] readProgress() {
		int[] ints = new int[2];
		// Only item 0 holds the chapter text, so progress is measured only while that item is at
		// the top of the list.
		if (layoutManager.findFirstVisibleItemPosition() == 0) {
			View childAt = layoutManager.getChildAt(0);
			if (childAt != null) {
				Rect rect = new Rect();
				RichTextView richTextView = (RichTextView) childAt.findViewById(R.id.rich_tv);
				// The part of the text view visible on screen, in its own coordinates, tells
				// getReadSort how far down the reader has got.
				richTextView.getLocalVisibleRect(rect);
				int readSort = richTextView.getReadSort(rect);
				int count = richTextView.getCount();
				ints[1] = readSort;
				ints[0] = count;
			}
		}
		return ints;
	}

	public void saveReadProgress(final int count, final int sort) {
		if (count == 0 && sort == 0) {
			return;
		}
		RxHelper.doPost(RetrofitManager.createLog(ChapterLogService.class).saveReadProgress(cid, bookId, count, sort), new RxResponseCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				Log.i("", "onSuccess: ");
			}

			@Override
			public void onError(int errorCode, String msg) {
			}
		});
	}

	public void readTimeEnd(int count, int sort, int readTimeId) {
		if (count == 0 && sort == 0) {
			return;
		}

		RxHelper.doPost(RetrofitManager.createLog(ChapterLogService.class).readTimeEnd(cid, bookId, 1, count, sort, readTimeId), new RxResponseCallBack<ReadTime>() {
			@Override
			public void onSuccess(ReadTime readTime) {
			}

			@Override
			public void onError(int errorCode, String msg) {

			}
		});
	}

	/**
	 * Counts checkSuccess calls since the last reset; the page is built once it reaches 2.
	 */
	private int requestCount = 0;
	/**
	 * Counts finished secondary requests; the adapter is refreshed from 4 on.
	 */
	private int requestOtherCount = 0;
	/**
	 * Stores the given book, which may be null, on every call. It fills an empty or "0" cid from
	 * that book, and a null book at that point sets cid to "" so the next call fills it again.
	 * Every call from 2 on rebuilds the page, so a later getBookGifts call that brings the count
	 * to 3 rebuilds it again.
	 */
	private void checkSuccess(Book book,boolean isFirst) {
		
		requestCount++;
		bookDetail = book;
		if(TextUtils.isEmpty(cid) || cid.equals("0")){
			cid = bookDetail == null? "" : bookDetail.getCid();
		}
		if (requestCount >= 2) {
			dismissLoadingDialog();
			onRequestBookSuccess(book,isFirst);
		}
	}
	
	/**
	 * The four secondary requests from getOtherData each call this once. Later calls, such as the
	 * review reloads on a CommonEvent, push the count past 4, and each of them notifies again.
	 */
	private void checkOtherDataSuccess() {
		requestOtherCount++;
		if (requestOtherCount >= 4) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Hides the loading dialog and the empty view before checking isFinishing, so neither stays up
	 * on a closing screen. It then puts bookDetail into the shared list and runs the steps that
	 * need a loaded book.
	 */
	private void onRequestBookSuccess(final Book book,boolean isFirst) {
		dismissLoadingDialog();
		recommend_empty.setVisibility(View.GONE);
		if (isFinishing()) {
			return;
		}

		bookdetailList.clear();
		bookdetailList.add(bookDetail);
		if (bookDetail.getAuthor() != null) {
			bookDetailAdapter.setIntentAuthor(bookDetail.getAuthor());
		}
		mAdapter.notifyDataSetChanged();
		
        // 计数，不包括标签
        measureTextCount();
        setAbove();
		onBookLoadDone();
		refreshFavimg();
        setBottomData();
		getOtherData();

	}


	/**
	 * Starts the four requests counted by checkOtherDataSuccess. Latest reviews use the overload
	 * that notifies the adapter on its own; hot reviews wait for the counter.
	 */
	private void getOtherData() {
		getRecommendBooks(bookId);
		getRecommendBookListList(bookId);
		getHotReviews(bookId);
		getAllReviews(bookId, false);
	}

	/**
	 * Shared ending for both success and failure: wires the listeners and stops the
	 * pull-to-refresh spinner.
	 */
	private void onBookLoadDone() {
		initListener();
		mRefreshLayout.setRefreshing(false);
	}


	private void getHotReviews(String booki_id) {
		getHotReviews(booki_id, false);
	}

	/**
	 * Keeps the first 3 hot reviews and flags that more exist, so 5 results become 3 with the flag
	 * set. isRefresh true notifies the adapter at once. done counts the request toward the
	 * secondary total.
	 */
	private void getHotReviews(String booki_id, final boolean isRefresh) {
		bookApi.getHotReviews(booki_id, 1, "", new NewBookApi.ReviewsListener() {

			@Override
			public void onReviewsSuccess(List<Comment> bookReviews) {
				if (bookReviews != null) {

					if(bookReviews.size() > 3){
						bookReviews = bookReviews.subList(0, 3);
						bookDetail.setHasMoreWonderful(true);
					}
					wonderFulComments.clear();
					wonderFulComments.addAll(bookReviews);
					if(isRefresh)
					mAdapter.notifyDataSetChanged();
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
    
    
    /**
     * Defaults isRefresh to true, so the latest reviews notify the adapter as soon as they arrive.
     */
    private void getAllReviews(String bookid,final boolean showLoading) {
		getAllReviews(bookid, showLoading, true);
	}

    /**
     * Same trimming as the hot reviews: more than 3 results keep the first 3 and set the has-more
     * flag. showLoading opens the dialog only while the activity is not finishing.
     */
    private void getAllReviews(String bookid,final boolean showLoading, final boolean isRefresh) {
		if (showLoading && !isFinishing()) {
			showLoadingDialog();
		}
		bookApi.getBookReviews(bookid, 1, "", new NewBookApi.ReviewsListener() {
			@Override
			public void onReviewsSuccess(List<Comment> bookReviews) {
				if (bookReviews != null) {
					if(bookReviews.size() > 3){
						bookReviews = bookReviews.subList(0, 3);
						bookDetail.setHasMoreReviews(true);
					}
					allComment.clear();
					allComment.addAll(bookReviews);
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
            public void onReviewsFailed(int code, String errMsg) {
            }
        });
    }

	/**
	 * Keeps at most 6 recommended books, so 10 results become the first 6. Success and failure
	 * both count toward the secondary total.
	 */
	private void getRecommendBooks(String bookId) {
		bookApi.getRecommendBooks(bookId, new NewBookApi.RecommendBooksListener() {
			@Override
			public void onBooksRequestSuccess(List<BookItem> data) {
				bookRecommendList.clear();
				bookRecommendList.addAll(data.subList(0, Math.min(6, data.size())));
				checkOtherDataSuccess();
			}

			@Override
			public void onRequestFailed(int code, String message) {
				checkOtherDataSuccess();
			}
		});
	}

    /**
     * Replaces the recommended book lists and takes the footer out while lists are present.
     * requestDone counts the request, adds the footer back when none is attached, marks that there
     * is no more data and stops both spinners, so the footer is attached again after each finished
     * request.
     */
    private void getRecommendBookListList(String bookId){
        bookApi.getRecommendBookListList(bookId, new NewBookApi.RequestBookListsListener() {
            @Override
            public void onBookListsRequestSuccess(List<BookListBean> bookLists) {
                bookListList.clear();
				if(itemFooter != null && mAdapter.getFooterCount() > 0)
                mAdapter.removeFooterView(itemFooter);
                bookListList.addAll(bookLists);
            }

            @Override
            public void onBookListRequestFailed(int code, String message) {
				showToast(message,false);
            }

            @Override
            public void onHasNoMoreData() {

            }

            @Override
            public void requestDone() {
				checkOtherDataSuccess();
                if (mAdapter.getFooterCount() < 1) {
                    mAdapter.addFooter(itemFooter);
                    mAdapter.notifyDataSetChanged();
                    mRefreshLayout.setHasNoMoreData();
                }
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);
            }
        });

    }

	/**
	 * Shows the review count, or the plain label when it is 0 or less.
	 */
	private void setBottomData() {
		tv_comment.setText(bookDetail.getReview_count() <= 0 ? "评论" : ""+AppUtils.convertNum(bookDetail.getReview_count()));
	}
	
	/**
	 * Closes the loading dialog and stops both the refresh and the load-more spinners.
	 */
	private void dismissLoading() {		
		dismissLoadingDialog();		
		mRefreshLayout.setRefreshing(false);
		mRefreshLayout.setLoadingMore(false);
	}
	
	/**
	 * Kept in a field for the same weak-reference reason as largeTarget. onClickCover loads the
	 * cover into this same target again.
	 */
	private Target target;
	/**
	 * Loads the cover into iv_origin_cover for the full-size cover overlay. With no cover URL it
	 * loads the placeholder into a target that ignores the result.
	 */
	private void setAbove(){
    	
		if(!TextUtils.isEmpty(bookDetail.getCover())){
    	target = new Target() {
			
			@Override
			   public void onPrepareLoad(Drawable arg0) {
			}
   
			   @Override
			   public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
				   try {
					   iv_origin_cover.setImageBitmap(bitmap);
				   } catch (Exception|Error e) {
					   e.printStackTrace();
				   }
			   }
   
			   @Override
			   public void onBitmapFailed(Drawable arg0) {
			}
		   };
		   
		   Picasso.with(this).load(bookDetail.getCover()).into(target);
    	} else {
    		Picasso.with(context).load(R.mipmap.cover_placeholder_640).into(new Target() {

    			@Override
    			   public void onPrepareLoad(Drawable arg0) {
    			}
    			
    			@Override
    			public void onBitmapLoaded(Bitmap arg0, Picasso.LoadedFrom arg1) {
    			}
    			
    			@Override
    			public void onBitmapFailed(Drawable arg0) {
    			}
    		});
    	}
        
    }

	/**
	 * Builds SingleBookAdapter over the shared lists and clickListener, wires its callbacks and
	 * wraps it in Bookends. mAdapter is that wrapper, so all notifications and footers go through
	 * it.
	 */
	private void initRecyclerView() {
		bookDetailAdapter = new SingleBookAdapter(this, bookdetailList,
				wonderFulComments, allComment, bookRecommendList,
                bookListList, rv_bookdetail, clickListener);
        bookDetailAdapter.setChapterInfo(bookId, cid, snum);
		bookDetailAdapter.setOnLoadInfoListener(new SingleBookAdapter.onLoadInfoListener() {
			@Override
			public void onCallbackFirstPContent(String img, String pContent) {
				currentFPContent = pContent;
				currentFImg = img;
			}

			@Override
			public void onClickImg(String imgUrl) {
				LogUtils.e("onClickImg", "img = " + imgUrl);
				StatisticsUtil.onEvent(context,"spiece_content_picture","单篇详情页-内容部分，点击查看图片");
				AbTestManager.onEvent("content_picture");
				showLargeImg(imgUrl);
			}

			@Override
			public void clickIco(String mid) {
				if (TextUtils.isEmpty(mid)) {
					return;
				}
				Intent intent = new Intent(SingleBookDetailActivity.this, PersonalCenterActivity.class);
				intent.putExtra("key_intent_id", mid);
				intent.putExtra("key_column_name", "单篇详情");
				startActivity(intent);
			}

			// markDir is the stored scroll offset into the text, parsed as an int, with empty
			// meaning 0. The scroll is posted so it runs after layout; "480" scrolls item 0 up by
			// 480px. Only then is isRichLoaded set and the guide chain started.
			@Override
			public void onLoadComplete(String markDir) {
				final int finalMarkDir = TextUtils.isEmpty(markDir) ? 0 : Integer.valueOf(markDir);
				rv_bookdetail.post(new Runnable() {
					@Override
					public void run() {
						if (finalMarkDir > 0) {
							layoutManager.scrollToPositionWithOffset(0, -finalMarkDir);
						}
						isRichLoaded = true;
						initMarkGuideView();
					}
				});
			}

			@Override
			public void onClickContent() {
				// Tapping the text shows or hides the bottom bar.
				reverseBottomBar();
			}
		});

		bookDetailAdapter.setOnMarkListener(new SingleBookAdapter.onMarkListener() {
			@Override
			public void onMarkOnce(String mark, int order, int num, String paragraph) {

				StatisticsUtil.onEvent(SingleBookDetailActivity.this,"spiece_content_mark","单篇详情页-内容部分，选中文字进行马克");
				AbTestManager.onEvent("content_mark");
				if(TextUtils.isEmpty(""+order) || TextUtils.isEmpty(""+num) || TextUtils.isEmpty(""+mark) || TextUtils.isEmpty(""+paragraph)){
					return;
				}
				// Posted with runOnUiThread, so the dialog opens on the main thread whichever
				// thread the adapter calls from.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showLoadingDialog();
					}
				});

				IonNetInterface.get().doRequest(JavaRequestParemUtils.requestAddMark(bookId, cid, order, num, mark, paragraph), new RequestListner<MarkResult>(MarkResult.class) {
					@Override
					public void onStart() {

					}

					// Success here needs a non-empty mark id. Then the marks are reloaded and the
					// new mark's popup opens. The return value reports whether a mark id came
					// back.
					@Override
					public boolean onSuccess(MarkResult result) throws Exception {
						boolean hasSuccess = false;
						if(result != null && !TextUtils.isEmpty(result.getMarkId())) {
							hasSuccess = true;
							markRefresh();
							showMarkMoreView(result.getMarkId(), String.valueOf(num),mark);
						}
						return hasSuccess;
					}

					@Override
					public void onEnd(ResultMessage resultMsg) {
						// The loading dialog opened before the request is closed here, and a
						// failed result shows the retry toast.
						dismissLoadingDialog();
						if(!resultMsg.isSuccess())
							showToast("马克失败，请重试", false);
					}
				});

			}

			@Override
			public void onClickMarkNum(String marknum,String count) {
				LogUtils.e("onClickMarkNum marknum = " + marknum);

				StatisticsUtil.onMobEvent("spiece_content_markoption", "ArticleClickMark");
				// The mark comment window is created on the main thread with the paragraph number
				// and count the adapter reported.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showMarkComment(bookId, cid, marknum,count);
					}
				});
			}

			@Override
			public void onClickMark(String id) {
				// Opens the popup for an existing mark by fetching its details first.
				if(!TextUtils.isEmpty(id))
				requestReview(id);
			}

		});

		layoutManager = new LinearLayoutManager(context);
		rv_bookdetail.setLayoutManager(layoutManager);
		// Inflated against rv_bookdetail without attaching, so it gets list layout params. Change
		// animations are turned off next, so notifyItemChanged(0) rebinds the text item without a
		// cross-fade.
		itemFooter = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_activity_bookdetail_footer, rv_bookdetail, false);
		((SimpleItemAnimator) rv_bookdetail.getItemAnimator()).setSupportsChangeAnimations(false);
		mAdapter = new Bookends<>(bookDetailAdapter);
		rv_bookdetail.setAdapter(mAdapter);
	}

    /**
     * Reloads the chapter's marks after one is added or deleted and passes them to the adapter's
     * mark refresh; mAdapter is not notified here.
     */
    private void markRefresh(){
        RxHelper.doPost(RetrofitManager.create(ChapterService.class).chapterWork(cid, bookId), new RxResponseCallBack<ChapterWorksMode>() {
            @Override
            public void onSuccess(ChapterWorksMode result) {
                bookDetailAdapter.refresgMarkContent(result);
            }
 
            @Override
            public void onError(int errorCode, String msg) {
            }
        });
    }
	
	/**
	 * Builds the mark id and number as JSON and only logs it; no request is sent.
	 */
	private void removeMark(String markId,String num){
		
		String str = "";
		try {
			JSONObject jsonobj=new JSONObject();
			jsonobj.put("markId", markId);
			jsonobj.put("num", num);
			str = jsonobj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if(!TextUtils.isEmpty(str))
				LogUtils.e("removeMark", "str = " + str);
	}
	
	/**
	 * Saves the mark in the temp fields and opens the mark popup centered on the main view. Its
	 * options are cancel mark, comment, shareBjq and share as picture.
	 */
	private void showMarkMoreView(final String markId,final String num,String markContent) {
		if(TextUtils.isEmpty(markId))
			return;
		tempMarkId = markId;
		tempcontent = markContent;
		tempNum = num;
		markMoreReportView = new MarkMorePopupWindow(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.rl_mark_cancel:
						// Deleting passes the popup along so it closes only after the server
						// confirms.
						deleteMarK(tempMarkId,tempNum,markMoreReportView);
						StatisticsUtil.onMobEvent("spiece_content_markoption", "ArticleCancelMark");
						break;
					case R.id.rl_comment:
						StatisticsUtil.onMobEvent("spiece_content_markoption", "ArticleMarkReview");
						markMoreReportView.dismiss();
						showCommentMarkWindow(tempMarkId,tempcontent);
						break;
					case R.id.rl_north:
						AbTestManager.onEvent("mark_beijiquan");
						shareBjq(tempMarkId,markMoreReportView);
						StatisticsUtil.onMobEvent("spiece_content_markoption", "ArticleShareBeijiiquan");
						break;
					case R.id.rl_share:
						markMoreReportView.dismiss();

                        if (bookDetail == null) {
                            return;
                        }
						// Tags are joined as "#name#" each, so tags A and B become "#A##B#".
						StringBuffer tags = new StringBuffer("");
						for(int i = 0;i<bookDetail.getTags().size();i++){
							tags.append("#" + bookDetail.getTags().get(i).getName() + "#");
						}
						String sinaContent =  "分享 " + UserDao.getCurrentUser().getNickname() + " 在@青果书城 的马克，马克内容来自 《" + bookDetail.getName() + "》" + tags
								+ "，炒鸡好看，快吃我安利！链接 （更多精彩内容请下载青果书城App：https://share.qingguo.example/shareindex.php）";
						Intent intent = new Intent(SingleBookDetailActivity.this, SharePicActivity.class);
						intent.putExtra("markId",tempMarkId);
						intent.putExtra("sinaContent",sinaContent);
						intent.putExtra("key-int", SharePicActivity.TYPE_MARK);
						startActivity(intent);

						StatisticsUtil.onMobEvent("spiece_content_markoption", "ArticleMarkPrint");

						break;
					default:
						break;

				}
			}
		});
		markMoreReportView.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Shown centered and moved up by the navigation bar height, so it sits clear of that bar.
		markMoreReportView.showAtLocation((View) findViewById(R.id.view_main), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);

	}

	/**
	 * Opens the comment input for a mark, filled with the mark text. On send with non-empty text,
	 * the Boolean tag on need_share decides whether the mark is also shared. Send is then disabled
	 * and commentMark posts the comment.
	 */
	private void showCommentMarkWindow(final String markId,String content) {

		replyDialog = CommentInputDialog.get().newInstance(this, bookDetail, 1, null, content,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.cancel:

						StatisticsUtil.onEvent(SingleBookDetailActivity.this,"comment_cancel","写书评-点击取消");
						replyDialog.dismiss();
						break;
					case R.id.send:
						commentContent = replyDialog.getCommentContent();
						StatisticsUtil.onEvent(SingleBookDetailActivity.this,"comment_sendacomment","写书评-点击发布");
						AbTestManager.onEvent("mark_send");
						if (TextUtils.isEmpty(commentContent)) {
							CommonTools.showToast(context, R.string.notice_title_conent_empty, false);
							return;
						}
						if((boolean) replyDialog.need_share.getTag()){
							shareBjq(markId,null);
						}
						replyDialog.send.setEnabled(false);
						commentMark(markId,commentContent,replyDialog);


						break;
				}
			}
		});
		replyDialog.show(getSupportFragmentManager(), "tag");
	}

	/**
	 * On success it deletes this book's stored draft, closes the dialog and shows a toast. On
	 * failure it re-enables send so the user can retry from the same dialog.
	 */
	private void commentMark(String markId, final String comment, final CommentInputDialog replyDialog){

		IonNetInterface.get().doRequest(JavaRequestParemUtils.requestMarkComB(markId,comment), new RequestListner<String>(String.class){
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onEnd(ResultMessage resultMsg) {
				dismissLoadingDialog();
				if(resultMsg.isSuccess()){
					if(draftDao == null){
						draftDao = new DraftDao(SingleBookDetailActivity.this);
					}
					draftDao.deleteByBookId(bookId);
					replyDialog.dismiss();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

					}
					},1000);
					showToast("评论成功",true);
				}else{
					replyDialog.send.setEnabled(true);
					replyDialog.showToast("评论失败，请重试", false);
				}
			}

		});
	}

	/**
	 * On success it closes the given popup, reloads the marks and confirms; on failure it only
	 * shows a toast and the popup stays open.
	 */
	private void deleteMarK(String markId,String num,final MarkMorePopupWindow view){

		IonNetInterface.get().doRequest(JavaRequestParemUtils.requestDeleteMark(markId), new RequestListner<String>(String.class){
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onEnd(ResultMessage resultMsg) {
				dismissLoadingDialog();
				if(resultMsg.isSuccess()){
					view.dismiss();
					markRefresh();
					showToast("已取消",true);
				}else{
					showToast("取消失败，请重试", false);
				}
			}

		});
	}

	/**
	 * Called with the popup from the mark menu, or with null from the comment dialog. With a
	 * popup, success just closes it. Without one, both success and failure are reported by toast.
	 */
	private void shareBjq(String markId, final MarkMorePopupWindow view) {

		IonNetInterface.get().doRequest(JavaRequestParemUtils.requestMarkBJQ(markId), new RequestListner<String>(String.class){
			@Override
			public void onStart() {
				showLoadingDialog();

			}

			@Override
			public void onEnd(ResultMessage resultMsg) {
				dismissLoadingDialog();
				if(resultMsg.isSuccess()){
					if(view != null) view.dismiss();
					else showToast("分享成功",true);

				}else{
					if(view == null)
					showToast("分享失败，请重试", false);
				}
			}

		});
	}

	/**
	 * Opens the comment list for one mark, centered above the navigation bar like the other
	 * popups.
	 */
	private void showMarkComment(final String bookId,final String cid,final String num ,String count) {
		mCommentPWindow = new MarkCommentPWindow(this,bookId,cid,num,count);
		mCommentPWindow.showAtLocation((View) findViewById(R.id.view_main), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);
	}

    /**
     * Fetches one mark's detail by id, reads its mark text and num from the response data and
     * opens that mark's popup. Error -31 shows the message and finishes the activity about a
     * second later.
     */
    private void requestReview(final String id){

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showLoadingDialog(true);
			}
		});
		mDataRequest = new CommentApi();
    	mDataRequest.requestReviewDetail(id, new OnDataRequestListener<String>() {

    		@Override
    		public void onRequestDataSuccess(String result) {
				dismissLoadingDialog();
    			JSONObject jsonObject = null;
    			try {
    				jsonObject = new JSONObject(result);
    			} catch (JSONException e) {
					e.printStackTrace();
				}
    			ResponseResult resultData = new ResponseResult(jsonObject);
    			Object object = resultData.getData();


		    	// data is turned back into JSON text and parsed into a Comment to read its mark
		    	// and num.
		    	Comment comment = GsonUtil.GsonToBean(object.toString(), Comment.class);
		    	String content = comment.getMark();
		    	String num = comment.getNum()+"";
				showMarkMoreView(id,num,content);

    		}

    		@Override
    		public void done() {
				dismissLoadingDialog();
    		}

    		@Override
    		public void onRequestDataFailed(int errorCode, String errorMessage) {
				if(errorCode == -31){
					showToast(errorMessage,false);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					},998);
				}
    		}
    	});
    }
    
    /**
     * Returns the index of the comment whose id, as text, equals CommentId, or -1 when there is
     * none.
     */
    private int checkoutAllComments(String CommentId, ArrayList<Comment> comments) {
    	
    	for (int i = 0; i < comments.size(); i++) {
    		if (CommentId.equals("" + comments.get(i).getId())) {
    			return i;
    		}
    	}
    	
    	return -1;
    }
    
    /**
     * Same search over the hot reviews; the like handlers use it to find the same comment in the
     * other list.
     */
    private int checkoutWonderComments(String CommentId, ArrayList<Comment> comments) {
    	
    	for (int i = 0; i < comments.size(); i++) {
    		if (CommentId.equals("" + comments.get(i).getId())) {
    			return i;
    		}
    	}
    	
    	return -1;
    }
    
	/**
	 * Opens the book comment input with this book's draft. On send with non-empty text, it stores
	 * the text in the draft, disables send and posts the comment along with the chosen review
	 * chapter id.
	 */
	private void showCommentWindow() {

		if (bookDetail == null ) {
			return;
		}
		

        mDataRequest = new CommentApi();
        draftDao = new DraftDao(this);
        // Looks for a saved draft by book id, or starts a new one; either way the book id and name
        // are set again.
        draft = draftDao.findDraftByBookId(bookDetail.getBid());
        if (draft == null) {
            draft = new Draft();
        }
        draft.setBookId(bookDetail.getBid());
        draft.setBookName(bookDetail.getName());
        StatisticsUtil.onMobEvent("spiece_down_typein");
		replyDialog = CommentInputDialog.get().newInstance(this, bookDetail, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.cancel:
								MobclickAgent.onEvent(context, "comment_cancel");
								replyDialog.dismiss();
								break;
							case R.id.send:

								commentContent = replyDialog.getCommentContent();
								if (TextUtils.isEmpty(commentContent)) {
									CommonTools.showToast(context, R.string.notice_title_conent_empty, false);
									return;
								}
								showLoadingDialog();
								replyDialog.send.setEnabled(false);
								// The draft keeps the typed text, with @ mentions converted for
								// storage, before the request goes out.
								draft.setContent(replyDialog.analyzeAtContent2Draft());
								MobclickAgent.onEvent(context, "comment_sendacomment");
								AbTestManager.onEvent("comment_send");
                                final String reviewChapterId = replyDialog.getReviewChapterId();
								mDataRequest.requestDoBookComment(bookDetail.getBid(),
										commentContent.trim(), reviewChapterId,
										new OnDataRequestListener<String>() {

											@Override
											public void onRequestDataSuccess(String result) {
												if (isFinishing()) {
													return;
												}
												// If the response has no data object, parsing
												// throws, addFishInfo stays null and the default
												// success toast is shown.
												String data = "";
												AddFishInfo addFishInfo = null;
												JSONObject jsonObject = null;
												try {
													jsonObject = new JSONObject(result);
													JSONObject dataJson = jsonObject.getJSONObject("data");
													if (dataJson != null) {
														data = dataJson.toString();
													}
													
													Gson gson = new Gson();
													addFishInfo = gson.fromJson(data, AddFishInfo.class);
												} catch (JSONException e) {
													e.printStackTrace();
												}
												replyDialog.send.setEnabled(true);
												draftDao.deleteByBookId(bookId);
												replyDialog.dismiss();
												// Makes sure a footer is attached and starts the
												// refresh spinner after a comment is posted.
												if(mAdapter.getFooterCount() > 0){
													mRefreshLayout.setRefreshing(true);
												}
												else{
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
												dismissLoadingDialog();
											}

											@Override
											public void onRequestDataFailed(int errorCode, String errorMessage) {
												if (isFinishing()) {
													return;
												}
												replyDialog.send.setEnabled(true);
												replyDialog.showToast(errorMessage, false);
											}
										});
								break;
						}
					}
					
				});
		replyDialog.show(getSupportFragmentManager(), "tag");
    }
	
	/**
	 * Load-more only fetches the recommended book lists again.
	 */
	private void loadMoreData() {
		getRecommendBookListList(bookId);
	}

	/**
	 * Finishes this screen only when the launching intent has an isSubBook extra; the index
	 * argument does not change what happens.
	 */
	public void gotoRead(int selectChaper) {
		if(getIntent().getStringExtra("isSubBook") != null)
			finish();
	}

	/**
	 * BOOK_COMMENTS_REFRESH reloads both review lists, and each of them notifies mAdapter itself.
	 */
	@Subscribe
	public void onEventMainThread(CommonEvent event) {
		if (event.type.equals("BOOK_COMMENTS_REFRESH")) {
			getAllReviews(bookId, false);
			getHotReviews(bookId, true);
		}
	}
	
	/**
	 * Builds the share link, the Weibo text with tags and author, and the title, then opens the
	 * share popup. isShareCompleteEndTag is set so only the first successful share from this popup
	 * requests the reward.
	 */
	public void showHotWindow (){

        // The share link needs bookDetail with tags. The share button only opens
        // this window once the book has loaded.
        targerUlr = UrlAddress.SHARE_BASE_URL + "sharedp.php?bid=" + bookId + "&cid=" + bookDetail.getCid();
        StringBuffer tags = new StringBuffer("");
        for(int i = 0;i<bookDetail.getTags().size();i++){
            tags.append("#" + bookDetail.getTags().get(i).getName() + "#");
        }
        // A missing author becomes an empty name in both the text and the title.
        final String authorName = bookDetail.getAuthor() == null ? "" : bookDetail.getAuthor().getName();
        final String sinaContent = getString(R.string.share_content_hint7, authorName, bookDetail.getName(), tags, targerUlr);
		final String shareTitle = "安利《"+bookDetail.getName()+"》-" + authorName + "-青果书城";
		sharePopupWindow = new SharePopupWindow(this, bookId, "singleBook", new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				sharePopupWindow.dismiss();
				clickShare(v, shareTitle, bookDetail.getBid(), currentFPContent, sinaContent,currentFImg);
			}
		});

		sharePopupWindow.setFromTag("umeng_share_cancel_spiece");
        sharePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        sharePopupWindow.showAtLocation((View) findViewById(R.id.view_main), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);
		isShareCompleteEndTag = true;
	}
	
	/**
	 * Logs each share and sends it by the id of the pressed view. The first four targets pass the
	 * link, the texts and the first-paragraph image to ShareUtils. Weibo goes through sharePic
	 * only when its app is installed and supported, the picture option opens SharePicActivity, and
	 * copy puts the link on the clipboard.
	 */
	private void clickShare(View v, String shareTitle, String bid,String desc, String sinaContent, String img){
    	switch (v.getId()) {
			case R.id.tv_wechat:
                StatisticsUtil.onMobEvent("spiece_down_share","ShareWechat");
                AppUtils.sendUserShareLog(5, 1, bid, "");
				ShareUtils.shareUrl(this, SHARE_MEDIA.WEIXIN, shareTitle, sinaContent, desc, targerUlr, null, img, onShareCompleteListener);
				break;
			case R.id.tv_frends:
                StatisticsUtil.onMobEvent("spiece_down_share","ShareWechatmoments");
                AppUtils.sendUserShareLog(5, 2, bid, "");
				ShareUtils.shareUrl(this, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, sinaContent, desc, targerUlr, null, img, onShareCompleteListener);
				break;
			case R.id.tv_qq:
                StatisticsUtil.onMobEvent("spiece_down_share","ShareQQ");
                AppUtils.sendUserShareLog(5, 3, bid, "");
				ShareUtils.shareUrl(this, SHARE_MEDIA.QQ, shareTitle, sinaContent, desc, targerUlr, null, img, onShareCompleteListener);
				break;
			case R.id.tv_qzone:
                StatisticsUtil.onMobEvent("spiece_down_share","ShareQQzone");
                AppUtils.sendUserShareLog(5, 4, bid, "");
				CommonTools.showToast(this, getString(R.string.share_intent_ing), true);
				ShareUtils.shareUrl(this, SHARE_MEDIA.QZONE, shareTitle, sinaContent, desc, targerUlr, null, img, onShareCompleteListener);
				break;
			case R.id.tv_sina:
                StatisticsUtil.onMobEvent("spiece_down_share","ShareWeibo");
                AppUtils.sendUserShareLog(5, 0, bid, "");
				if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA) && UMShareAPI.get(this).isSupport(this, SHARE_MEDIA.SINA)) {
                	showLoadingDialog();
                	showToast("正在跳转，请稍候...", true);
                	sharePic(shareTitle, bid, sinaContent, desc);
				} else {
            		dismissLoadingDialog();
					showToast(getString(R.string.member_sina_install), false);
				}
				break;
			case R.id.tv_pic:
                StatisticsUtil.onMobEvent("spiece_down_share","SharePrint");
				Intent intent = new Intent(this,SharePicActivity.class);
				intent.putExtra("bid",bid);
				intent.putExtra("cid",bookDetail.getCid());
				intent.putExtra("sinaContent",sinaContent);
				intent.putExtra("key-int", SharePicActivity.TYPE_SINGLE);
				startActivity(intent);
				break;

			case R.id.tv_copy:
                StatisticsUtil.onMobEvent("spiece_down_share","ShareLink");
				AppUtils.copy(targerUlr);
				showToast("复制成功", true);
				break;
			default:
				break;
		}

		if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
			sharePopupWindow.dismiss();
		}
    }

	/**
	 * Set in showHotWindow and cleared by the first successful share callback, so later callbacks
	 * for the same popup don't request the reward again.
	 */
	boolean isShareCompleteEndTag = false;
	/**
	 * Closes the share popup whatever the outcome. Code 200 counts as success: it requests the
	 * reward once, shows a toast and starts the refresh spinner.
	 */
	private OnShareCompleteListener onShareCompleteListener = new OnShareCompleteListener() {

		@Override
		public void onShareComplete(SHARE_MEDIA share_media, int code) {
			if (sharePopupWindow != null && sharePopupWindow.isShowing()){
				sharePopupWindow.dismiss();
			}

			if(code == 200) {
				if (!isShareCompleteEndTag) {
					return;
				}
				isShareCompleteEndTag = false;
				requestShareFish(share_media);
				CommonTools.showToast(context,R.string.share_success,true);
				mRefreshLayout.setRefreshing(true);
			}else{
				CommonTools.showToast(context,getString(R.string.share_failed),false);
			}
		}
		
	};
	
	/**
	 * 加鱼
	 * 
	 */
	public void requestShareFish(SHARE_MEDIA share_media) {
		// Reports the share. The reply's data string is parsed again as JSON, and its
		// add_fish_info object decides the toast: a positive add_fish shows the amount and today's
		// remaining count, and anything else shows the plain success toast.
		new ShareApi().requestAfterShare("singleBook", bookId, share_media+"", new OnDataRequestListener<String>() {

			@Override
			public void onRequestDataSuccess(String result) {
				JSONObject jsonObject = null;
				String data = "";
				
				try {
	    			jsonObject = new JSONObject(result);
	    			data = jsonObject.getString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String addFishInfoStr = "";
				AddFishInfo addFishInfo = null;
				JSONObject dataJson = null;
				try {
					dataJson = new JSONObject(data);
					if (dataJson != null) {
						addFishInfoStr = dataJson.getString("add_fish_info");
					}
					Gson gson = new Gson();
					addFishInfo = gson.fromJson(addFishInfoStr, AddFishInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (addFishInfo != null) {
					int addFish = NumberUtil.toInt(addFishInfo.getAdd_fish(), 0);
					if (addFish > 0) {
						CommonTools.showToast(context, getString(R.string.bookdetail_sharedaddfish) + addFish + ",今日还剩" + addFishInfo.getRest_count() + "次", true);
						return;
					}
				}
				CommonTools.showToast(context, getString(R.string.bookdetail_sharesuccess), true);
			}

			@Override
			public void onRequestDataFailed(int errorCode, String errorMessage) {
			}

			@Override
			public void done() {
				dismissLoadingDialog();
			}
			
		});
	}
	
	/**
	 * Picture made once by share() and reused for later Weibo shares; it is recycled in onDestroy.
	 */
	private Bitmap sharePic = null;
	/**
	 * Reuses the cached picture when there is one; otherwise share() draws it first.
	 */
	private void sharePic(String shareTitle, String bid, String sinaContent, String desc) {
		if (sharePic != null) {
			dismissLoadingDialog();
			ShareUtils.shareUrl(this, SHARE_MEDIA.SINA, shareTitle, sinaContent, desc, targerUlr, sharePic, "", onShareCompleteListener);
		} else {
			share(shareTitle,desc, sinaContent);
		}
	}
	
	/**
	 * Adds a BookPicView to ll_createpic so it is laid out and drawn. onDrawComplete captures it
	 * as a bitmap, hides the container on the UI thread and shares to Weibo. A null bitmap ends
	 * without a share.
	 */
	private void share(String shareTitle, String desc,String sinaContent) {
		// 图片绘制完成后生成 bitmap 并分享到微博
		createPicView = new BookPicView(SingleBookDetailActivity.this, bookId,"",2, new BookPicView.DrawListener() {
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
                    ShareUtils.shareUrl(SingleBookDetailActivity.this, SHARE_MEDIA.SINA, shareTitle, sinaContent, desc, targerUlr, sharePic, "", onShareCompleteListener);

                }
            }
        });
		
		ll_createpic.addView(createPicView);

	}
	
	private SingleBookMorePopupWindow showReportView;
	
	/**
	 * Opens the more popup for text size, mark visibility and reporting. Size and mark changes go
	 * through setReadConfig.
	 */
	private void showReportView() {
		if (bookDetail == null) {
			return;
		}
		
		showReportView = new SingleBookMorePopupWindow(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.ck_show_mark:
					case R.id.tv_show_mark:
						// Flips showMark between 0 and 1, with -1 nowhere; any value other than 0
						// becomes 0.
						setReadConfig(ZalmelinApplication.showSize, ZalmelinApplication.showMark == 0 ? 1 : 0);
						break;
					case R.id.iv_add:
						StatisticsUtil.onMobEvent("spiece_top_bigwordsize", "ChangeBigWord");
						// Sends the size plus or minus one, with -1 for the mark, which leaves the
						// mark setting unchanged.
						setReadConfig(ZalmelinApplication.showSize+1, -1);
						break;
					case R.id.iv_sub:
						setReadConfig(ZalmelinApplication.showSize-1, -1);
						StatisticsUtil.onMobEvent("spiece_top_bigwordsize", "ChangeSmallWord");
						break;
					case R.id.rl_report:
						if (AppUtils.isNetworkAvailable() == false) {
							showToast(getString(R.string.err_network), false);
							return;
						}
						showReportView.dismiss();
						// 书籍编号
						new ReportReasonDialog(SingleBookDetailActivity.this, "book",
								bookDetail.getBid(), showReportView).show();
						StatisticsUtil.onMobEvent("spiece_top_bigwordsize", "ReportBook");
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
	 * -1 in either argument leaves that setting alone. Only after the server accepts are the
	 * app-wide values and the adapter updated, and then the popup reloads its controls.
	 */
	private void setReadConfig(final int show_size,final int show_mark){
		IonNetInterface.get().doRequest(JavaRequestParemUtils.setReadConfig(show_size,show_mark), new RequestListner<String>(String.class) {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onEnd(ResultMessage resultMsg) {
				dismissLoadingDialog();
				if(resultMsg.isSuccess() ){
					LogUtils.e("readConfig", "更改成功： show_size = " + show_size + " showmark = " + show_mark);
					if (show_size != -1) {
						ZalmelinApplication.showSize = show_size;
						bookDetailAdapter.setTextSize(show_size);
					}
					if (show_mark != -1) {
						ZalmelinApplication.showMark = show_mark;
						bookDetailAdapter.setShowMark(show_mark);
					}
					showReportView.initReadConfig();
				}
			}
		});
	}
	/**
	 * Back closes the cover overlay first, then the gift panel, then the large picture, and leaves
	 * the screen only when none of them is open.
	 */
	@Override
	public void onBackPressed() {
		if (rl_origin_cover.getVisibility() == View.VISIBLE) {
			rl_origin_cover.setVisibility(View.GONE);
		} else if (rl_giftview.getVisibility() == View.VISIBLE) {
			rl_giftview.setVisibility(View.GONE);
		}else if (rl_tranpic.getVisibility() == View.VISIBLE) {
			iv_tranpic.setImageBitmap(null);
			rl_tranpic.setVisibility(View.GONE);
		}else {
			finish();
		}
	}

	/**
	 * Runs every time the activity stops, so progress and read time are sent on each leave.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		leaveChapter();
	}

	/**
	 * Recycles the cached share bitmap and the cover bitmap, and unregisters from EventBus to
	 * match initContentView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareUtils.onShareActivityDestory(this);

		LogUtils.e("SDKDebug", SingleBookDetailActivity.class.getName() + " onDestroy");
		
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

	private Bitmap userCoverBitmap = null;

	/**
	 * ShareUtils sees every result first, even ones with no Intent; everything else needs data.
	 * requestCode 1 with a valid index calls gotoRead, and the wifi error code opens WifiDialog
	 * with the returned book id.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
		LogUtil.d(getClass(), "requestCode:" + requestCode + ",resultCode:" + resultCode);
		if(data == null){
			return;
		}
		if(replyDialog!=null) {
			replyDialog.onActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == REQUEST_ADDBOOKLISTSUCCESS) {
			showToast(getString(R.string.bookdetail_addlistsuccess), true);
		}
		if (requestCode == 1 && resultCode == RESULT_OK) {
			int catalog_index = data.getIntExtra("book_catalog_index", -1);
			if(catalog_index != -1) {
				gotoRead(catalog_index);
			}
		} else if (requestCode == DownloadBookActivity.REQ_WIFI_ERROR && resultCode == RESULT_OK) {
			new WifiDialog(this, data.getStringExtra("bookId"), "detail").show();
		}
	}
	
	/**
	 * Direction of the last scroll, true when moving up; read when scrolling stops.
	 */
	private boolean ispush = false;
	/**
	 * Checks visibility first, so the bar and its spacer change only when they need to.
	 */
	private void showBottomBar() {
		if (ll_bot.getVisibility() != View.VISIBLE) {
			ll_bot.setVisibility(View.VISIBLE);
            bottom_view.setVisibility(View.VISIBLE);
		}
	}
	
	private void hintBottomBar() {
		if (ll_bot.getVisibility() != View.GONE) {
			ll_bot.setVisibility(View.GONE);
            bottom_view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Toggles only ll_bot and leaves bottom_view as it is.
	 */
	private void reverseBottomBar() {
		if (ll_bot.getVisibility() != View.GONE) {
			ll_bot.setVisibility(View.GONE);
		} else {
			ll_bot.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Set once the text has loaded and its offset has been applied; until then scrolling does not
	 * hide the bottom bar.
	 */
	private boolean isRichLoaded = false;
	private RecyclerView.OnScrollListener scrollListener;

	/**
	 * Callbacks from the adapter's rows: comment entry, chapter links, review likes, gifts,
	 * feeding and the cover.
	 */
	public BookDetailClickListener clickListener = new BookDetailClickListener() {
		@Override
		public void onClick2Comment() {
			showCommentWindow();
		}

		@Override
		public void onClickChapterInReview(int position) {
			// Rows send 1-based positions, so gotoRead receives position minus one.
			gotoRead(position -1);
		}

		// Toggles the like on the shared Count locally and fires the fav or unfav request with no
		// listener. favCnt falls back to 0 when the count isn't a number. The row sits at adapter
		// position 2 + position.
		@Override
		public void onClickLikeWonderfulReview(final Comment comment, final int position, boolean isAll) {
			Count count = comment.getCount();
			int favCnt = 0;
			int tempFavCnt = 0;
			try {
				favCnt = Integer.valueOf(count.getFavCnt());
				tempFavCnt = Integer.valueOf(count.getFavCnt());
			}catch (Exception e){

			}
			if(count.isFaved() == false){
				commentAPI.favReview(comment.getId(), null);
				count.setFavCnt(favCnt + 1);
				count.setFaved(true);
			}else{
				commentAPI.delFavReview(comment.getId(), null);
				count.setFavCnt(favCnt - 1);
				count.setFaved(false);
			}
			wonderFulComments.get(position).setCount(count);
			mAdapter.notifyItemChanged(2+position);
			// The same comment may also be in the latest list. The shared Count is put back to its
			// starting values before onClickLikeReview toggles it, so the net change is one step:
			// 5 unliked becomes 6 liked, is reset to 5 unliked and ends at 6 liked. Passing false
			// stops it from calling back here.
			if (isAll) {
				int checkoutAllComments = checkoutAllComments("" + comment.getId(), allComment);
				if (checkoutAllComments >= 0) {
					comment.getCount().setFavCnt(tempFavCnt);
					comment.getCount().setFaved(!comment.getCount().isFaved());
					onClickLikeReview(comment, checkoutAllComments, false);
				}
			}
		}

		@Override
		public void onClickLikeReview(final Comment comment, final int position, boolean isWonderful) {
			Count count = comment.getCount();
			int favCnt = 0;
			int tempFavCnt = 0;
			try {
				favCnt = Integer.valueOf(count.getFavCnt());
				tempFavCnt = Integer.valueOf(count.getFavCnt());
			}catch (Exception e){

			}
			if(count.isFaved() == false){
				commentAPI.favReview(comment.getId(), null);
				count.setFavCnt(favCnt + 1);
				count.setFaved(true);
			}else{
				commentAPI.delFavReview(comment.getId(), null);
				count.setFavCnt(favCnt - 1);
				count.setFaved(false);
			}

			allComment.get(position).setCount(count);
			// The latest-review row is notified at 2 + position only when there are no hot
			// reviews.
			if (wonderFulComments.size() <= 0 ) {
				mAdapter.notifyItemChanged(2+position);
			}
			if (isWonderful) {
				int checkoutWonderComments = checkoutWonderComments("" + comment.getId(), wonderFulComments);
				if (checkoutWonderComments >= 0) {
					comment.getCount().setFavCnt(tempFavCnt);
					comment.getCount().setFaved(!comment.getCount().isFaved());
					onClickLikeWonderfulReview(comment, checkoutWonderComments, false);
				}
			}
		}

		@Override
		public void onClickChapter() {
		}

		@Override
		public void onClickHot() {
		}

		@Override
		public void onClickGiftPop() {
			showGiftContent();
		}

		@Override
		public void onClickFeed() {
			feed();
		}

		// Shows the cover overlay. A cover URL is loaded into target again; otherwise the
		// placeholder fades in.
		@Override
		public void onClickCover() {
			if (!TextUtils.isEmpty(bookDetail.getCover())) {
				rl_origin_cover.setVisibility(View.VISIBLE);
				Picasso.with(context).load(bookDetail.getCover()).into(target);
			} else {
				rl_origin_cover.setVisibility(View.VISIBLE);
				showAnimation.setDuration(1000);
				showAnimation.setFillAfter(true);
				iv_origin_cover.setImageResource(R.mipmap.cover_placeholder_640);
				iv_origin_cover.startAnimation(showAnimation);
			}
		}
	};
	
	/**
	 * Collapses repeated line breaks before measuring, so three newlines in a row become one, and
	 * runs of carriage returns likewise. The count is read in a posted runnable because lines are
	 * known only after layout; the hidden measuring view then passes its line count to the
	 * adapter.
	 */
	private void measureTextCount() {
		if (bookDetail == null) {
			return;
		}
		
        tv_measure.setText(bookDetail.getDescription().replaceAll("\r+", "\r").replaceAll("\n+", "\n"));
        tv_measure.post(new Runnable() {
            @Override
            public void run() {
                int lineCount = tv_measure.getLineCount();
                tv_measure.setVisibility(View.GONE);
                if (bookDetailAdapter != null) {
                    bookDetailAdapter.setTextLineCount(lineCount);
                }
            }
        });
	}
	
	/**
	 * context is this activity, so the praise dialog from BaseActivity is shown.
	 */
	private void showLikeAnima(){
		if(context instanceof BaseActivity)
		((BaseActivity)context).showPraiseDialog();
	}
	
	/**
	 * Adds a floating heart at the view's position on screen.
	 */
	public void showHeartAni(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		periscope.addHeart(location);
	}


	/**
	 * Type 2 reloads the book and then the gifts; since requestCount is already 2 after a load,
	 * that checkSuccess call rebuilds the page. Type 1 reloads the book and only refreshes the
	 * list. A null book changes nothing.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEventMainThread(EventBookGift eventBookGift) {
		if(eventBookGift != null) {
			if(eventBookGift.getType() == 2) {
				bookApi.getNewBookDetail(bookId, false, new NewBookApi.BookRequestListener() {
					@Override
					public void onBookDetailSuccess(Book book) {
						if(book == null)
							return;
						bookDetail = book;
						bookDetailAdapter.setBookDetail(bookDetail);
						getBookGifts(true);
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
			}else	if(eventBookGift.getType() == 1){
				bookApi.getNewBookDetail(bookId, false, new NewBookApi.BookRequestListener() {
					@Override
					public void onBookDetailSuccess(Book book) {
						if(book == null)
							return;
						bookDetail = book;
						bookDetailAdapter.setBookDetail(bookDetail);
						mAdapter.notifyDataSetChanged();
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
	}
}
