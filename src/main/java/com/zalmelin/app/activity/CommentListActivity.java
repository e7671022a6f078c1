/*
 * Shows a book's comment list and lets the user write a new comment. Startup fetches the book
 * detail first, and its success callback then loads the chapter list (or, for book type 2, builds
 * the filter header straight away). On first load that callback also starts the hot and latest
 * review requests, whose answers checkReviewsSuccess merges into allComment for
 * CommentListAdapter. A drop-down filter of two header rows plus the chapters that have reviews
 * sets the static index and the cid that later review requests send. Writing goes through
 * CommentInputDialog, which stores the text as a draft before posting and deletes that draft after
 * success.
 */
package com.zalmelin.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.CommentListAdapter;
import com.zalmelin.app.adapter.ReviewsChapterChoseAdapter;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.ChapterListBean;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.api.NewBookApi;
import com.zalmelin.app.data.db.DraftDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Draft;
import com.zalmelin.app.dialog.CommentInputDialog;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.abtest.AbTestManager;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.view.animator.PeriscopeLayout;
import com.zalmelin.app.view.explosionfield.ExplosionField;
import com.zalmelin.app.view.item.BookReleaseItemView;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity
{
    /**
     * Filled from the "book_id" extra in initParams. Every request uses it, and it is the key for
     * loading the stored draft.
     */
    private String bookId = "";
    private Activity context = this;
    public TextView titlebar_title_tv;
    public ImageButton titlebar_left_ib;
    /**
     * Each successful book-detail response is appended here. The same list object is handed to
     * CommentListAdapter.
     */
    private List<Book> bookList = new ArrayList<>();
    /**
     * Holds at most three hot reviews. It is replaced on every successful hot-review response.
     */
    private ArrayList<Comment> wonderfulData = new ArrayList<>();
    /**
     * Latest reviews from every page loaded so far. It is cleared only when a page-1 response
     * arrives.
     */
    private ArrayList<Comment> reviewData = new ArrayList<>();
    /**
     * Shared with CommentListAdapter: hot reviews first, then latest ones. It is rebuilt only in
     * checkReviewsSuccess.
     */
    private ArrayList<Comment> allComment = new ArrayList<>();
    /**
     * Shared with chapterAdapter. It holds only chapters whose review count is non-empty and not
     * "0".
     */
    private ArrayList<Chapter> chapterList = new ArrayList<>();
    public RecyclerView mRecyclerView;
    public SwipeRefreshLayout mRefreshLayout;
    public RelativeLayout mNoDataRl;
    public CommentApi mDataRequest = new CommentApi();
    public EditText et_comment;
    public FrameLayout fl_guide;
    private View footerView;
    private BookReleaseItemView headerView;
    /**
     * Next page of latest reviews to request. Pull-to-refresh and the refresh event reset it to 1,
     * and each successful page moves it on by one.
     */
    private int mPageIndex = 1;
    private Book bookDetail;
    /**
     * Review filter sent with both review requests: the intent's chapter id, "" for all reviews,
     * "-1" for whole-book reviews, or a tapped chapter's id.
     */
    private String cid = "";
    /**
     * Records the filter mode chosen in refreshItemView or getChapterInfo, using one of the three
     * mode constants below.
     */
    private String type = "";
    private NewBookApi bookApi = new NewBookApi();
    /**
     * Both counts come from the chapter-list response; for book type 2, review_cnt comes from the
     * book detail instead. Each feeds a header row label and the title.
     */
    int review_book_cnt = 0;
    int review_cnt = 0;
    /**
     * Counts comments posted successfully from this screen, one per server success.
     */
    public int num = 0;
    public static String ALL_BOOK = "bookDetail";
    public static String ALL_REVIEWS = "all";
    public static String CHAPTER_REVIEWS = "chapter";
    /**
     * refreshItemView switches on string literals equal to these two values, so the values and the
     * literals must stay identical.
     */
    public static String INDEX_ALLREVIEW = "INDEX_ALLREVIEW";
    public static String INDEX_ALLBOOK = "INDEX_ALLBOOK";
    private RecyclerView recyclerView_chapter;
    /**
     * Because this is static, the selection outlives the activity instance. onDestroy sets it back
     * to INDEX_ALLREVIEW, the default selection.
     */
    public static String index = INDEX_ALLREVIEW;

    private RelativeLayout rl_tabchapter, rl_checkreview;
    private CommentInputDialog replyDialog;

    private TextView tv_allreview,tv_allbook,tv_topcnt;
    private ImageView iv_allreview,iv_allbook,iv_tabright,iv_guide;
    private View headerView_allbook,headerView_allreview,status_view;

    private RelativeLayout rl_hide;
    private ReviewsChapterChoseAdapter chapterAdapter;
    private CommentListAdapter mAdapter;

    private Draft draft;
    private DraftDao draftDao;
    private String commentContent;
    private InputMethodManager imm;
    private boolean fisrstRequst = false;
    private int requestReviewCount = 0;
    public PeriscopeLayout periscope;
    private ExplosionField mExplosionField;

    @Override
    protected void initContentView(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_readercomments);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives CommonEvent
        // posts while the activity lives.
        EventBus.getDefault().register(this);
        // Order matters. initView must run before initWidget, which attaches the adapter to
        // mRecyclerView, and initParams must run before requestData, because every request reads
        // bookId.
        initView();
        initParams();
        initWidget();
        requestData(true);
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // This second list is the chapter filter shown inside the drop-down, not the comment list.
        recyclerView_chapter = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(context);
        recyclerView_chapter.setLayoutManager(mLayoutManager1);
        et_comment = (EditText) findViewById(R.id.et_comment);
        titlebar_left_ib = (ImageButton) findViewById(R.id.titlebar_left_ib);
        titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);
        iv_guide = (ImageView) findViewById(R.id.iv_guide);
        periscope = (PeriscopeLayout) findViewById(R.id.periscope);

        status_view = findViewById(R.id.status_view);
        rl_hide = (RelativeLayout) findViewById(R.id.rl_hide);
        rl_checkreview = (RelativeLayout) findViewById(R.id.rl_checkreview);
        rl_tabchapter = (RelativeLayout) findViewById(R.id.rl_tabchapter);

        iv_tabright = (ImageView) findViewById(R.id.iv_tabright);

        tv_topcnt = (TextView) findViewById(R.id.tv_topcnt);

        // Both rows come from the same layout and are later added as header views of
        // chapterAdapter. Passing the parent with attachToRoot false lets layout params resolve
        // without attaching the views here.
        headerView_allreview = LayoutInflater.from(context).inflate(R.layout.item_header_chose, recyclerView_chapter, false);
        headerView_allbook = LayoutInflater.from(context).inflate(R.layout.item_header_chose, recyclerView_chapter, false);
        iv_allreview = (ImageView) headerView_allreview.findViewById(R.id.iv_check);
        tv_allreview = (TextView) headerView_allreview.findViewById(R.id.tv_chaptername);
        tv_allbook = (TextView) headerView_allbook.findViewById(R.id.tv_chaptername);
        iv_allbook = (ImageView) headerView_allbook.findViewById(R.id.iv_check);

        fl_guide = (FrameLayout) findViewById(R.id.fl_guide);
        // The guide frame starts hidden. Only the delayed task in addListener touches it again.
        fl_guide.setVisibility(View.GONE);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }

        });

        chapterAdapter = new ReviewsChapterChoseAdapter(context, chapterList);

        et_comment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isFinishing())
                {
                    return;
                }
                // The field can be tapped before the book detail has arrived. Without a book the
                // dialog has nothing to post to.
                if (bookDetail == null)
                {
                    return;
                }

                showCommentWindow();
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() //下拉加载
            {
                // Pull-to-refresh resets paging and the callback counter, so the merged list again
                // waits for both the hot and the latest lists. requestData(false) refetches the
                // counts without reopening the dialog or starting the review requests a second
                // time.
                mPageIndex = 1;
                requestReviewCount = 0;
                requestData(false);
                getAllReviews(bookId);
            }

            @Override
            public void onLoadMore() //上滑加载
            {
                // Load-more asks for page mPageIndex with the current cid. The counter is not
                // reset, so the list is rebuilt as soon as this one page answers.
                getReviews(bookId);
            }
        });

        findViewById(R.id.ll_send).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showCommentWindow();
            }
        });

        View view = findViewById(R.id.et_send);
        // Made non-focusable so a tap only fires the click listener and opens the dialog rather
        // than taking focus.
        view.setFocusable(false);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showCommentWindow();
            }
        });
    }

    /**
     * Chapter whose reviews are shown, or null in all-reviews and whole-book mode. A non-null
     * value makes showCommentWindow open the dialog as type 2.
     */
    public Chapter currentChapter;

    private void initParams()
    {
        bookId = getIntent().getStringExtra("book_id");
        bookType = getIntent().getIntExtra("book_type", 0);
        // A missing "cid" extra becomes "", so later equals and isEmpty calls need no null check.
        cid = getIntent().getStringExtra("cid");
        if (TextUtils.isEmpty(cid)) {
            cid = "";
        }
    }

    private void initWidget()
    {
        // The adapter keeps references to bookList and allComment, so later edits to those lists
        // reach it through notifyDataSetChanged.
        mAdapter = new CommentListAdapter(context, bookList, allComment, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Applies the chapter requested by the intent once the chapter list has arrived. The loop
     * swaps currentChapter for the matching entry of the full, unfiltered list; the last match
     * wins, and the old object is kept if none matches. A chapter with no reviews keeps the
     * all-reviews row highlighted and opens the comment dialog. Otherwise the chapter is selected
     * much as refreshItemView's default branch does, but no refresh is started. Example: sort "3",
     * review count "5" gives the chapter title text for "3", then the name, then "  (5)".
     */
    private void getChapterInfo(ArrayList<Chapter> list) {
        if (currentChapter != null) {
            for (int i = 0; i < list.size(); i++) {
                if (currentChapter.getCid().equals(list.get(i).getCid())) {
                    currentChapter = list.get(i);
                }
            }
            if (TextUtils.isEmpty(currentChapter.getReview_cnt()) || currentChapter.getReview_cnt().equals("0")) {
                tv_allreview.setTextColor(getSkinBlueColor());
                iv_allreview.setVisibility(View.VISIBLE);
                showCommentWindow();// 尚无评论默认进入写评论
            } else {
                type = CHAPTER_REVIEWS;
                tv_allreview.setTextColor(getResources().getColor(R.color.text_707376));
                iv_allreview.setVisibility(View.GONE);
                tv_allbook.setTextColor(getResources().getColor(R.color.text_707376));
                iv_allbook.setVisibility(View.GONE);
                index = currentChapter.getSort();
                cid = currentChapter.getCid();
                String num = currentChapter.getReview_cnt().equals("0") ? "" : "  (" + currentChapter.getReview_cnt() + ")";
                titlebar_title_tv.setText(getString(R.string.comments_reviewindex, "" + currentChapter.getSort()) + currentChapter.getName() + num);
            }
        } else {
            // With no intent chapter, this only re-highlights the all-reviews row while index
            // still selects it.
            if (index.equals(INDEX_ALLREVIEW)) {
                tv_allreview.setTextColor(getSkinBlueColor());
                iv_allreview.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * isFirst is true only from initContentView. Only then can a book with zero reviews open the
     * dialog, and only then are the review requests started here. Refreshes pass false, because
     * onRefresh starts its own review requests.
     */
    private void requestData(final boolean isFirst) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getPublishBookDetail(bookId), new RequestListner<Book>(Book.class) {
            @Override
            public boolean onSuccess(Book bean) throws Exception {
                if (bean != null) {
                    bookDetail = bean;
                    bookList.add(bookDetail);
                    if (bookDetail.getReview_count() == 0 && isFirst){// 尚无评论默认进入写评论
                        showCommentWindow();
                    }
                    // Started only after bookDetail is set, because requestChapterData and
                    // initGuideInfo both read it.
                    requestChapterData(isFirst);
                    if (isFirst) {
                        getAllReviews(bookId);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage result) {
                super.onEnd(result);
                if (!result.isSuccess()) {
                    // On failure the server's message is shown, and none of the follow-up requests
                    // are started.
                    showToast(result.getMessage(), false);
                }
            }
        });
    }

    private int bookType;
    /**
     * Book type 2 skips the chapter request. It takes its count from the book detail, hides the
     * arrow, and builds the header rows directly. Other types fetch the chapter list first.
     */
    private void requestChapterData(final boolean isFirst) {
        if (bookType == 2) {
            if (bookDetail != null) {
                review_cnt = bookDetail.getReview_count();
            }
            iv_tabright.setVisibility(View.GONE);
            initChapterList();
        } else {
            IonNetInterface.get().doRequest(PhpRequestPeremUtils.getChapterList(bookId), new RequestListner<ChapterListBean>(ChapterListBean.class) {
                @Override
                public boolean onSuccess(ChapterListBean bean) throws Exception {
                    if (bean != null) {
                        // The intent's cid is matched against the full list before filtering, so a
                        // chapter with zero reviews can still become currentChapter.
                        // getChapterInfo then opens the dialog for it.
                        if (!TextUtils.isEmpty(cid)) {
                            for (int i = 0; i < bean.getList().size(); i++) {
                                if (cid.equals(bean.getList().get(i).getCid())) {
                                    currentChapter = bean.getList().get(i);
                                }
                            }
                        }
                        chapterList.clear();
                        chapterList.addAll(checkChapterList(bean.getList()));
                        chapterAdapter.notifyDataSetChanged();
                        review_book_cnt = bean.getReview_book_cnt();
                        review_cnt = bean.getReview_cnt();
                        // The first response builds the header rows, listeners and guide. Later
                        // responses only rewrite the two labels and the title, keeping what was
                        // set up the first time.
                        if (isFirst) {
                            initChapterList();
                            initGuideInfo();
                        } else {
                            // Example: review_cnt 12 appends "  (12)", while 0 appends nothing,
                            // leaving the bare label.
                            String num = review_cnt == 0 ? "" : "  (" + review_cnt + ")";
                            tv_allreview.setText(getString(R.string.bookdetail_allcomments) + num);
                            String numbook = ("" + review_book_cnt).equals("0") ? "" : "  (" + review_book_cnt+ ")";
                            tv_allbook.setText(getString(R.string.comments_reviewallbook) + numbook);
                            if (index.equals(INDEX_ALLREVIEW)) {
                                titlebar_title_tv.setText(getString(R.string.bookdetail_allcomments) + num);
                            } else if (index.equals(INDEX_ALLBOOK)) {
                                titlebar_title_tv.setText(getString(R.string.comments_reviewallbook) + numbook);
                            }
                        }
                        // Passed the unfiltered list, so a chapter without reviews can still be
                        // found and handled.
                        getChapterInfo(bean.getList());
                        return true;
                    }
                    return false;
                }

                @Override
                public void onEnd(ResultMessage result) {
                    super.onEnd(result);
                    // A failed chapter request only shows a toast. The review requests were
                    // already started by the caller, so the list does not stay on the loading state.
                    if (!result.isSuccess()) {
                        showToast(getString(R.string.comments_chaptersrequestfailed), false);
                    }
                }
            });
        }
    }

    /**
     * Builds the all-comments title with the count suffix. The suffix is empty for 0; for example,
     * 7 gives "  (7)".
     */
    private void initSingleBookTitle(int cnt) {
        String num = cnt == 0 ? "" : "  (" + cnt + ")";
        titlebar_title_tv.setText(getString(R.string.bookdetail_allcomments) + num);

    }

    // 只保留有评论的章节
    private ArrayList<Chapter> checkChapterList(ArrayList<Chapter> list) {
        ArrayList<Chapter> listFilter = new ArrayList<>();
        listFilter.clear();
        for (int i = 0; i < list.size(); i++) {
            // Example: counts "0" and "" are dropped, and "4" is kept. The result is a new list,
            // and the input list is left as it was.
            if (TextUtils.isEmpty(list.get(i).getReview_cnt()) || list.get(i).getReview_cnt().equals("0")) {

            } else {
                listFilter.add(list.get(i));
            }
        }
        return listFilter;
    }
    /**
     * Tapping root explodes the guide text and image. The listener is then removed so further taps
     * cannot replay it. After 1000 ms the guide frame is hidden and the chapter tab is shown. The
     * Handler is created on the thread that runs the click, which is the main thread.
     */
    private void addListener(final View root) {
        root.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mExplosionField.explode(root.findViewById(R.id.tv_guide));
                mExplosionField.explode(root.findViewById(R.id.img_guide));
                v.setOnClickListener(null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fl_guide.setVisibility(View.GONE);
                        rl_tabchapter.setVisibility(View.VISIBLE);

                    }
                }, 1000);
            }
        });
    }
    private void initGuideInfo() {
        // The guide shows only for book type 1 and only while the stored guide flag is true. It is
        // checked once, on the first chapter response.
        if (bookDetail != null
                && bookDetail.getBook_type() == 1
                && GuidePreferenceUtils.getGuideData(context, GuidePreferenceUtils.GUIDE_COMMENT_LIST)) {
            iv_guide.setVisibility(View.VISIBLE);

            iv_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    hideGuide();
                }
            });
        } else {
            iv_guide.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only while the guide is visible, so repeated taps on the tab write the preference once.
     * It writes false to the same key that initGuideInfo reads.
     */
    private void hideGuide() {
        if (iv_guide.getVisibility() != View.GONE) {
            iv_guide.setVisibility(View.GONE);
            GuidePreferenceUtils.updateGuideData(context, GuidePreferenceUtils.GUIDE_COMMENT_LIST, false);
        }
    }

    /**
     * The loading dialog shown here is dismissed by checkReviewsSuccess once both lists have
     * reported. The two requests are started back to back, and either may answer first.
     */
    private void getAllReviews(String bookId) {
        showLoadingDialog();
        getHotReviews(bookId);
        getReviews(bookId);

    }
    /**
     * Always asks for page 1 of hot reviews with the current cid. A null list or a missing book
     * detail returns without reaching checkReviewsSuccess.
     */
    private void getHotReviews(String bookId) {
        bookApi.getHotReviews(bookId, 1, cid, new NewBookApi.ReviewsListener() {
            @Override
            public void onReviewsSuccess(List<Comment> reviews) {
                if (reviews == null || bookDetail == null) {
                    return;
                }
                // Example: five hot reviews keep the first three and set hasMoreWonderful; three
                // or fewer are kept whole and clear it. setWonderfulSize tells the adapter how
                // many leading rows of allComment are hot.
                if (reviews.size() > 3) {
                    reviews = reviews.subList(0, 3);
                    bookDetail.setHasMoreWonderful(true);
                } else {
                    bookDetail.setHasMoreWonderful(false);
                }
                wonderfulData.clear();
                wonderfulData.addAll(reviews);
                mAdapter.setWonderfulSize(reviews.size());
                checkReviewsSuccess();
            }

            @Override
            public void onReviewsFailed(int code, String errorMsg) {
                checkReviewsSuccess();
            }

            @Override
            public void done() {
            }
        });
    }

    /**
     * Static flag: false while a latest-review request is in flight, and true once that request's
     * done callback has run.
     */
    public static boolean loadComplete = false;
    private void getReviews(String bookId) {
        loadComplete = false;
        bookApi.getBookReviews(bookId, mPageIndex, cid, new NewBookApi.ReviewsListener() {
            @Override
            public void onReviewsSuccess(List<Comment> reviews) {
                if (reviews == null || bookDetail == null) {
                    return;
                }

                // Page 1 replaces the list. A later page that comes back empty marks the end for
                // the refresh layout, and mPageIndex is still advanced; for example, an empty page
                // 3 leaves it at 4.
                if (mPageIndex == 1) {
                    reviewData.clear();
                } else if (reviews.size() == 0) {// 上滑加载无更多，设置无更多数据
                    mRefreshLayout.setHasNoMoreData();
                }
                reviewData.addAll(reviews);
                checkReviewsSuccess();
                // Advanced only on success, after the rebuild. A failed page is asked for again on
                // the next load-more.
                mPageIndex++;
            }

            @Override
            public void onReviewsFailed(int code, String errorMsg) {
                checkReviewsSuccess();
            }

            @Override
            public void done() {
                loadComplete = true;

            }
        });
    }

    /**
     * Both review requests report here, on success or failure. Counting their callbacks means the
     * merged list is rebuilt only after the hot list and the latest list have each reported at
     * least once. The counter is reset to 0 only on pull-to-refresh. Once it reaches 2, every later
     * callback, such as a load-more page, rebuilds the list straight away.
     */
    private void checkReviewsSuccess() {
        // Both refresh indicators are stopped on every callback, even before the merge condition
        // is met.
        requestReviewCount++;
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
        if(requestReviewCount >= 2) {
            allComment.clear();
            allComment.addAll(wonderfulData);
            // Hot reviews go first so the size set by setWonderfulSize marks where the latest ones
            // begin.
            allComment.addAll(reviewData);// 精彩评论＋评论列表给recyclerView刷数据
            mAdapter.notifyDataSetChanged();
            dismissLoadingDialog();
            // The covering layout is hidden after the first merge and never shown again in this
            // class.
            rl_hide.setVisibility(View.GONE);
        }
    }

    private void checkHeaderFooter() {
    }

    /**
     * Opens the comment input dialog. It returns at once without a book or while a dialog is
     * already showing. It loads the stored draft for this book, or starts a new one, and wires
     * cancel and send. Send saves the draft, posts the comment, and on success deletes the draft
     * and closes the dialog.
     */
    public void showCommentWindow()
    {
        if(bookDetail == null)
            return;
        // Logs one of two statistics events depending on which adapter section last set eventTag.
        // Any other tag value logs nothing.
        if (mAdapter != null && !TextUtils.isEmpty(mAdapter.eventTag)) {
            if (mAdapter.eventTag.equals("\u5168\u90e8\u8bc4\u8bba\u9875-\u7cbe\u5f69\u8bc4\u8bba")) {
                StatisticsUtil.onMobEvent("tatolreview_goodcomment", "ClikeReviewUser");
            } else if (mAdapter.eventTag.equals("\u5168\u90e8\u8bc4\u8bba\u9875-\u6700\u65b0\u8bc4\u8bba")) {
                StatisticsUtil.onMobEvent("tatolreview_newcomment", "ClikeReviewUser");
            }
        }
        if (replyDialog != null && replyDialog.getDialog() != null && replyDialog.getDialog().isShowing()) {
            return;
        }

        draftDao = new DraftDao(this);
        draft = draftDao.findDraftByBookId(bookId);

        if (draft == null) {
            draft = new Draft();
        }

        draft.setBookId(bookId);
        draft.setBookName(bookDetail.getName());

        // The dialog gets type 2 when a chapter is selected and 3 otherwise, together with that
        // chapter or null.
        int type = (currentChapter != null ? 2 : 3);
        replyDialog = CommentInputDialog.get().newInstance(this, bookDetail, type, currentChapter, "", new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cancel:
                        StatisticsUtil.onEvent(CommentListActivity.this, "comment_cancel", "写书评-点击取消");
                        replyDialog.dismiss();
                        break;

                    case R.id.send:
                        commentContent = replyDialog.getCommentContent();
                        StatisticsUtil.onEvent(CommentListActivity.this, "comment_sendacomment", "写书评-点击发布");  // 点击事件
                        StatisticsUtil.onEvent(CommentListActivity.this, "tatolreview_commentbar_send",
                                "\u5168\u90e8\u8bc4\u8bba\u533a-\u8bc4\u8bba\u680f\uff0c\u70b9\u51fb\u53d1\u9001\u8bc4\u8bbaicon");  // 点击事件
                        // Empty content is rejected before anything is saved or sent, and the
                        // dialog stays open.
                        if (TextUtils.isEmpty(commentContent)) {
                            CommonTools.showToast(context, R.string.notice_title_conent_empty, false);
                            return;
                        }

                        showLoadingDialog();
                        // Send stays disabled until the server answers, so a second tap cannot
                        // post twice. The success and failure callbacks re-enable it.
                        replyDialog.send.setEnabled(false);
                        // A previous success sets draft to null, so a second comment in the same
                        // dialog session recreates it here.
                        if (draft == null) {
                            draft = new Draft();
                            draft.setBookId(bookId);
                            draft.setBookName(bookDetail.getName());
                        }

                        // The draft is written before the request, so the text survives a failed
                        // post. It is deleted only in the success callback.
                        draft.setContent(replyDialog.analyzeAtContent2Draft());
                        if (draftDao == null) {
                            draftDao = new DraftDao(CommentListActivity.this);
                        }

                        draftDao.insertOrUpdate(draft);
                        mDataRequest.requestDoBookComment(bookDetail.getBid(), commentContent.trim(), replyDialog.getReviewChapterId(),
                                new OnDataRequestListener<String>()
                                {
                                    @Override
                                    public void onRequestDataSuccess(String response)
                                    {
                                        if (isFinishing())
                                        {
                                            return;
                                        }

                                        JSONObject item = null;
                                        String fishNum = "";
                                        try
                                        {
                                            // The "data" object is turned back into a string for
                                            // Gson. A JSON error leaves fishNum empty.
                                            JSONObject json = new JSONObject(response);
                                            item = json.optJSONObject("data");
                                            fishNum = item == null ? "" : item.toString();
                                        } catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }

                                        Gson gson = new Gson();
                                        AddFishInfo fishInfo = gson.fromJson(fishNum, AddFishInfo.class);

                                        replyDialog.send.setEnabled(true);
                                        CommonTools.showToast(context, R.string.commit_success, true);
                                        // Announces BOOK_DETAIL_REFRESH to other subscribers. This
                                        // activity's own handler only reacts to
                                        // BOOK_COMMENTS_REFRESH.
                                        EventBus.getDefault().post(new CommonEvent("BOOK_DETAIL_REFRESH"));

                                        if (draftDao != null) {
                                            draftDao.deleteByBookId(bookDetail.getBid());
                                        }
                                        // Both are cleared so the next send builds a fresh draft
                                        // and DAO.
                                        draft = null;
                                        draftDao = null;

                                        if (replyDialog != null && replyDialog.getDialog() != null && replyDialog.getDialog().isShowing()) {
                                            replyDialog.dismiss();
                                        }
                                        num++;
                                        mRefreshLayout.setRefreshing(true);
                                        // Shows the text from the parsed reply when there is one.
                                        // When parsing yields no object, the generic success
                                        // message is shown instead.
                                        if (fishInfo != null) {
                                            CommonTools.showToast(context, fishInfo.getFish(), true);
                                        } else {
                                            CommonTools.showToast(context, getString(R.string.bookdetail_commentsuccess), true);
                                        }
                                    }

                                    @Override
                                    public void done()
                                    {
                                        // done dismisses the loading dialog shown before the
                                        // request, unless the activity is finishing.
                                        if (isFinishing())
                                        {
                                            return;
                                        }

                                        dismissLoadingDialog();
                                    }

                                    @Override
                                    public void onRequestDataFailed(int code, String errorMsg)
                                    {
                                        if (isFinishing())
                                        {
                                            return;
                                        }
                                        // On failure the dialog stays open with its text, and the
                                        // error is shown through the dialog.
                                        if (replyDialog == null) {
                                            return;
                                        }
                                        replyDialog.send.setEnabled(true);
                                        replyDialog.showToast(errorMsg, false);
                                    }
                                });
                        // Logged once per send attempt right after the request starts, whatever
                        // its outcome.
                        AbTestManager.CommentSendEvent();
                        break;
                }
            }
        });
        replyDialog.show(getSupportFragmentManager(), "tag");
    }

    /**
     * Resets the page but not the callback counter. After the first load the counter is already at
     * least 2, so the hot and latest callbacks each rebuild the list on their own.
     */
    @Subscribe
    public void onEventMainThread(CommonEvent aEvent)
    {
        if ("BOOK_COMMENTS_REFRESH".equals(aEvent.type))
        {
            mPageIndex = 1;
            getAllReviews(bookId);
        }
    }

    // 初始化章节筛选列表及其头部选项
    private void initChapterList() {

        String num = review_cnt == 0 ? "" : "(" + review_cnt + ")";
        titlebar_title_tv.setText(getString(R.string.bookdetail_allcomments) + num);
        tv_allreview.setText(getString(R.string.bookdetail_allcomments) + num);
        tv_allreview.setTextColor(getSkinBlueColor());
        iv_allreview.setVisibility(View.VISIBLE);
        chapterAdapter.addHeaderView(headerView_allreview);
        String num1 = ("" + review_book_cnt).equals("0") ? "" : "  (" + review_book_cnt+ ")";
        tv_allbook.setText(getString(R.string.comments_reviewallbook) + num1);
        iv_allbook.setVisibility(View.GONE);
        chapterAdapter.addHeaderView(headerView_allbook);
        recyclerView_chapter.setAdapter(chapterAdapter);

        rl_tabchapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drop-down opens only when the book detail is missing or the book type is 1.
                // The arrow icon follows its state, and any tap also dismisses the guide.
                if (bookDetail == null || bookDetail.getBook_type() == 1) {
                    StatisticsUtil.onEvent(context, "tatolreview_top_change",
                            "\u5168\u90e8\u8bc4\u8bba\u9875-\u9876\u90e8\u680f\uff0c\u70b9\u51fb\u5168\u90e8\u8bc4\u8bba\u8fdb\u884c\u5207\u6362");  // 点击事件
                    if (rl_checkreview.getVisibility() == View.GONE) {
                        rl_checkreview.setVisibility(View.VISIBLE);
                        iv_tabright.setImageResource(R.mipmap.icon_arrows_up_small);
                    } else {
                        rl_checkreview.setVisibility(View.GONE);
                        iv_tabright.setImageResource(R.mipmap.icon_arrows_down_small);
                    }
                    hideGuide();
                }
            }
        });

        rl_checkreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay itself closes the drop-down and resets the arrow.
                rl_checkreview.setVisibility(View.GONE);
                iv_tabright.setImageResource(R.mipmap.icon_arrows_down_small);
            }
        });
        headerView_allreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = INDEX_ALLREVIEW;//点击全部评论
                // Header rows pass null, which clears currentChapter.
                refreshItemView(null);
            }
        });

        headerView_allbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = INDEX_ALLBOOK;//点击全部的本书评论
                refreshItemView(null);
            }
        });

        chapterAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<Chapter>() {
            @Override
            public void onClick(int viewType, Chapter data) {
                // The chapter's sort string becomes index, so refreshItemView takes its default
                // branch.
                index = data.getSort();
                refreshItemView(data);
            }
        });
    }



    /**
     * Applies a filter choice. It stores the chapter, highlights one row, and sets the title and
     * the cid that the next review requests send. It then closes the drop-down and shows the
     * refresh indicator. In the chapter branch a null chapter leaves cid and the title unchanged.
     */
    public void refreshItemView(Chapter currentChapter) {
        this.currentChapter = currentChapter;
        switch (index) {
            // A string switch needs constant labels, and the static fields are not final, so their
            // values are repeated here as literals.
            case "INDEX_ALLREVIEW":
                type = ALL_REVIEWS;

                tv_allreview.setTextColor(getSkinBlueColor());
                tv_allbook.setTextColor(getResources().getColor(R.color.text_707376));
                iv_allreview.setVisibility(View.VISIBLE);
                tv_allbook.setTextColor(getResources().getColor(R.color.text_707376));
                iv_allbook.setVisibility(View.GONE);
                String num = review_cnt == 0 ? "" : "  (" + review_cnt + ")";
                titlebar_title_tv.setText(getString(R.string.bookdetail_allcomments) + num);
                // "" asks for all reviews, and "-1" below asks for whole-book reviews. Both are
                // sent as the cid of the review requests.
                cid = "";
                break;
            case "INDEX_ALLBOOK":
                type = ALL_BOOK;
                tv_allbook.setTextColor(getSkinBlueColor());
                tv_allreview.setTextColor(getResources().getColor(R.color.text_707376));
                iv_allbook.setVisibility(View.VISIBLE);
                tv_allreview.setTextColor(getResources().getColor(R.color.text_707376));
                iv_allreview.setVisibility(View.GONE);
                String num1 = review_book_cnt == 0 ? "" : "  (" + review_book_cnt+ ")";
                titlebar_title_tv.setText(getString(R.string.comments_reviewallbook) + num1);
                cid = "-1";
                break;
            default:
                type = CHAPTER_REVIEWS;
                tv_allreview.setTextColor(getResources().getColor(R.color.text_707376));
                iv_allreview.setVisibility(View.GONE);
                tv_allbook.setTextColor(getResources().getColor(R.color.text_707376));
                iv_allbook.setVisibility(View.GONE);
                if (currentChapter != null) {
                    cid = currentChapter.getCid();
                    String num2 = currentChapter.getReview_cnt().equals("0") ? "" : "  (" + currentChapter.getReview_cnt() + ")";
                    titlebar_title_tv.setText(getString(R.string.comments_reviewindex, "" + currentChapter.getSort()) + currentChapter.getName() + num2);
                }
                break;
        }
        chapterAdapter.notifyDataSetChanged();
        rl_checkreview.setVisibility(View.GONE);
        iv_tabright.setImageResource(R.mipmap.icon_arrows_down_small);
        mRefreshLayout.setRefreshing(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results are passed on to share handling and to the open dialog, if any.
        super.onActivityResult(requestCode, resultCode, data);

        // 分享
        ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);

        if (replyDialog != null)
        {
            replyDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ShareUtils.onShareActivityDestory(this);
        // index is static, so it is reset here or the next opening of this screen would start with
        // the old selection.
        index = INDEX_ALLREVIEW;
    }

    /**
     * Converts the view's screen position into a position below the status bar for the heart
     * animation. Only y is adjusted; for example, y 500 with a 60-pixel status bar gives 440.
     */
    public void showHeartAni(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        loc[1] -= CommonTools.getStatusbarHeight(this);
        periscope.addHeart(loc);
    }

    /**
     * Picks the night variant of the blue highlight whenever a non-default skin is active.
     */
    private int getSkinBlueColor() {
        if(!SkinChangeHelper.getInstance().isDefaultSkin()) {
            return getResources().getColor(R.color.color_2e9fff_night);
        } else {
            return getResources().getColor(R.color.color_2e9fff);
        }
    }
}
