/*
 * Shows a book's comments with a chapter filter and lets the user like comments and post new ones.
 * Setup runs initView, initParams, initWidget, then initData(true), which fetches the chapter
 * list; on success it builds the chapter picker (initChapterList) and picks a starting filter
 * (getChapterInfo) before loading the first page (getAllReviews). Paging state (mPageIndex), the
 * filter (type, cid, static index) and the allComment list are shared by the swipe layout, the
 * event-bus refresh and the picker. Posting goes through CommentDialogFragment, with the text kept
 * as a per-book draft until the server accepts it.
 */
package com.zalmelin.app.activity;

import android.app.Activity;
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

import com.baidu.mobstat.StatService;
import com.zalmelin.app.R;
import com.zalmelin.app.adapter.ReaderCommentsAdapter;
import com.zalmelin.app.adapter.ReviewsChapterChoseAdapter;
import com.zalmelin.app.bean.ChapterListBean;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.db.DraftDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.data.model.Book;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.data.model.Draft;
import com.zalmelin.app.fragment.AllCommentFragment;
import com.zalmelin.app.interfac.OnCommentClickLike;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.view.CommentDialogFragment;
import com.zalmelin.app.view.animator.PeriscopeLayout;
import com.zalmelin.app.view.explosionfield.ExplosionField;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读页/书页 的评论列表扩展
 * 
 */
public class ReaderCommentsActivity extends BaseActivity {
	/**
	 * Target of the floating-heart animation that showHeartAni plays when a comment is liked.
	 */
	public PeriscopeLayout periscope;
	private ExplosionField mExplosionField;
	/**
	 * Used for liking and posting; listing goes through the separate commentAPI instance declared
	 * further down.
	 */
	public CommentApi mDataRequest = new CommentApi();

	public SwipeRefreshLayout mRefreshLayout;// 下拉刷新控件
	public RecyclerView mRecyclerView;
	public ImageButton titlebar_left_ib;
	public TextView titlebar_title_tv;
	public EditText et_comment;
	public FrameLayout fl_guide;
	private RelativeLayout rl_hide, rl_tabchapter, rl_checkreview;
	private RecyclerView recyclerView_chapter;
	private ReviewsChapterChoseAdapter chapterAdapter;
	private TextView tv_allreview, tv_allbook, tv_topcnt;
	private View headerView_allreview, headerView_allbook;
	private ImageView iv_tabright, iv_allreview, iv_allbook;

	private DraftDao draftDao;
	private Draft draft;
	private CommentDialogFragment replyDialog;
	private InputMethodManager imm;
	private Activity context = this;
	private String commentContent;
	private ReaderCommentsAdapter mAdapter;
	private Book book;
	/**
	 * Highlighted comments passed in by the caller; the adapter shows them before allComment,
	 * which is why clickLike offsets positions by this list's size.
	 */
	private ArrayList<Comment> wonderfulData = new ArrayList<>();
	private static AllCommentFragment allCommentFragment;
	private ArrayList<Comment> allComment = new ArrayList<>();
	private ArrayList<Chapter> chapterList = new ArrayList<>();
	/**
	 * Chapter id sent with every list request; it keeps its last chapter value even after the
	 * filter switches to all or whole-book.
	 */
	private String cid = "";
	/**
	 * Filter sent to requestBookCommentList; it stays empty until getChapterInfo or
	 * refreshItemView sets one of ALL_REVIEWS, ALL_BOOK or CHAPTER_REVIEWS.
	 */
	private String type = "";
	int review_book_cnt = 0;// 全文评论数
	int review_cnt = 0;// 所有评论数
	/**
	 * Starts at the book's review count from the intent and goes up by one after each successful
	 * post.
	 */
	public int num = 0;
	/**
	 * Holds INDEX_ALLREVIEW, INDEX_ALLBOOK or a chapter's sort value, and refreshItemView switches
	 * on it. Being static it outlives this instance, so onDestroy clears it.
	 */
	public static String index = "";
	public static String INDEX_ALLREVIEW = "INDEX_ALLREVIEW";
	public static String INDEX_ALLBOOK = "INDEX_ALLBOOK";
	public static String ALL_REVIEWS = "all";// 全部评论
	public static String ALL_BOOK = "book";// 全文评论
	public static String CHAPTER_REVIEWS = "chapter";
	/**
	 * Chapter the user came from; when null, new comments are posted as whole-book comments (see
	 * showCommentWindow).
	 */
	public Chapter currentChapter;
	private View status_view;
	
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		// The order below matters: initParams touches rl_hide, which initView looks up; initWidget
		// needs the book from initParams; and initData needs both the book id and chapterAdapter.
		setContentView(R.layout.activity_readercomments);

		// Attached here so the first-run guide overlay can be blown apart when tapped (see
		// addListener).
		mExplosionField = ExplosionField.attach2Window(this);
		// Paired with the unregister in onDestroy; this receives the BOOK_COMMENTS_REFRESH event.
		EventBus.getDefault().register(this);
		initView();
		initParams();
		initWidget();
		initData(true);
		initGuideView();

	}

	private void initView() {
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

		// 设置列表垂直方向布局
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		mRecyclerView.setLayoutManager(layoutManager);

		recyclerView_chapter = (RecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
		recyclerView_chapter.setLayoutManager(layoutManager1);

		et_comment = (EditText) findViewById(R.id.et_comment);
		titlebar_left_ib = (ImageButton) findViewById(R.id.titlebar_left_ib);
		titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);

		periscope = (PeriscopeLayout) findViewById(R.id.periscope);
		status_view = findViewById(R.id.status_view);
		rl_hide = (RelativeLayout) findViewById(R.id.rl_hide);
		rl_checkreview = (RelativeLayout) findViewById(R.id.rl_checkreview);
		rl_tabchapter = (RelativeLayout) findViewById(R.id.rl_tabchapter);
		iv_tabright = (ImageView) findViewById(R.id.iv_tabright);// 箭头朝向
		tv_topcnt = (TextView) findViewById(R.id.tv_topcnt);// 头部显示评论数量

		// Two header rows ("all comments" and "whole book") share one layout; initChapterList adds
		// them to chapterAdapter in front of the chapter rows.
		headerView_allreview = LayoutInflater.from(context)
				.inflate(R.layout.item_header_chose, recyclerView_chapter, false);
		headerView_allbook = LayoutInflater.from(context).inflate(R.layout.item_header_chose, recyclerView_chapter,
				false);
		tv_allreview = (TextView) headerView_allreview.findViewById(R.id.tv_chaptername);
		iv_allreview = (ImageView) headerView_allreview.findViewById(R.id.iv_check);

		tv_allbook = (TextView) headerView_allbook.findViewById(R.id.tv_chaptername);
		iv_allbook = (ImageView) headerView_allbook.findViewById(R.id.iv_check);

		fl_guide = (FrameLayout) findViewById(R.id.fl_guide);
		// Hidden by default; initGuideView shows it only on the first visit.
		fl_guide.setVisibility(View.GONE);

		// 软键盘的管理类
		imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);

		titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter keeps this same chapterList instance, so the clear and addAll in initData
		// are picked up by notifyDataSetChanged.
		chapterAdapter = new ReviewsChapterChoseAdapter(context, chapterList);

		et_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "reviewlist_write_review");
				StatService.onEvent(context, "reviewlist_write_review", "评论列表-点击底部输入框添加评论");

				// Guards against opening the dialog fragment while the activity is going away.
				if (!isFinishing()) {
					showCommentWindow();
				}
			}
		});

		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 1 makes the success callback replace the list instead of
				// appending to it. initData(false) reloads the counts and chapters without adding
				// the header rows again.
				mPageIndex = 1;
				initData(false);
				getAllReviews(book.getId());
			}

			@Override
			public void onLoadMore() {
				// Uses the current mPageIndex, which only moves forward after a successful page,
				// so a failed load-more retries the same page.
				getAllReviews(book.getId());
			}
		});
	}

	private void initParams() {
		book = getIntent().getParcelableExtra("book");
		// A missing extra falls back to an empty Book so later book.getId() calls have an object
		// to work on.
		if (book == null) {
			book = new Book();
		}
		// This flag changes the position mapping in clickLike (an extra row follows the
		// highlighted comments).
		book.setHasMoreWonderful(getIntent().getBooleanExtra("hasMoreWonderful", false));
		if (getIntent().getParcelableArrayListExtra("wonderful") != null) {
			wonderfulData = getIntent().getParcelableArrayListExtra("wonderful");
		}
		num = book.getCount().getReviewCnt();
		// The rl_hide placeholder is only needed while nothing is shown; otherwise it stays until
		// the first list request finishes (done()).
		if (wonderfulData.size() > 0) {
			rl_hide.setVisibility(View.GONE);
		}

		if (getIntent().hasExtra("chapter")) {
			currentChapter = getIntent().getParcelableExtra("chapter");
		}
	}

	private void initWidget() {
		mAdapter = new ReaderCommentsAdapter(context, book, wonderfulData, allComment, onCommentClickLike,
				mRecyclerView);
		mRecyclerView.setAdapter(mAdapter);
	}

	/**
	 * Swaps currentChapter for the matching entry of the full, unfiltered list (the last match
	 * wins) so its review count and name are current. If that count is non-empty and not "0", the
	 * filter becomes that chapter; otherwise the "all comments" header stays highlighted and type
	 * stays empty. Either way the first page of reviews is then requested.
	 */
	private void getChapterInfo(ArrayList<Chapter> chapterList) {
		if (currentChapter != null) {
			for (int i = 0; i < chapterList.size(); i++) {
				if (currentChapter.getCid().equals(chapterList.get(i).getCid())) {
					currentChapter = chapterList.get(i);
				}
			}
			if (!TextUtils.isEmpty(currentChapter.getReview_cnt()) && !currentChapter.getReview_cnt().equals("0")) {
				type = CHAPTER_REVIEWS;
				tv_allreview.setTextColor(context.getResources().getColor(R.color.text_707376));
				iv_allreview.setVisibility(View.GONE);
				tv_allbook.setTextColor(context.getResources().getColor(R.color.text_707376));
				iv_allbook.setVisibility(View.GONE);
				index = currentChapter.getSort();
				cid = currentChapter.getCid();
				// For example, a review count of "12" gives "  (12)" beside the chapter title.
				String topCnt = currentChapter.getReview_cnt().equals("0") ? ""
						: "  (" + currentChapter.getReview_cnt() + ")";
				titlebar_title_tv
						.setText(getString(R.string.comments_reviewindex, currentChapter.getSort() + "") + currentChapter.getName());
				tv_topcnt.setText("" + topCnt);
			} else {
				tv_allreview.setTextColor(context.getResources().getColor(R.color.blue_2e9ffff));
				iv_allreview.setVisibility(View.VISIBLE);
			}

		}
		getAllReviews(book.getId());
	}
	/**
	 * requestComment is true only on the first call from initContentView. initChapterList adds the
	 * header views each time it runs, so refreshes pass false and only update the counts and
	 * chapter rows.
	 */
	private void initData(final boolean requestComment) {
		IonNetInterface.get().doRequest(PhpRequestPeremUtils.getChapterList(book.getId()), new RequestListner<ChapterListBean>(ChapterListBean.class) {

			@Override
			public boolean onSuccess(ChapterListBean data) throws Exception {
				if (data != null) {
					chapterList.clear();
					// The picker only lists chapters that have comments, while getChapterInfo
					// below gets the unfiltered list so the entry chapter can still be matched.
					chapterList.addAll(checkChapterList(data.getList()));
					chapterAdapter.notifyDataSetChanged();
					review_book_cnt = data.getReview_book_cnt();
					review_cnt = data.getReview_cnt();
					if (requestComment) {
						// Must run before getChapterInfo, which overrides the title and header
						// colours this sets when the entry chapter has comments.
						initChapterList();
						getChapterInfo(data.getList());
					}
					return true;
				}

				return false;
			}

			@Override
			public void onEnd(ResultMessage resultMessage) {
				super.onEnd(resultMessage);
				// If the chapter list fails on first load, reviews are still loaded with the unset
				// filter so the screen is not left empty.
				if (!resultMessage.isSuccess()) {
					showToast(getString(R.string.comments_chaptersrequestfailed), false);
					if (requestComment) {
						getAllReviews(book.getId());
					}
				}
			}

		});

	}

	private void initTopCount() {

	}

	/**
	 * Skips the first onResume, which follows creation while initData is already loading. Later
	 * resumes show the refreshing indicator.
	 */
	private boolean fisrstRequst = false;

	@Override
	public void onResume() {
		super.onResume();
		if (fisrstRequst) {
			mRefreshLayout.setRefreshing(true);
		}
		fisrstRequst = true;
	}

	/**
	 * Keeps only chapters whose review count is non-empty and not "0"; for counts "0", "" and "5",
	 * only the "5" chapter survives.
	 */
	private ArrayList<Chapter> checkChapterList(ArrayList<Chapter> list2) {
		ArrayList<Chapter> tempList = new ArrayList<>();
		tempList.clear();
		for (int i = 0; i < list2.size(); i++) {
			if (!TextUtils.isEmpty(list2.get(i).getReview_cnt()) && !list2.get(i).getReview_cnt().equals("0")) {
				tempList.add(list2.get(i));
			}
		}
		return tempList;
	}

	/**
	 * Shows the chapter-switch guide once: the stored flag is set to false right after it is
	 * shown. The title tab stays hidden while the guide covers it.
	 */
	private void initGuideView() {

		final View root = fl_guide;
		boolean isFirst = GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.CHOSE_CHAPTER);

		if (isFirst) {
			final TextView tv_guide = (TextView) root.findViewById(R.id.tv_guide);
			// Zero reviews shows no count; for example, 7 reviews shows "  (7)".
			String reviewCount = book.getCount().getReviewCnt() == 0 ? "" : "  (" + book.getCount().getReviewCnt() + ")";
			tv_guide.setText(getString(R.string.bookdetail_allcomments) + reviewCount);
			root.setVisibility(View.VISIBLE);
			rl_tabchapter.setVisibility(View.GONE);
			addListener(root);
			GuidePreferenceUtils.updateGuideData(this, GuidePreferenceUtils.CHOSE_CHAPTER, false);
		} else {
			root.setVisibility(View.GONE);
			rl_tabchapter.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The tap explodes the two guide views and removes the listener so repeat taps do nothing.
	 * After 1000 ms the overlay is hidden and the tab comes back.
	 */
	private void addListener(final View root) {
		root.setClickable(true);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mExplosionField.explode(root.findViewById(R.id.tv_guide));
				mExplosionField.explode(root.findViewById(R.id.img_guide));
				view.setOnClickListener(null);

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

	/**
	 * Used only for list paging; liking and posting use mDataRequest.
	 */
	private CommentApi commentAPI = new CommentApi();
	/**
	 * 1-based page of the next request; callers reset it to 1 to reload from the start.
	 */
	private int mPageIndex = 1;

	/**
	 * 加载评论列表
	 * 
	 * @param id 书籍id
	 */
	private void getAllReviews(String id) {
		// The request uses the shared cid, type and mPageIndex, so callers must set the filter
		// before calling.
		commentAPI.requestBookCommentList(id, cid, type, mPageIndex, new OnDataListRequestListener<Comment>() {

			@Override
			public void onRequestDataSuccess(ArrayList<Comment> data) {
				// Page 1 replaces the list; later pages append to it. The page counter advances
				// only here, on success.
				if (mPageIndex == 1) {
					allComment.clear();
				}
				allComment.addAll(data);
				mAdapter.notifyDataSetChanged();
				mPageIndex++;
			}

			@Override
			public void onRequestDataFailed(int code, String e) {
				// A failed first page empties the list so results from the old filter are not left
				// on screen; a failed later page keeps what is already loaded.
				if (mPageIndex == 1) {
					allComment.clear();
					mAdapter.notifyDataSetChanged();
				}
				CommonTools.showToast(context, e, false);
			}

			@Override
			public void done() {
				// Runs after every outcome: it hides the loading placeholder and stops both the
				// refresh and load-more indicators.
				rl_hide.setVisibility(View.GONE);
				if (!isFinishing()) {
					mRefreshLayout.setRefreshing(false);
					mRefreshLayout.setLoadingMore(false);
				}
			}

			@Override
			public void onHasNoData() {
				// No data on page 1 means the chosen filter has no comments, so the list is
				// cleared.
				if (mPageIndex == 1) {
					allComment.clear();
					mAdapter.notifyDataSetChanged();
				}
			}

		});
	}

	// 点赞
	private void clickLike(final int position, final Comment data, final View view) {
		// Sends the comment's current liked state; on success the local state is flipped to match.
		if (mDataRequest == null) {
			return;
		}
		mDataRequest.requestLikeBookReview(data.getId(), data.getCount().isFaved(), new OnDataRequestListener<String>() {
			@Override
			public void onRequestDataSuccess(String result) {
				// An unparsable like count falls back to 0 before the toggle.
				Count count = data.getCount();
				int favCount = 0;
				try {
					favCount = Integer.valueOf(count.getFavCnt());
				} catch (Exception e) {
				}
				if (count.isFaved()) {
					favCount--;
					count.setFaved(false);
				} else {
					MobclickAgent.onEvent(context, "comments_clicklikeacomment");
					favCount++;
					count.setFaved(true);
					// The heart animation plays only when liking, not when unliking.
					showHeartAni(view);
				}
				count.setFavCnt(favCount);
				// position is the adapter position, with one leading row before the highlighted
				// comments. Without the extra row, take 3 highlighted comments and position 5:
				// 5-1=4 is not below 3, so allComment index 5-3-1=1 is updated.
				if (!book.hasMoreWonderful) {
					if (wonderfulData.size() > 0 && position - 1 < wonderfulData.size()) {
						wonderfulData.get(position - 1).setCount(count);
					} else {
						allComment.get(position - wonderfulData.size() - 1).setCount(count);
					}
					if (mAdapter != null) {
						mAdapter.notifyItemChanged(position);
					}
				} else {
					// With the extra row after the highlighted comments, later positions are
					// offset by 2. For 3 highlighted comments, position 6 gives 6-2=4, which is
					// not below 3, so allComment index 6-3-2=1 is updated.
					if (position < wonderfulData.size() + 1) {
						if (wonderfulData.size() > 0 && position - 1 < wonderfulData.size()) {
							wonderfulData.get(position - 1).setCount(count);
						} else {
							allComment.get(position - wonderfulData.size() - 1).setCount(count);
						}
						if (mAdapter != null) {
							mAdapter.notifyItemChanged(position);
						}
					} else {
						if (wonderfulData.size() > 0 && position - 2 < wonderfulData.size()) {
							wonderfulData.get(position - 2).setCount(count);
						} else {
							allComment.get(position - wonderfulData.size() - 2).setCount(count);
						}
						if (mAdapter != null) {
							mAdapter.notifyItemChanged(position);
						}
					}
				}

			}

			@Override
			public void onRequestDataFailed(int code, String e) {
				CommonTools.showToast(context, e, false);
			}

			@Override
			public void done() {

			}
		});

	}

	public void showCommentWindow() {
		// Loads this book's saved draft, or starts a new one, so text from an earlier attempt can
		// be saved again under the same book id.
		draftDao = new DraftDao(this);
		draft = draftDao.findDraftByBookId(book.getId());
		if (draft == null) {
			draft = new Draft();
		}
		draft.setBookId(book.getId());
		draft.setBookName(book.getName());
		String commentType;
		// A known chapter makes the dialog post a chapter comment; otherwise it posts a whole-book
		// comment.
		if(currentChapter!=null){
			commentType = "TAG_CHAPTER";
		}else{
			commentType = "TAG_ALLBOOK";
		}
		replyDialog = new CommentDialogFragment(this,book.toBean(), commentType, currentChapter, "", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					imm.hideSoftInputFromWindow(replyDialog.cancel.getWindowToken(), 0); // 强制隐藏键盘
					replyDialog.dismiss();
					break;

				case R.id.send:
					commentContent = replyDialog.getCommentContent();
					if (TextUtils.isEmpty(commentContent)) {
						CommonTools.showToast(context, R.string.notice_title_conent_empty, false);
					} else {
						showLoadingDialog();
						// Send is disabled until the request answers, which blocks duplicate
						// posts; both callbacks enable it again.
						replyDialog.send.setEnabled(false);
						// The draft is stored before the request so the text survives a failed
						// post.
						String parseAtContent = replyDialog.analyzeAtContent2Draft();
						draft.setContent(parseAtContent);
						draftDao.insertOrUpdate(draft);

						mDataRequest.requestDoBookComment(book.getId(), "",(Boolean) replyDialog.need_share.getTag(),
								commentContent.trim(),replyDialog.getReviewChapterId(), "", new OnDataRequestListener<String>() {
									@Override
									public void onRequestDataSuccess(String data) {
										if (!isFinishing()) {
											AddFishInfo dailyData = null;

											String fish_daily = null;
											try {
												// The reward info is read from data.add_fish_info. A
												// JSONException leaves dailyData null, so only the
												// generic success toast shows.
												JSONObject jsondata = new JSONObject(data);
												JSONObject jsonObject = jsondata.getJSONObject("data");
												fish_daily = jsonObject.getString("add_fish_info");
												dailyData = new Gson().fromJson(fish_daily, AddFishInfo.class);

											} catch (JSONException e) {
												e.printStackTrace();
											}
											replyDialog.isNeedSava = false;
											replyDialog.send.setEnabled(true);
											CommonTools.showToast(context, R.string.commit_success, true);
											// The draft is deleted only after the server accepts
											// the comment.
											draftDao.deleteByBookId(book.getId());
											draft = null;
											draftDao = null;
											if(replyDialog!=null){
												replyDialog.dismiss();
											}
											num++;
											mRefreshLayout.setRefreshing(true);
											if (dailyData != null) {
												// For example, add_fish "3" shows the reward toast
												// with 3 and returns, skipping the generic success
												// toast.
												int add_fish = Integer.parseInt(dailyData.getAdd_fish());
												if (add_fish > 0) {
													CommonTools.showToast(context, getString(R.string.bookdetail_commentaddfish) + add_fish, true);
													return;
												}
											}
											CommonTools.showToast(context, getString(R.string.bookdetail_commentsuccess), true);
										}
									}

									@Override
									public void onRequestDataFailed(int code, String e) {
										if (!isFinishing() && replyDialog != null) {
											replyDialog.send.setEnabled(true);

											// Error code -59 shows the bookdetail_havesamecomment
											// string; any other failure shows the server's message
											// inside the dialog.
											if(code==-59){
												replyDialog.showToast(getString(R.string.bookdetail_havesamecomment), false);
											}else{
												replyDialog.showToast(e, false);
											}
											
										}
									}

									@Override
									public void done() {
										// The loading dialog opened before the request is closed
										// whatever the outcome.
										if (!isFinishing()) {
											dismissLoadingDialog();
										}
									}
								});
					}
					break;

				default:
					break;
				}
			}
		});
		replyDialog.show(getFragmentManager(), "tag");
	}

	/**
	 * The adapter calls this when a like button is tapped and passes the row position used by
	 * clickLike's index mapping.
	 */
	public OnCommentClickLike onCommentClickLike = new OnCommentClickLike() {

		@Override
		public void onClickLikeReview(Comment data, int position, View view) {
			clickLike(position, data, view);
		}
	};


	@Subscribe
	public void onEventMainThread(CommonEvent event) {
		// Another screen can ask for a reload; this restarts from page 1 with the current filter.
		if ("BOOK_COMMENTS_REFRESH".equals(event.type)) {
			mPageIndex = 1;
			getAllReviews(book.getId());
		}
	}

	private void initChapterList() {
		// With zero reviews no count is shown; for example, 40 reviews shows "  (40)".
		String reviewCount = review_cnt == 0 ? "" : "  (" + review_cnt + ")";
		titlebar_title_tv.setText(getString(R.string.bookdetail_allcomments) + reviewCount);

		tv_allreview.setText(getString(R.string.bookdetail_allcomments) + reviewCount);
		tv_allreview.setTextColor(context.getResources().getColor(R.color.blue_2e9ffff));
		iv_allreview.setVisibility(View.VISIBLE);
		chapterAdapter.addHeaderView(headerView_allreview);
		// The count is turned into a string before being compared with "0"; the result is the same
		// as a numeric zero check.
		String bookCount = ("" +review_book_cnt).equals("0") ? "" : "  (" +review_book_cnt + ")";
		tv_allbook.setText(getString(R.string.comments_reviewallbook) + bookCount);
		iv_allbook.setVisibility(View.GONE);
		chapterAdapter.addHeaderView(headerView_allbook);
		recyclerView_chapter.setAdapter(chapterAdapter);

		// The title tab toggles the chapter picker panel and flips the arrow icon to match.
		rl_tabchapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (rl_checkreview.getVisibility() == View.GONE) {
					MobclickAgent.onEvent(context, "reviewlist_click_shift");
					StatService.onEvent(context, "reviewlist_click_shift", "评论列表_点击标题栏中的切换章节");
					rl_checkreview.setVisibility(View.VISIBLE);
					iv_tabright.setImageResource(R.mipmap.icon_arrows_up_small);
				} else {
					rl_checkreview.setVisibility(View.GONE);
					iv_tabright.setImageResource(R.mipmap.icon_arrows_down_small);
				}
			}
		});
		// Tapping the panel's backdrop closes it, the same as tapping the tab again.
		rl_checkreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rl_checkreview.setVisibility(View.GONE);
				iv_tabright.setImageResource(R.mipmap.icon_arrows_down_small);
			}
		});

		// Both header rows pass null, so currentChapter is cleared and new comments then go to the
		// whole book.
		headerView_allreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				index = INDEX_ALLREVIEW;
				refreshItemView(null);
			}
		});

		headerView_allbook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				index = INDEX_ALLBOOK;
				refreshItemView(null);
			}
		});

		chapterAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<Chapter>() {

			@Override
			public void onClick(int position, Chapter item) {
				// A chapter's sort value never equals the two header sentinels, so it reaches the
				// default branch of refreshItemView.
				index = item.getSort();
				refreshItemView(item);
			}
		});
	}

	public void refreshItemView(Chapter item) {
		// Updates type, cid and the title/count texts for the chosen filter. It only shows the
		// refreshing indicator; it neither resets mPageIndex nor requests reviews itself.
		currentChapter = item;
		switch (index) {
		case "INDEX_ALLREVIEW":
			MobclickAgent.onEvent(context, "reviewlist_shift_all");
			StatService.onEvent(context, "reviewlist_shift_all", "评论列表_点击查看全部评论");
			type = ALL_REVIEWS;
			tv_allreview.setTextColor(context.getResources().getColor(R.color.blue_2e9ffff));
			iv_allreview.setVisibility(View.VISIBLE);
			tv_allbook.setTextColor(context.getResources().getColor(R.color.text_707376));
			iv_allbook.setVisibility(View.GONE);
			String reviewCount = review_cnt == 0 ? "" : "  (" + review_cnt + ")";
			titlebar_title_tv.setText(getString(R.string.bookdetail_allcomments));
			tv_topcnt.setText(reviewCount);
			break;
		case "INDEX_ALLBOOK":
			MobclickAgent.onEvent(context, "reviewlist_shift_full");
			StatService.onEvent(context, "reviewlist_shift_full", "评论列表_点击查看全文评论");
			type = ALL_BOOK;
			tv_allbook.setTextColor(context.getResources().getColor(R.color.blue_2e9ffff));
			iv_allbook.setVisibility(View.VISIBLE);
			tv_allreview.setTextColor(context.getResources().getColor(R.color.text_707376));
			iv_allreview.setVisibility(View.GONE);
			String bookCount = review_book_cnt == 0 ? "" : "  (" + review_book_cnt + ")";
			titlebar_title_tv.setText(getString(R.string.comments_reviewallbook));
			tv_topcnt.setText(bookCount);
			break;
		default:
			type = CHAPTER_REVIEWS;
			MobclickAgent.onEvent(context, "reviewlist_shift_chapter");
			StatService.onEvent(context, "reviewlist_shift_chapter", "评论列表_点击查看任意章节评论");
			tv_allreview.setTextColor(context.getResources().getColor(R.color.text_707376));
			iv_allreview.setVisibility(View.GONE);
			tv_allbook.setTextColor(context.getResources().getColor(R.color.text_707376));
			iv_allbook.setVisibility(View.GONE);
			// A null item leaves cid and the title unchanged even though type becomes
			// CHAPTER_REVIEWS.
			if (item != null) {
				cid = item.getCid();
				String topCnt = item.getReview_cnt().equals("0") ? "" : "  (" + item.getReview_cnt() + ")";
				titlebar_title_tv.setText(getString(R.string.comments_reviewindex, item.getSort() + "") + item.getName());
				tv_topcnt.setText("" + topCnt);
			}
			break;
		}
		// Redraws the chapter rows so their selection marks follow the new choice, then closes the
		// picker.
		chapterAdapter.notifyDataSetChanged();
		rl_checkreview.setVisibility(View.GONE);
		iv_tabright.setImageResource(R.mipmap.icon_arrows_down_small);
		mRefreshLayout.setRefreshing(true);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes share results on to ShareUtils, which the comment dialog's share option relies
		// on.
		ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareUtils.onShareActivityDestory(this);
		EventBus.getDefault().unregister(this);
		// Clears the static selection so a later instance does not start with this one's filter.
		index = "";
	}

	/**
	 * 点赞效果
	 * 
	 * @param v 点赞的控件
	 */
	public void showHeartAni(View v){
		// Turns the screen position into window content coordinates by removing the status bar
		// height; for example, y=500 with a 72-pixel bar gives 428.
		int[] arr = new int[2];
		v.getLocationOnScreen(arr);
		arr[1] -= CommonTools.getStatusbarHeight(this);
		periscope.addHeart(arr);
	}
}
