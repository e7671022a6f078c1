/*
 * Shows one chapter of a book as a single scrolling list: a book header, the chapter text, a gift
 * row and then the comment lists, with a presenter that fetches data and a view model whose live
 * data this activity observes. initData reads the book and chapter ids from the intent and builds
 * the adapter, which sits inside a wrapping adapter that can also hold a footer. It then registers
 * the observers and asks the presenter for the book. The book-info observer fills the header, like
 * and comment counts and cover when the book arrives. Scrolling drives the go-top button, the
 * floating title, hiding of the bottom bar and comment paging, and the page counter it uses lives
 * in the presenter and is reset to 1 whenever a fresh list is wanted. Marks on passages, comments,
 * shares and reading settings go through separate request helpers, and reading time and progress
 * are logged on each onStop.
 */
package com.zalmelin.app.activity.book.single;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.activity.AddBookListActivity;
import com.app.bookend.event.EventBookGift;
import com.app.booklibrary.reader.RichTextView;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.activity.CastFeedFishActivity;
import com.zalmelin.app.activity.SharePicActivity;
import com.zalmelin.app.activity.base.BaseMvpActivity;
import com.zalmelin.app.adapter.Bookends;
import com.zalmelin.app.adapter.book.SingleArticleAdapter;
import com.zalmelin.app.api.ChapterLogService;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookGifts;
import com.zalmelin.app.bean.Gifts;
import com.zalmelin.app.bean.MarkResult;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.logger.Logger;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.tool.GsonUtil;
import com.zalmelin.app.dialog.CommentInputDialog;
import com.zalmelin.app.dialog.MarkGuideDialog;
import com.zalmelin.app.dialog.ReportReasonDialog;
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
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.JavaRequestParemUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.share.ShareManager;
import com.zalmelin.app.utils.share.ShareModel;
import com.zalmelin.app.view.CommentDialogFragment;
import com.zalmelin.app.view.DoubleScaleImageView;
import com.zalmelin.app.view.MarkCommentPWindow;
import com.zalmelin.app.view.MarkMorePopupWindow;
import com.zalmelin.app.view.SingleBookMorePopupWindow;
import com.zalmelin.app.widget.toast.BRToast;
import com.zalmelin.app.utils.NumberUtil;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the presenter's view contract, it implements three adapter callback interfaces, so the
 * adapter reports image taps, content taps, new marks, mark taps and the end of rich-text loading
 * back to this activity.
 */
public class SingleArticleActivity extends BaseMvpActivity<SingleArticlePresenter, SingleArticleViewModel>
        implements SingleArticleContract.View, SingleArticleAdapter.ISingleArticleCallBack, SingleArticleAdapter.onMarkListener, SingleArticleAdapter.onLoadInfoListener {

    /**
     * Inner adapter that holds the article items; list refreshes go through mAgentAdapter, which
     * wraps it. The code refreshes position 0 after book changes, position 1 after chapter content
     * and position 2 after gift or fish changes.
     */
    private SingleArticleAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ImageView mImageGoTop, iv_setting_guide;
    private TextView mArticleName;
    private SingleBookMorePopupWindow showMoreView;
    /**
     * Chapter id from the "cid" intent extra; parseIntentData closes the screen when it is empty.
     */
    private String mCid;

    /**
     * Text last read from a comment dialog, shared by the book-comment flow and the mark-comment
     * flow.
     */
    private String commentContent;

    private Bookends mAgentAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Both lists are handed to the adapter by reference when it is built, so the observers clear
     * and refill them in place instead of replacing them.
     */
    private List<Comment> mAllComment, mNiceComment;

    private CommentApi mDataRequest;
    private TextView tv_like, tv_comment;

    private CommentInputDialog mCommentInputDialog;
    private Book mBookInfo;
    /**
     * Request code passed to startActivityForResult in addCollection and checked again in
     * onActivityResult.
     */
    public static final int REQUEST_ADDBOOKLISTSUCCESS = 212;

    /**
     * Value of the "snum" intent extra, defaulting to -1, and handed to the adapter constructor.
     */
    private int mNum = -1;
    private MarkCommentPWindow mCommentPWindow;
    private MarkMorePopupWindow markMoreReportView;
    private String mBid;
    /**
     * Picasso keeps only a weak reference to a Target, so the cover target is held in this field
     * to stop it being collected before the bitmap arrives. largeTarget does the same for the
     * enlarged image.
     */
    private Target target;
    private String currentFImg;
    /**
     * Together with currentFImg this is filled by onCallbackFirstPContent and later used by
     * showShare as the shared text and image.
     */
    private String currentFPContent;
    private Target largeTarget;
    private CommentDialogFragment replyDialog;

    private View mFootView;

    /**
     * Becomes false once a comment page returns fewer than 20 items, which stops the scroll
     * listener from asking for more.
     */
    private boolean hasMoreComment = true;
    /**
     * True while a comment page request is in flight; the scroll listener sets it and the
     * all-comment observer clears it, so one scroll burst triggers at most one page request.
     */
    private boolean isGet;
    /**
     * Stays false until onLoadComplete, so the bottom bar is not hidden or shown by scrolling
     * while the chapter text is still loading.
     */
    private boolean isRichLoaded = false;
    private MarkGuideDialog markGuideDialog;

    /**
     * Running sum of vertical scroll since the top, used to decide whether the floating title
     * shows; the go-top button resets it to 0.
     */
    private int distance = 0;

    /**
     * The mark that the mark popup acts on. These are fields because the popup's click listener
     * reads them after showMarkMoreView has returned, and each new popup overwrites them.
     */
    private String tempMarkId;
    private String tempNum;
    private String tempcontent;


    /**
     * parseIntentData must run before setAdapter because the adapter is built with mNum. The ids
     * must be in the presenter before initObserve, because initObserve sends the read-time start
     * record using mPresenter.cid and mPresenter.bid.
     */
    @Override
    protected void initData() {
        // Paired with the unregister in onDestroy; the two onEventMainThread handlers depend on
        // it.
        EventBus.getDefault().register(this);

        parseIntentData();

        setAdapter();

        mPresenter.bid = mBid;
        mPresenter.cid = mCid;

        initObserve();

        showLoading();

        // Starts the main data chain. The book-info observer then fills the header, the bottom bar
        // and the cover, and it also reacts to pending gift or fish refresh flags.
        mPresenter.getBookInfo(mPresenter.bid);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The go-top button appears only once the first visible adapter position is past
                // 1, that is, once the first two items have scrolled out of view.
                int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                if (firstItemPosition > 1) {
                    mImageGoTop.setVisibility(View.VISIBLE);
                } else {
                    mImageGoTop.setVisibility(View.GONE);
                }
                // Example: scrolling down 300 px and then up 300 px brings distance back to 0,
                // which hides the floating title again.
                if (dy < 0) {
                    distance -= Math.abs(dy);
                } else if (dy > 0) {
                    distance += dy;
                }
                // The title is hidden at distance 0, or when distance has gone negative while item
                // 0 is at the top. A negative value can occur because distance only sums dy
                // values.
                if (distance == 0 || (distance < 0 && linearLayoutManager.findFirstVisibleItemPosition() == 0)) {
                    if (mArticleName.getVisibility() != View.GONE) {
                        mArticleName.setVisibility(View.GONE);
                    }
                } else {
                    if (mArticleName.getVisibility() != View.VISIBLE) {
                        mArticleName.setVisibility(View.VISIBLE);
                    }
                }
                Logger.d("distance--->" + distance);
                // After the text has loaded, moves under 20 px are ignored to avoid flicker. That
                // return also skips the paging check below, so paging only runs on larger moves.
                if (isRichLoaded) {
                    if (Math.abs(dy) < 20) { // 滚动距离太小，不做处理
                        return;
                    } else if (dy < 0) {
                        showBottomBar();
                    } else {
                        hintBottomBar();
                    }
                }

                // Paging needs at least 20 comments loaded and the last visible adapter position
                // past the comment count minus 8. For example, with 20 comments the last visible
                // position must exceed 12 before page 2 is requested. The position counts the
                // leading items too.
                if (isGet) {
                    return;
                }
                int lastPos = linearLayoutManager.findLastVisibleItemPosition();
                if (!hasMoreComment || mAllComment.size() < 20 || lastPos <= (mAllComment.size() - 8)) {
                    return;
                }
                // isGet is set before the request so that further scroll events wait for the
                // all-comment observer to clear it.
                isGet = true;
                mPresenter.page++;
                mPresenter.getAllCommentList(mPresenter.bid, mPresenter.page);
            }
        });
    }

    /**
     * Builds the adapter stack only once. mRecyclerView must already have been found by initView,
     * because it is passed to the adapter and receives the layout manager.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            mNiceComment = new ArrayList<>();
            mAllComment = new ArrayList<>();

            mAdapter = new SingleArticleAdapter(this, mNiceComment, mAllComment, mNum, mRecyclerView);
            mAdapter.setISingleArticleCallBack(this);
            mAdapter.setOnLoadInfoListener(this);
            mAdapter.setOnMarkListener(this);
            // Every change notification goes to this wrapper, so positions used in
            // notifyItemChanged are positions in the wrapped list.
            mAgentAdapter = new Bookends(mAdapter);
            linearLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(mAgentAdapter);
        }
    }

    /**
     * Wires the four view-model streams to the list. It also sends the read-time start record
     * whose id readTimeEnd later needs.
     */
    private void initObserve() {
        mViewModel.getAllComment().observe(this, new Observer<List<Comment>>() {
            @Override
            public void onChanged(@Nullable List<Comment> comments) {
                // Releases the paging guard so the scroll listener may ask for the next page.
                isGet = false;
                // Page 1 means a fresh load: the first load, or a reset after a new comment or a
                // refresh event. Old items are dropped only then, and later pages append.
                if (mPresenter.page == 1) {
                    mAllComment.clear();
                }
                // A short page marks the end. For example, page 3 returning 7 items sets
                // hasMoreComment to false and adds the "no more" footer, which addFootView adds
                // only once.
                if (comments.size() == 0 || comments.size() < 20) {
                    hasMoreComment = false;
                    addFootView();
                } else {
                    hasMoreComment = true;
                }
                mAllComment.addAll(comments);
                mAgentAdapter.notifyDataSetChanged();
            }
        });
        // Nice comments follow the same page-1 clearing rule but play no part in paging or the
        // footer.
        mViewModel.getNiceComment().observe(this, new Observer<List<Comment>>() {
            @Override
            public void onChanged(@Nullable List<Comment> comments) {
                if (mPresenter.page == 1) {
                    mNiceComment.clear();
                }
                mNiceComment.addAll(comments);
                mAdapter.setNiceComment(mNiceComment);
                mAgentAdapter.notifyDataSetChanged();
            }
        });

        // Turns on the reward section in the adapter, rebuilds the gift panel views and refreshes
        // position 2.
        mViewModel.getBookGift().observe(this, new Observer<BookGifts>() {
            @Override
            public void onChanged(@Nullable BookGifts bookGifts) {
                mAdapter.setOpenReward(true);
                mAdapter.setBookGifts(bookGifts);
                initGiftView(bookGifts);
                mAgentAdapter.notifyItemChanged(2);
            }
        });

        // Each emission replaces mBookInfo with the server's copy, so local edits such as the like
        // or review counts are overwritten by fresh server values.
        mViewModel.getBookInfo().observe(this, new Observer<Book>() {
            @Override
            public void onChanged(@Nullable Book book) {
                if (mAdapter != null) {
                    mBookInfo = book;
                    mArticleName.setText(mBookInfo.getName());
                    mAdapter.setBookInfo(book);

                    if (mBookInfo.getAuthor() != null) {
                        mAdapter.setIntentAuthor(mBookInfo.getAuthor());
                    }
                    mAgentAdapter.notifyItemChanged(0);

                    // The EventBookGift handler sets these flags when it refetches the book. They
                    // are consumed here once the new book arrives: fish redraws position 2, and
                    // coin also reloads the gift list.
                    if (isUpdateFish) {
                        isUpdateFish = false;
                        mAgentAdapter.notifyItemChanged(2);
                    }

                    if (isUpdateCoin) {
                        isUpdateCoin = false;
                        mPresenter.getBookGift(mPresenter.bid);
                    }

                    // These three helpers all read mBookInfo, so they must run after it has been
                    // assigned above.
                    refreshFavimg();
                    setBottomData();
                    setAbove();
                }
            }
        });

        // 记录阅读开始时间
        RxHelper.doPost(RetrofitManager.createLog(ChapterLogService.class).readTimeBegin(mPresenter.cid, mPresenter.bid, 1), new RxResponseCallBack<ReadTime>() {
            @Override
            public void onSuccess(ReadTime readTime) {
                // Keeps the server's id for this reading session; readTimeEnd sends nothing while
                // it is still 0.
                readTimeId = readTime.getId();
            }

            // On failure readTimeId stays 0, so no end-of-reading record is sent for this visit.
            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Reads the ids and mark number from the launching intent.
     */
    private void parseIntentData() {
        mBid = getIntent().getStringExtra("book_id");
        mCid = getIntent().getStringExtra("cid");
        mNum = getIntent().getIntExtra("snum", -1);

        // Falls back to the "id" extra when "book_id" is absent or empty.
        if (TextUtils.isEmpty(mBid) && getIntent() != null) {
            mBid = getIntent().getStringExtra("id");
        }
        // finish() only schedules the close, so initData keeps running after this with a null
        // chapter id.
        if (TextUtils.isEmpty(mCid)) {
            BRToast.show("无法获取id");
            finish();
        }
    }

    /**
     * Finds the views that initData, the observers and the click listener use later. mRecyclerView
     * must be set here before setAdapter runs.
     */
    @Override
    protected void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.rl_back);
        RelativeLayout rl_like = (RelativeLayout) findViewById(R.id.rl_like);
        ImageView addgroup = (ImageView) findViewById(R.id.addgroup_iv);
        ImageView more = (ImageView) findViewById(R.id.more_iv);
        tv_like = (TextView) findViewById(R.id.tv_like);

        TextView shareBut = (TextView) findViewById(R.id.tv_share);
        shareBut.setOnClickListener(mOnClickListener);

        tv_comment = (TextView) findViewById(R.id.tv_comment);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        back.setOnClickListener(mOnClickListener);
        addgroup.setOnClickListener(mOnClickListener);
        more.setOnClickListener(mOnClickListener);
        findViewById(R.id.rl_comment).setOnClickListener(mOnClickListener);
        rl_like.setOnClickListener(mOnClickListener);
        //加载错误页面初始化
        initErrorView();

        iv_setting_guide = (ImageView) findViewById(R.id.iv_setting_guide);
        mImageGoTop = (ImageView) findViewById(R.id.iv_gotop);
        mImageGoTop.setOnClickListener(mOnClickListener);
        mArticleName = (TextView) findViewById(R.id.article_name);
        // The floating title starts hidden; the scroll listener shows it once distance moves away
        // from 0.
        mArticleName.setVisibility(View.GONE);
    }


    /**
     * Swaps the list for the error panel; the reset button set up in initErrorView reverses this
     * and retries.
     */
    @Override
    public void setBookError(int code, String msg) {
        hint.setText(getString(R.string.base_service_error_hint, msg));
        if (code == -29) //服务器判断书被删除
        {
            hint.setText(getString(com.zalmelin.app.R.string.bookdetail_bookdeletewarning));
        }
        recommend_empty.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Updates the local follow flag and redraws the header instead of refetching the book.
     */
    @Override
    public void followUserSuccess() {
        if (mAdapter != null && mBookInfo != null && mBookInfo.getAuthor() != null) {
            mBookInfo.getAuthor().setIs_followed(1);
            mAdapter.setBookInfo(mBookInfo);
            mAgentAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public void deleteFollowSuccess() {
        if (mAdapter != null && mBookInfo != null && mBookInfo.getAuthor() != null) {
            mBookInfo.getAuthor().setIs_followed(0);
            mAdapter.setBookInfo(mBookInfo);
            mAgentAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Toggles from the current local state. For example, is_like 1 with a count of 10 becomes 0
     * and 9. Only the like direction logs the event and plays the praise animation.
     */
    @Override
    public void likeOrNotBookSuccess() {
        if (mBookInfo != null) {
            if (mBookInfo.getIs_like() == 1) {
                mBookInfo.setIs_like(0);
                mBookInfo.setFav_count(mBookInfo.getFav_count() - 1);
                refreshFavimg();
            } else {
                AbTestManager.onEvent("down_like");
                mBookInfo.setIs_like(1);
                mBookInfo.setFav_count(mBookInfo.getFav_count() + 1);
                showLikeAnima();
                refreshFavimg();
            }
        }
    }

    /**
     * The chapter item is position 1 in the wrapped list, so only that row is redrawn.
     */
    @Override
    public void showArticleContent(ChapterMode chapterMode, ChapterWorksMode chapterWorks) {
        if (mAdapter != null) {
            mAdapter.setChapterContent(chapterMode);
            mAdapter.setReadChapter(chapterWorks);
            mAgentAdapter.notifyItemChanged(1);
        }
    }

    /**
     * An empty mark id means nothing was stored. Otherwise the chapter is reloaded so the new mark
     * is drawn, and the mark popup opens for it.
     */
    @Override
    public void markSuccess(MarkResult markResult) {
        if (!TextUtils.isEmpty(markResult.getMarkId())) {
            mPresenter.getChapter(mPresenter.bid, mPresenter.cid);
            showMarkMoreView(markResult.getMarkId(), String.valueOf(markResult.getNum()), markResult.getContent());
        }
    }

    /**
     * Picks the on or off icon from is_like. The label is the bare word when the count is 0, and
     * otherwise the count formatted by AppUtils.convertNum followed by the word.
     */
    private void refreshFavimg() {
        if (mBookInfo == null) return;
        Drawable drawable;
        if (mBookInfo.getIs_like() == 1) {
            drawable = getResources().getDrawable(R.mipmap.icon_like_on_40);
            tv_like.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            drawable = getResources().getDrawable(R.mipmap.icon_like_off_40);
            tv_like.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        tv_like.setText(mBookInfo.getFav_count() == 0 ? "喜欢" : (AppUtils.convertNum(mBookInfo.getFav_count()) + " 喜欢"));
    }

    private void setBottomData() {
        // A review count of 0 passes an empty string into the format, so the label shows no
        // number.
        tv_comment.setText(getString(R.string.comments_commentscnt, mBookInfo.getReview_count() == 0 ? "" : ("" + AppUtils.convertNum(mBookInfo.getReview_count()))));
    }

    /**
     * Relies on the base class's activity reference; the praise dialog only appears when that is a
     * BaseActivity.
     */
    private void showLikeAnima() {
        if (activity instanceof BaseActivity) {
            activity.showPraiseDialog();
        }
    }

    /**
     * Gift panel views, bound lazily the first time initGiftView runs.
     */
    private RelativeLayout rl_giftview;
    private TextView tv_allgiftnum, tv_allprise;
    private LinearLayout layout_gifts;
    private ImageView giftview_cancel;

    /**
     * Binds the panel views once, then rebuilds the gift rows. A null or empty gift list returns
     * before any text or rows change, so earlier contents stay.
     */
    private void initGiftView(BookGifts bookGifts) {
        if (rl_giftview == null) {
            rl_giftview = (RelativeLayout) findViewById(R.id.rl_giftview);
            tv_allgiftnum = (TextView) findViewById(R.id.tv_allgiftnum);
            tv_allprise = (TextView) findViewById(R.id.tv_allprise);
            layout_gifts = (LinearLayout) findViewById(R.id.layout_gifts);
            giftview_cancel = (ImageView) findViewById(R.id.giftview_cancel);
            giftview_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rl_giftview.setVisibility(View.GONE);
                }
            });
        }
        if (bookGifts == null || bookGifts.getList() == null || bookGifts.getList().size() == 0) {
            return;
        }
        tv_allgiftnum.setText(getString(R.string.bookdetail_hasincomegittcnt, "" + bookGifts.getAll_cnt()));
        tv_allprise.setText(getString(R.string.bookdetail_coinprice, "" + bookGifts.getAll_coin()));
        layout_gifts.removeAllViews();
        // 礼物总宽度小于屏幕宽度时居中显示
        if (bookGifts.getList().size() > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout_gifts.getLayoutParams();
            if ((DisplayUtil.dpToPx(105) * bookGifts.getList().size()) < DisplayUtil.getScreenWidth()) {
                layoutParams.gravity = Gravity.CENTER;
            } else {
                layoutParams.gravity = Gravity.NO_GRAVITY;
            }
            layout_gifts.setLayoutParams(layoutParams);
        }
        for (int j = 0; j < bookGifts.getList().size(); j++) {
            Gifts gifts = bookGifts.getList().get(j);
            View view = LayoutInflater.from(activity).inflate(R.layout.item_reward_gif_content, null);
            TextView tv_coin = (TextView) view.findViewById(R.id.reward_coin);
            TextView gifname = (TextView) view.findViewById(R.id.gif_name);
            ImageView giftview = (ImageView) view.findViewById(R.id.gif_view);
            ImageView checkbox = (ImageView) view.findViewById(R.id.checkbox);
            checkbox.setVisibility(View.GONE);
            gifname.setText(gifts.getTitle() + " x" + gifts.getCnt());
            tv_coin.setVisibility(View.GONE);
            // Tiers are 1-based strings that index mDonateArray: tier "1" gives index 0. A tier
            // past the table's 8 entries leaves the default image.
            int tier = Integer.parseInt(gifts.getTier()) - 1;
            if (tier < mDonateArray.length) {
                giftview.setImageResource(mDonateArray[tier]);
            }

            layout_gifts.addView(view);
        }
    }

    /**
     * rl_giftview is bound only after the gift observer has run initGiftView, so this relies on
     * gift data having arrived first.
     */
    private void showGiftContent() {
        rl_giftview.setVisibility(View.VISIBLE);
    }

    /**
     * Back closes overlays one at a time, the gift panel first and then the enlarged image, and
     * only leaves the screen when neither is showing.
     */
    @Override
    public void onBackPressed() {
        if (rl_giftview != null && rl_giftview.getVisibility() == View.VISIBLE) {
            rl_giftview.setVisibility(View.GONE);
        } else if (rl_tranpic != null && rl_tranpic.getVisibility() == View.VISIBLE) {
            iv_tranpic.setImageBitmap(null);
            rl_tranpic.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Adapter callback for the feed button in the gift row.
     */
    @Override
    public void onClickFeed() {
        feed();
    }

    @Override
    public void onClickGiftList() {
        showGiftContent();
    }

    /**
     * Needs the book to be loaded and a network connection before it opens the feeding screen.
     */
    private void feed() {
        if (mBookInfo == null) return;
        if (!AppUtils.isNetworkAvailable()) {
            showToast(getString(R.string.err_network), false);
            return;
        }
        if (!AppUtils.isNetworkAvailable()) {
            CommonTools.showToast(activity, R.string.err_network, false);
            return;
        }
        // Feeding one's own book is blocked by comparing author and user ids. If that lookup
        // throws, for example with no author, the exception is only printed and the feed screen
        // still opens.
        try {
            if (mBookInfo.getAuthor().getId() == UserDao.getCurrentUser().getId()) {
                showToast(getString(R.string.bookdetail_cannotfeedmyself), false);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(activity, CastFeedFishActivity.class);
        intent.putExtra("bookId", mBid);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * One listener for all top and bottom bar buttons, dispatched by view id.
     */
    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_back:
                    //返回
                    finish();
                    break;
                case R.id.tv_share:
                    AbTestManager.onEvent("down_share");
                    //分享
                    showShare();
                    break;
                case R.id.rl_comment:
                    if (mBookInfo == null) return;
                    if (!AppUtils.isNetworkAvailable()) {
                        showToast(getString(R.string.err_network), false);
                        return;
                    }
                    // Example: with 5 reviews while items 0–2 are on screen, the list jumps to the
                    // comments. With 0 reviews, or with the view already past item 2, the input
                    // dialog opens instead.
                    if (mBookInfo.getReview_count() == 0 || (linearLayoutManager.findFirstVisibleItemPosition() > 2 || linearLayoutManager.findLastVisibleItemPosition() > 2)) {// 有评论且评论区不在可见范围时先滚动到评论区，否则直接打开输入框
                        showCommentDialog();
                    } else {
                        // Position 3 is the first row after the header, chapter and gift rows.
                        linearLayoutManager.scrollToPositionWithOffset(3, 0);
                    }
                    AbTestManager.onEvent("down_review");
                    break;
                case R.id.rl_like:
                    //喜欢书籍
                    if (mBookInfo != null) {
                        // The presenter sends the toggle; likeOrNotBookSuccess then flips the
                        // local state.
                        mPresenter.likeOrNotBook(mBookInfo.getBid());
                    }
                    break;
                case R.id.addgroup_iv:
                    // 将作品加入到书单中
                    addCollection();
                    AbTestManager.onEvent("collection_add_book");
                    break;
                case R.id.more_iv:
                    AbTestManager.onEvent("top_option");
                    // 设置
                    dismissSettingGuideView();
                    // Hiding the setting guide also stores it as seen, so the guide does not
                    // return once the more menu has been opened.
                    showMoreView();
                    break;
                case R.id.iv_gotop:
                    if (mAdapter != null) {
                        linearLayoutManager.scrollToPositionWithOffset(0, 0);
                        mArticleName.setVisibility(View.GONE);
                        showBottomBar();
                    }
                    // Resetting distance keeps the title logic in step with the jump to the top.
                    distance = 0;
                    mArticleName.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Gift images indexed by tier minus 1, as used in initGiftView.
     */
    private int[] mDonateArray = new int[]{
            R.mipmap.icon_donate_haoliang
            , R.mipmap.icon_donate_xiaoxinxin
            , R.mipmap.icon_donate_xihuan_b
            , R.mipmap.icon_donate_qiugengxin
            , R.mipmap.icon_donate_memeda_b
            , R.mipmap.icon_donate_666
            , R.mipmap.icon_donate_chuoxinle
            , R.mipmap.icon_donate_tianlalu
    };


    /**
     * Error panel and bottom bar views, bound in initErrorView from initView.
     */
    private RelativeLayout recommend_empty;
    private LinearLayout ll_bot;
    private View bottom_view;
    private Button reset;
    private TextView hint;

    /**
     * Binds once. The reset button checks the network, puts the list back, sets the presenter's
     * isFirst flag and refetches the book, which restarts the observer chain.
     */
    private void initErrorView() {
        if (recommend_empty == null) {
            recommend_empty = (RelativeLayout) findViewById(R.id.tag_empty);
            ll_bot = (LinearLayout) findViewById(R.id.ll_bot);
            bottom_view = findViewById(R.id.bottom_view);
            reset = (Button) findViewById(R.id.reset);
            hint = (TextView) findViewById(R.id.hint);
            reset.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    if (!AppUtils.isNetworkAvailable()) {
                        hideLoading();
                        showToast(getString(R.string.data_err_connect_service), false);
                        return;
                    }
                    recommend_empty.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mPresenter.isFirst = true;
                    mPresenter.getBookInfo(mPresenter.bid);
                }
            });
        }
    }


    /**
     * The footer is inflated and added only once, and the current skin is applied to it.
     */
    private void addFootView() {
        if (mFootView == null) {
            mFootView = LayoutInflater.from(this).inflate(R.layout.item_default_no_more_data_layout, mRecyclerView, false);
            mAgentAdapter.addFooter(mFootView);
            SkinManager.getInstance().applySkin(mFootView, true);
        }
    }

    /**
     * The result comes back through onActivityResult with REQUEST_ADDBOOKLISTSUCCESS.
     */
    private void addCollection() {

        if (mBookInfo == null) return;
        if (!AppUtils.isNetworkAvailable()) {
            showToast(getString(R.string.err_network), false);
            return;
        }

        startActivityForResult(new Intent(this, AddBookListActivity.class).putExtra("key-id", mBid).putExtra("fromTag", "singleBook"), REQUEST_ADDBOOKLISTSUCCESS);
    }

    /**
     * A new popup is built on each tap. It is kept in showMoreView so that setReadConfig can
     * refresh its controls after a change.
     */
    private void showMoreView() {
        if (mBookInfo == null) return;

        showMoreView = new SingleBookMorePopupWindow(this, new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ck_show_mark:
                    case R.id.tv_show_mark:
                        // Flips the mark setting, 0 to 1 and anything else to 0, and keeps the
                        // text size.
                        setReadConfig(ZalmelinApplication.showSize, ZalmelinApplication.showMark == 0 ? 1 : 0);
                        break;
                    case R.id.iv_add:
                        // Size steps by 1 each way; passing -1 for the mark setting tells
                        // setReadConfig to leave it unchanged.
                        setReadConfig(ZalmelinApplication.showSize + 1, -1);
                        break;
                    case R.id.iv_sub:
                        setReadConfig(ZalmelinApplication.showSize - 1, -1);
                        break;
                    case R.id.rl_report:
                        if (!AppUtils.isNetworkAvailable()) {
                            showToast(getString(R.string.err_network), false);
                            return;
                        }
                        showMoreView.dismiss();
                        new ReportReasonDialog(activity, "book", mBookInfo.getBid(), showMoreView).show();
                        break;
                }

            }
        });
        showMoreView.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Centred on the main view and moved up by the navigation bar's height.
        showMoreView.showAtLocation((View) findViewById(R.id.view_main), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);
    }

    /**
     * Returns early when no result intent came back, so the success toast and forwarding to the
     * comment dialog both need one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) return;

        if (requestCode == REQUEST_ADDBOOKLISTSUCCESS) {
            showToast(getString(com.zalmelin.app.R.string.bookdetail_addlistsuccess), true);
        }
        if (mCommentInputDialog != null) {
            mCommentInputDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_article_layout;
    }

    /**
     * Starts a follow; the presenter answers through followUserSuccess, which updates the header.
     */
    public void addUser(String authorPid) {
        mPresenter.followUser(authorPid);
    }

    /**
     * Starts an unfollow; the presenter answers through deleteFollowSuccess.
     */
    public void deleteUser(String authorPid) {
        mPresenter.deleteFollow(authorPid);
    }

    /**
     * Builds the share link from the book id and the book's own chapter id. The text comes from
     * author, book name and tags, where tags A and B give "#A##B#". A missing author becomes an
     * empty name.
     */
    private void showShare() {
        if (mBookInfo == null) return;
        String shareBookUrl = UrlAddress.SHARE_BASE_URL + "sharedp.php?bid=" + mBid + "&cid=" + mBookInfo.getCid();
        String mShares = "";
        for (int i = 0; i < mBookInfo.getTags().size(); i++) {
            mShares += "#" + mBookInfo.getTags().get(i).getName() + "#";
        }
        String authorName = mBookInfo.getAuthor() == null ? "" : mBookInfo.getAuthor().getName();
        String shareContent = getString(R.string.share_content_hint7, authorName, mBookInfo.getName(), mShares, shareBookUrl);
        String shareTitle = "安利《" + mBookInfo.getName() + "》-" + authorName + "-青柠书城";
        ShareManager.get().shareWithUrl(activity, findViewById(R.id.view_main), new ShareModel().setType("singleBook").setSinaContent(shareContent).setContent(currentFPContent).setId(mBid).setImageUrl(currentFImg).setTitle(shareTitle).setUrl(shareBookUrl).get(), new OnShareCompleteListener() {
            @Override
            public void onShareComplete(SHARE_MEDIA share_media, int code) {
                // A 200 code counts as success and asks the server for any fish reward; any other
                // code shows the failure toast.
                if (code == 200) {
                    requestShareFish(share_media);

                    CommonTools.showToast(activity, R.string.share_success, true);
                } else {
                    CommonTools.showToast(activity, getString(R.string.share_failed), false);
                }
            }
        });
    }

    /**
     * Reads data.add_fish_info from the reply. Any parse failure leaves addFishInfo null, which
     * falls through to the plain success toast. For example, add_fish "3" shows the reward of 3
     * and the remaining count.
     */
    public void requestShareFish(SHARE_MEDIA share_media) {
        new ShareApi().requestAfterShare("singleBook", mBid, share_media + "", new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String result) {
                AddFishInfo addFishInfo = null;
                try {
                    JSONObject response = new JSONObject(result);
                    JSONObject data = new JSONObject(response.getString("data"));
                    String addfish = data.getString("add_fish_info");
                    addFishInfo = new Gson().fromJson(addfish, AddFishInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (addFishInfo != null) {
                    int addfishcount = NumberUtil.toInt(addFishInfo.getAdd_fish(), 0);
                    if (addfishcount > 0) {
                        CommonTools.showToast(activity, getString(R.string.bookdetail_sharedaddfish) + addfishcount + ",今日还剩" + addFishInfo.getRest_count() + "次", true);
                        return;
                    }
                }
                CommonTools.showToast(activity, getString(com.zalmelin.app.R.string.bookdetail_sharesuccess), true);
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int error_code, String errMsg) {

            }
        });
    }

    /**
     * Sends the selected passage with its position numbers and the preceding text; the presenter
     * reports back through markSuccess.
     */
    @Override
    public void onMarkOnce(String markContent, int snum, int num, String contentPre) {
        Map<String, String> params = new HashMap<>();
        params.put("bid", mPresenter.bid);
        params.put("cid", mPresenter.cid);
        params.put("num", "" + num);
        params.put("snum", "" + snum);
        params.put("cap_content", contentPre);
        params.put("b_content", markContent);
        mPresenter.markContent(params);
        AbTestManager.onEvent("content_mark");
    }

    /**
     * Opens the window that lists comments on the mark.
     */
    @Override
    public void onClickMarkNum(String markId, String num) {
        showMarkComment(mPresenter.bid, mPresenter.cid, markId, num);
    }

    /**
     * Empty ids are ignored; otherwise the mark's detail is fetched and its popup is opened.
     */
    @Override
    public void onClickMark(String markId) {
        if (!TextUtils.isEmpty(markId)) {
            requestReview(markId);
        }
    }

    /**
     * Offers cancel, comment, picture share and circle share for one mark. Each action reads the
     * temp fields, which hold the values of the most recent call.
     */
    private void showMarkMoreView(String markId, String num, String content) {
        if (TextUtils.isEmpty(markId)) return;
        tempMarkId = markId;
        tempcontent = content;
        tempNum = num;
        markMoreReportView = new MarkMorePopupWindow(this, new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_mark_cancel:
                        deleteMarK(tempMarkId, tempNum, markMoreReportView);
                        break;
                    case R.id.rl_comment:
                        markMoreReportView.dismiss();
                        showCommentMarkWindow(tempMarkId, tempcontent);
                        break;
                    case R.id.rl_share:
                        markMoreReportView.dismiss();
                        if (mBookInfo == null) return;
                        String shares = "";
                        for (int i = 0; i < mBookInfo.getTags().size(); i++) {
                            shares += "#" + mBookInfo.getTags().get(i).getName() + "#";
                        }
                        // The social-post text is built from the user's nickname, the book name
                        // and its tags, then handed to the picture-share screen with the mark id.
                        String shareContent = "分享 " + UserDao.getCurrentUser().getNickname() + " 在@青柠书城 的马克，马克内容来自 《" + mBookInfo.getName() + "》" + shares + "，炒鸡好看，快吃我安利！链接 （更多精彩内容请下载青柠书城App：https://share.example/shareindex.php）";
                        Intent intent = new Intent(activity, SharePicActivity.class);
                        intent.putExtra("markId", tempMarkId);
                        // 新浪微博分享文字
                        intent.putExtra("sinaContent", shareContent);
                        intent.putExtra("key-int", SharePicActivity.TYPE_MARK);
                        startActivity(intent);
                        break;
                    case R.id.rl_north:
                        AbTestManager.onEvent("mark_beijiquan");
                        // The popup is passed along so that shareBjq closes it on success.
                        shareBjq(tempMarkId, markMoreReportView);
                        break;
                }
            }
        });
        markMoreReportView.setAnimationStyle(R.style.mypopwindow_anim_style);
        markMoreReportView.showAtLocation((View) findViewById(R.id.view_main), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);
    }


    /**
     * Opens the reply dialog for a mark. Sending checks for empty text, optionally shares the mark
     * as well, disables the send button and posts the comment.
     */
    private void showCommentMarkWindow(final String markId, final String content) {
        replyDialog = new CommentDialogFragment(this, mBookInfo, "TAG_MARK", null, content, new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cancel:
                        replyDialog.dismiss();
                        break;
                    case R.id.send:
                        AbTestManager.onEvent("mark_send");
                        commentContent = replyDialog.getCommentContent();
                        if (TextUtils.isEmpty(commentContent)) {
                            CommonTools.showToast(activity, R.string.notice_title_conent_empty, false);
                            return;
                        }
                        // The share choice is stored as a Boolean tag on the need_share view.
                        // Passing null for the popup makes shareBjq show its failure toast.
                        if ((Boolean) replyDialog.need_share.getTag()) {
                            shareBjq(markId, null);
                        }
                        replyDialog.send.setEnabled(false);
                        commentMark(markId, commentContent, replyDialog);
                        break;
                }
            }
        });
        replyDialog.show(getFragmentManager(), "tag");

    }

    /**
     * Posts a comment on a mark and closes the dialog only when the server accepts it.
     */
    private void commentMark(String markId, String content, final CommentDialogFragment replyDialog) {
        IonNetInterface.get().doRequest(JavaRequestParemUtils.requestMarkComB(markId, content), new RequestListner<String>(String.class) {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onEnd(ResultMessage result) {
                dismissLoadingDialog();
                if (result.isSuccess()) {
                    replyDialog.dismiss();
                    showToast("评论成功", true);
                    // Reloads the first comment page so the new comment appears.
                    mPresenter.page = 1;
                    mPresenter.getAllCommentList(mPresenter.bid, mPresenter.page);
                } else {
                    showToast("评论失败，请重试", false);
                }
            }
        });
    }

    /**
     * On success the popup, if given, is dismissed. On failure the toast appears only when no
     * popup was passed, so a popup-initiated share fails without a message and the popup stays
     * open.
     */
    private void shareBjq(String markId, final MarkMorePopupWindow view) {
        IonNetInterface.get().doRequest(JavaRequestParemUtils.requestMarkBJQ(markId), new RequestListner<String>(String.class) {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onEnd(ResultMessage result) {
                dismissLoadingDialog();
                if (result.isSuccess()) {
                    if (view != null)
                        view.dismiss();
                    showToast("分享成功", true);
                } else {
                    if (view == null) {
                        showToast("分享失败，请重试", false);
                    }
                }
            }
        });
    }

    /**
     * On success the popup closes and the chapter is reloaded so the removed mark is no longer
     * drawn.
     */
    private void deleteMarK(String markId, String num, final MarkMorePopupWindow view) {
        IonNetInterface.get().doRequest(JavaRequestParemUtils.requestDeleteMark(markId), new RequestListner<String>(String.class) {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onEnd(ResultMessage result) {
                dismissLoadingDialog();
                if (result.isSuccess()) {
                    view.dismiss();
                    mPresenter.getChapter(mPresenter.bid, mPresenter.cid);
                    showToast("已取消", true);
                } else {
                    showToast("取消失败，请重试", false);
                }
            }
        });
    }

    /**
     * Centred above the navigation bar like the other popups.
     */
    private void showMarkComment(String bid, String cid, String markId, String num) {
        mCommentPWindow = new MarkCommentPWindow(this, bid, cid, markId, num);
        mCommentPWindow.showAtLocation((View) findViewById(R.id.view_main), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);
    }

    /**
     * Shows the loading dialog on the UI thread, fetches the mark's detail, then opens the mark
     * popup with the mark text and num taken from the reply.
     */
    private void requestReview(final String markId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(true);
            }
        });
        CommentApi dataRequest = new CommentApi();
        dataRequest.requestReviewDetail(markId, new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String result) {
                dismissLoadingDialog();

                JSONObject response = null;
                try {
                    response = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ResponseResult rr = new ResponseResult(response);
                Comment comment = GsonUtil.GsonToBean(rr.getData().toString(), Comment.class);

                String marktag = comment.getMark();
                String num = comment.getNum() + "";
                showMarkMoreView(markId, num, marktag);
            }

            @Override
            public void done() {
                dismissLoadingDialog();

            }

            @Override
            public void onRequestDataFailed(int error_code, String errMsg) {
                // Only error code -31 is acted on: its message is shown and the screen closes
                // after 998 ms. Other failures do nothing here.
                if (error_code == -31) {
                    showToast(errMsg, false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 998);

                }
            }
        });
    }

    /**
     * Sends new reading settings, where -1 means unchanged. For example, with size 16 the + button
     * sends (17, -1), and on success only the size becomes 17. A mark value of 0 turns mark
     * display on in the rich text.
     */
    private void setReadConfig(final int show_size, final int show_mark) {
        IonNetInterface.get().doRequest(JavaRequestParemUtils.setReadConfig(show_size, show_mark), new RequestListner<String>(String.class) {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onEnd(ResultMessage result) {
                dismissLoadingDialog();
                if (result.isSuccess()) {
                    LogUtils.e("readConfig", "更改成功： show_size = " + show_size + " showmark = " + show_mark);
                    if (show_size != -1) {
                        ZalmelinApplication.showSize = show_size;
                        mAdapter.getRichText().setTextSize(show_size);
                    }
                    if (show_mark != -1) {
                        ZalmelinApplication.showMark = show_mark;
                        mAdapter.getRichText().setShowMark(show_mark == 0);
                    }
                    // Refreshes the open more menu so its controls match the new global values.
                    if (showMoreView != null) {
                        showMoreView.initReadConfig();
                    }
                }
            }
        });
    }

    /**
     * Cycles 0, 1, 2, 0 on each opening of the comment dialog and is passed as the dialog's
     * comment type.
     */
    private int type = 0;

    /**
     * Builds a fresh request helper and dialog each time. postComment reads both fields, so it
     * works with the most recent dialog.
     */
    public void showCommentDialog() {
        if (mBookInfo == null) return;

        mDataRequest = new CommentApi();
        mCommentInputDialog = new CommentInputDialog();
        mCommentInputDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AbTestManager.CommentSendEvent();
                postComment();
            }
        }).show2(getSupportFragmentManager(), "tag").setCommentType(type);
        type++;
        if (type == 3) {
            type = 0;
        }
    }

    /**
     * 提交评论
     */
    private void postComment() {
        // The emptiness check runs on the untrimmed text, while the trimmed text is what gets
        // sent.
        commentContent = mCommentInputDialog.getCommentContent();


        if (TextUtils.isEmpty(commentContent)) {
            CommonTools.showToast(activity, R.string.notice_title_conent_empty, false);
            return;
        }
        showLoadingDialog();

        mCommentInputDialog.send.setEnabled(false);
        mDataRequest.requestDoBookComment(mPresenter.bid, commentContent.trim(), "", new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String result) {
                // Each callback returns early when the screen is closing, so no dialog or view is
                // touched afterwards.
                if (isFinishing()) {
                    return;
                }
                AddFishInfo addFishInfo = null;
                try {
                    // The reply's data object is read as AddFishInfo. If it cannot be parsed, the
                    // plain success toast is shown instead of the fish message.
                    JSONObject object = new JSONObject(result).getJSONObject("data");
                    String fishInfoString = object == null ? "" : object.toString();
                    addFishInfo = new Gson().fromJson(fishInfoString, AddFishInfo.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mCommentInputDialog.send.setEnabled(true);
                mCommentInputDialog.dismiss();

                // Reloads comment page 1 and bumps the local review count without refetching the
                // book. For example, 4 becomes 5 in the bottom label.
                mPresenter.page = 1;
                mPresenter.getAllCommentList(mPresenter.bid, mPresenter.page);
                int lastCount = mBookInfo.getReview_count() + 1;
                mBookInfo.setReview_count(lastCount);
                setBottomData();

                if (addFishInfo != null) {
                    CommonTools.showToast(activity, addFishInfo.getFish(), true);
                } else {
                    CommonTools.showToast(activity, getString(com.zalmelin.app.R.string.bookdetail_commentsuccess), true);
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
            public void onRequestDataFailed(int error_code, String errMsg) {
                if (isFinishing()) {
                    return;
                }
                // Re-enables send so the user can retry after a failure.
                mCommentInputDialog.send.setEnabled(true);
                showFaild(errMsg);
            }
        });
    }

    /**
     * Gift events of type 1 or 2 refetch the book. The flag set here tells the book-info observer
     * which extra refresh to run when the new book arrives.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EventBookGift event) {
        if (event != null) {
            if (event.getType() == 2 || event.getType() == 1) {
                mPresenter.getBookInfo(mPresenter.bid);
                if (event.getType() == 1) {
                    isUpdateFish = true;
                }
                if (event.getType() == 2) {
                    isUpdateCoin = true;
                }
            }
        }
    }

    /**
     * Pending refresh flags, consumed and cleared by the book-info observer.
     */
    private boolean isUpdateFish;
    private boolean isUpdateCoin;

    /**
     * Handles a comment refresh request from elsewhere by reloading comment page 1 and the book
     * info.
     */
    @Subscribe
    public void onEventMainThread(CommonEvent event){
        if (event.type.equals("BOOK_COMMENTS_REFRESH")){
            mPresenter.page = 1;
            mPresenter.getAllCommentList(mPresenter.bid, mPresenter.page);
            mPresenter.getBookInfo(mPresenter.bid);
        }
    }

    /**
     * Unregisters from EventBus, matching the register in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private DoubleScaleImageView iv_origin_cover;
    private RelativeLayout rl_origin_cover;

    /**
     * Binds the cover views once, then loads the cover URL, or the bundled placeholder when the
     * URL is empty. In both cases the Target goes into the target field to keep it reachable.
     */
    private void setAbove() {
        if (rl_origin_cover == null) {
            rl_origin_cover = (RelativeLayout) findViewById(R.id.rl_origin_cover);
            iv_origin_cover = (DoubleScaleImageView) findViewById(R.id.iv_origin_cover);
        }
        if (!TextUtils.isEmpty(mBookInfo.getCover())) {
            target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    try {
                        // Errors while setting the bitmap are caught and printed, so a failed
                        // decode leaves the old image.
                        iv_origin_cover.setImageBitmap(bitmap);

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
            Picasso.with(this).load(mBookInfo.getCover()).into(target);
        } else {
            Picasso.with(activity).load(R.mipmap.cover_placeholder_640).into(target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    iv_origin_cover.setImageBitmap(bitmap);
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

    private RelativeLayout rl_tranpic;
    private DoubleScaleImageView iv_tranpic;
    /**
     * Fade-in from transparent to opaque, played when an enlarged image appears.
     */
    public AlphaAnimation showAnimation = new AlphaAnimation(0, 1);

    /**
     * Binds the overlay once; tapping the overlay or the image clears the bitmap and hides it. The
     * load runs on the UI thread and reuses a single largeTarget.
     */
    private void showLargeImg(final String img) {
        if (rl_tranpic == null) {
            rl_tranpic = (RelativeLayout) findViewById(R.id.rl_tranpic);
            iv_tranpic = (DoubleScaleImageView) findViewById(R.id.iv_tranpic);
            rl_tranpic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_tranpic.setImageBitmap(null);
                    rl_tranpic.setVisibility(View.GONE);
                }
            });
            iv_tranpic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_tranpic.setImageBitmap(null);
                    rl_tranpic.setVisibility(View.GONE);
                }
            });
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
                if (largeTarget == null) {
                    largeTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            hideLoading();
                            // The overlay is only shown once the bitmap has arrived; a failed load
                            // keeps it hidden.
                            rl_tranpic.setVisibility(View.VISIBLE);
                            try {
                                iv_tranpic.setImageBitmap(bitmap);
                                iv_tranpic.startAnimation(showAnimation);
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                                rl_tranpic.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            hideLoading();
                            rl_tranpic.setVisibility(View.GONE);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    };
                }
                Picasso.with(activity).load(img).into(largeTarget);

            }
        });

    }

    @Override
    public void onClickImg(String img) {
        // Called by the adapter when an image in the text is tapped.
        showLargeImg(img);
        AbTestManager.onEvent("content_picture");
    }

    @Override
    public void onClickContent() {
        // A tap on the text toggles the bottom bar, but not bottom_view, unlike showBottomBar and
        // hintBottomBar.
        reverseBottomBar();
    }

    @Override
    public void onLoadComplete(String markDir) {
        // An empty markDir becomes 0. The value is posted so the scroll runs after layout; for
        // example, "300" places item 0's top 300 px above the list top.
        final int finalMarkDir = TextUtils.isEmpty(markDir) ? 0 : Integer.valueOf(markDir);
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (finalMarkDir > 0)
                    linearLayoutManager.scrollToPositionWithOffset(0, -finalMarkDir);
                // From here on, scrolling may hide or show the bottom bar, and the guide chain
                // starts.
                isRichLoaded = true;
                initMarkGuideView();
                initWebGuide();
            }
        });

    }

    @Override
    public void onCallbackFirstPContent(String fImg, String fContent) {
        currentFImg = fImg;
        currentFPContent = fContent;
    }

    /**
     * First step of the guide chain. When the mark guide is still pending, its dismissal moves on
     * to the setting guide; otherwise it moves on at once.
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

    private void initSettingGuideView() {
        if (isFinishing()) {
            return;
        }
        // A true flag means the guide has not been seen yet. dismissSettingGuideView writes false,
        // so the guide shows until it is tapped or the more menu is opened.
        if (GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.GUIDE_READ_SETTING)) {
            iv_setting_guide.setVisibility(View.VISIBLE);
            iv_setting_guide.setOnClickListener(new OnClickListener() {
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

    private void dismissSettingGuideView() {
        if (isFinishing()) {
            return;
        }
        // Acts only when the guide is visible. It hides the guide, records it as seen and then
        // updates the text guide.
        if (iv_setting_guide.getVisibility() == View.VISIBLE) {
            iv_setting_guide.setVisibility(View.GONE);
            GuidePreferenceUtils.updateGuideData(activity, GuidePreferenceUtils.GUIDE_READ_SETTING, false);
            initWebGuide();
        }
    }

    /**
     * Passes the number-click guide flag to the rich text. The rich text must exist, so calls made
     * before the text loads change nothing.
     */
    private void initWebGuide() {
        boolean isFirst = GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.GUIDE_NUM_CLICK);
        if (mAdapter != null && mAdapter.getRichText() != null) {
            mAdapter.getRichText().setGuide(isFirst, false);
        }
    }

    /**
     * Shows the bar and its spacer view together, and only when the bar is hidden, so repeated
     * scroll events cause no extra layout work.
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
     * Toggles only the bar itself and leaves bottom_view unchanged.
     */
    private void reverseBottomBar() {
        if (ll_bot.getVisibility() != View.GONE) {
            ll_bot.setVisibility(View.GONE);
        } else {
            ll_bot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the reading position, then sends the end-of-reading record and the progress. Both
     * calls skip when the position is {0, 0}.
     */
    public void leaveChapter() {
        int progress[] = readProgress();
        readTimeEnd(progress[0], progress[1], readTimeId);
        saveReadProgress(progress[0], progress[1]);
    }

    /**
     * Runs on every stop. readTimeId is never cleared, so each stop reports against the same
     * reading-time record.
     */
    @Override
    protected void onStop() {
        super.onStop();
        leaveChapter();
    }

    /**
     * Returns {count, sort}, read only while adapter item 0 is on screen. It uses the second
     * attached child view's rich text and its visible rectangle. Otherwise the result stays {0,
     * 0}, which both senders ignore.
     */
    private int[] readProgress() {
        int[] progress = new int[2];
        if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
            View tView = linearLayoutManager.getChildAt(1);

            if (tView != null) {
                Rect r = new Rect();

                RichTextView tv = (RichTextView) tView.findViewById(R.id.rich_tv);
                tv.getLocalVisibleRect(r);

                progress[1] = tv.getReadSort(r);
                progress[0] = tv.getCount();

            }
        }
        return progress;
    }


    /**
     * A {0, 0} position means nothing was read, so no request is sent. The reply is ignored.
     */
    public void saveReadProgress(int count, int sort) {
        if (count == 0 && sort == 0) {
            return;
        }
        RxHelper.doPost(RetrofitManager.createLog(ChapterLogService.class).saveReadProgress(mPresenter.cid, mPresenter.bid, count, sort), new RxResponseCallBack<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });

    }

    /**
     * Server id of the reading-session record from initObserve; 0 until that reply arrives.
     */
    private int readTimeId;

    /**
     * Sends nothing when no position was read or no session id exists; otherwise it logs the end
     * with the count, sort and session id.
     */
    public void readTimeEnd(int count, int sort, int timeId) {
        if ((count == 0 && sort == 0) || timeId == 0) {
            return;
        }

        RxHelper.doPost(RetrofitManager.createLog(ChapterLogService.class).readTimeEnd(mPresenter.cid, mPresenter.bid, 1, count, sort, timeId), new RxResponseCallBack<ReadTime>() {
            @Override
            public void onSuccess(ReadTime readTime) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });

    }
}
