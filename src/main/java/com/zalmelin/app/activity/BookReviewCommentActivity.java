/*
 * Shows the paginated replies to one book review and lets the user reply to, report or delete
 * them. The review arrives as a Parcelable intent extra, and each page is requested through
 * CommentApi with this activity as the list listener. Success and no-data callbacks fill or clear
 * the shared list that the adapter displays, and mPageIndex tracks which page to ask for next. The
 * activity writes replies in WriteCommentActivity under request code 10, and any change posts
 * EventBus events so that book detail screens reload.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.BookReviewCommentAdapter;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.CommentReview;
import com.zalmelin.app.dialog.BookReviewCommentDialog;
import com.zalmelin.app.dialog.ReportReasonDialog;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.interfac.OnAvaterClickListener;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 *  书评评论列表界面
 */
public class BookReviewCommentActivity extends BaseActivity 
	implements OnDataListRequestListener<CommentReview>, View.OnClickListener {

	/**
	 * Review whose replies are listed. initParams replaces it with the intent extra, which may be
	 * null, so the refresh callbacks check it before requesting.
	 */
	private Comment mData = new Comment();
	
	private ArrayList<CommentReview> mDataList = new ArrayList<CommentReview>();
	
	/**
	 * Page to request next: refresh resets it to 1 and each successful page advances it, so after
	 * page 1 succeeds a load-more asks for page 2.
	 */
	private int mPageIndex = 1;

	public RecyclerView mRecyclerView;

	private BookReviewCommentAdapter mAdapter;
	
	private CommentApi mDataRequest;

	public SwipeRefreshLayout mRefreshLayout;
	
	public TextView mTitlebarTitleTv;
	public ImageButton mTitleLeftIb;
	public TextView mTitlebarRightTv;
	private BookReviewCommentDialog mDialog;
	public LinearLayout mNoDataLl;
	
	/**
	 * Order matters: views must be found before initWidget attaches the adapter to the
	 * RecyclerView, and the adapter must exist before setupListener sets its click listeners.
	 */
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_book_review_comment);

		initView();
		initWidget();
		setupListener();
		loadData();
	}
	
	private void initView() {
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		mTitlebarTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
		mTitleLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
		mTitlebarRightTv = (TextView) findViewById(R.id.titlebar_right_tv);
		mNoDataLl = (LinearLayout) findViewById(R.id.no_data_ll);
		
		mTitlebarRightTv.setOnClickListener(this);
		mTitleLeftIb.setOnClickListener(this);
		findViewById(R.id.titlebar_right_ib).setVisibility(View.GONE);
		updateNoDataInfo();
	}

	/**
	 * Turns the shared empty-state layout into a "no comments" notice whose action button is
	 * hidden but still takes up space.
	 */
	private void updateNoDataInfo() {
		ImageView iv = (ImageView) mNoDataLl.findViewById(R.id.no_data_iv);
		TextView tips = (TextView) mNoDataLl.findViewById(R.id.no_data_notice_tv);
		Button btn = (Button) mNoDataLl.findViewById(R.id.no_data_action_btn);
		iv.setImageResource(R.mipmap.no_data_notice_comment_reply);
		tips.setText(R.string.notice_no_comment);
		btn.setVisibility(View.INVISIBLE);
	}

	private void initWidget() {
		// Runs before the adapter is built so the adapter receives the review from the intent
		// rather than the empty default.
		initParams();
		// 初始化请求类
		mDataRequest = new CommentApi();
		
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(this,
				LinearLayoutManager.VERTICAL, R.drawable.shape_divider_list_grey));
		
		mAdapter = new BookReviewCommentAdapter(this,mData, mDataList);
		
		mRecyclerView.setAdapter(mAdapter);
	}
	
	private void initParams() {
		Intent intent = this.getIntent();
		if (null != intent) {
			// getParcelableExtra returns null when the extra is absent, leaving mData null.
			mData = (Comment) intent.getParcelableExtra("key_intent_obj");
		}
	}

	private void setupListener() {
		mAdapter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				handleClickItem(position);
			}

		});
		mAdapter.setOnAvaterClickListener(new OnAvaterClickListener() {

			@Override
			public void onClickAvater(int userid) {
				handleClickAvater(userid);
			}

		});
		setupRefreshListener();
	}

	private void handleClickAvater(int userid) {
		jump2PersonalCenterPage(userid);
	}
	
	private void jump2PersonalCenterPage(int userId) {
		Intent intent = new Intent(this, PersonalCenterActivity.class);
		intent.putExtra("key_intent_id", userId);
		intent.putExtra("key_column_name", "BookReviewCommentActivity");
		startActivity(intent);
	}
	
	/**
	 * Clears both the pull-to-refresh and the load-more indicators, whichever one started the
	 * request.
	 */
	private void dismissLoading() {
		mRefreshLayout.setRefreshing(false);
		mRefreshLayout.setLoadingMore(false);
	}

	private void setupRefreshListener() {
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh restarts at page 1 so that onRequestDataSuccess clears the old rows
				// before adding new ones.
				mPageIndex = 1;
				if (null == mData) {
					return;
				}
				if (null != mDataRequest) {
					mDataRequest.requestBookReplyList(mData.getId(),
							mPageIndex, BookReviewCommentActivity.this);
				}
			}

			@Override
			public void onLoadMore() {
				if (null == mData) {
					return;
				}
				if (null != mDataRequest) {
					mDataRequest.requestBookReplyList(mData.getId(),
							mPageIndex, BookReviewCommentActivity.this);
				}
			}
			
		});
	}

	
	/**
	 * The options dialog opens only if the loading dialog actually showed, and that loading dialog
	 * is closed at once before the options appear.
	 */
	private void handleClickItem(int position) {
		showLoadingDialog(true);
		if (mLoadingDialog.isShowing()) {
			dismissLoadingDialog();
			showCommentDialog(position, mDataList.get(position).getUserInfo().getId());
		}
	}
	
	/**
	 * comment_uid is the reply author's id, so both flags describe whether the current user wrote
	 * this reply: deletable through UserDao.isCurrentUser and replyable through an id comparison.
	 */
	private void showCommentDialog(int position, int comment_uid) {
		boolean deletable = false;
		boolean replyable = false;

		CommentReview review = mDataList.get(position);

		if (null != review && null != review.getUserInfo()) {
			deletable = UserDao.isCurrentUser(review.getUserInfo());
		}

		replyable = (comment_uid == UserDao.getCurrentUserId());
		mDialog = new BookReviewCommentDialog(this, deletable, replyable);
		setupDialogListener(mDialog, position);

		if (null != mDialog) {
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		}
	}
	
	/**
	 * The listener captures position, so each action reads mDataList at that index when the user
	 * taps it rather than when the dialog was created.
	 */
	private void setupDialogListener(BookReviewCommentDialog dialog,final int position) {
		if (dialog == null) {
			return;
		}
		
		dialog.setListener(new BookReviewCommentDialog.OnBookReviewCommentActionListener() {
				
			@Override
			public void onClickReply() {
				// Posts the refresh events before leaving for the write screen, so book detail
				// screens reload as well.
				refreshEvent();
				CommentReview review = mDataList.get(position);
				// 2: 回复评论
				jump2WriteCommentPage(review, 2);
			}

			@Override
			public void onClickReport() {
				refreshEvent();
				// The report targets this reply by its id, converted to a string, under the
				// "reply" kind.
				new ReportReasonDialog(BookReviewCommentActivity.this,"reply",mDataList.get(position).getId()+"").show();
			}

			@Override
			public void onClickDelete() {
				delete(position);
			}
		});
	}
	
	private void refreshEvent() {
		EventBus.getDefault().post(new CommonEvent("BOOK_DETAIL_COMMENT__REFRESH"));
		EventBus.getDefault().post(new CommonEvent("BOOK_DETAIL_REFRESH"));
	}
	
	/**
	 * Asks for confirmation first. On success it posts the refresh events and calls loadData, and
	 * done() always closes the loading dialog.
	 */
	private void delete(final int position) {
		SimpleDialog confirmDialog = new SimpleDialog(this);
		confirmDialog.setTitle(R.string.commit_confirm);
		confirmDialog.setNegativeButton(null);
		confirmDialog.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoadingDialog();
				CommentReview review = mDataList.get(position);
				mDataRequest.requestReplyDelete(review.getId(),
						new OnDataRequestListener<String>() {

							@Override
							public void onRequestDataSuccess(String data) {
								// Each callback returns early once the activity is finishing, so
								// no UI is touched after the user has left.
								if (isFinishing()) {
									return;
								}
								refreshEvent();
								loadData();
							}

							@Override
							public void done() {
								if (isFinishing()) {
									return;
								}
								dismissLoadingDialog();
							}

							@Override
							public void onRequestDataFailed(int code,
									String msg) {
								if (isFinishing()) {
									return;
								}
								CommonTools.showToast(BookReviewCommentActivity.this,
										msg, false);
							}
						});
			}
		});
		confirmDialog.show();
	}
	
	private void jump2WriteCommentPage(CommentReview review,int type) {
		Intent intent = new Intent(this, WriteCommentActivity.class);
		intent.putExtra("KEY_INTENT_BOOK_ID",
				review.getComment().getBook().getId());
		// Integer.parseInt throws NumberFormatException if the review id string is not numeric.
		intent.putExtra("KEY_INTENT_BOOKREVIEW_ID", Integer.parseInt(review.getRwid()));
		intent.putExtra("KEY_INTENT_COMMENT_ID", review.getId());
		intent.putExtra("key_intent_type", type);
		// Request code 10 is the value onActivityResult checks to detect a finished write.
		startActivityForResult(intent,10);
	}
	
	/**
	 * Type 1 here writes a reply to the review itself, so only the book id and review id are
	 * passed, with no comment id.
	 */
	private void jump2WriteCommentPage(Comment comment,int type) {
		Intent intent = new Intent(this, WriteCommentActivity.class);
		intent.putExtra("KEY_INTENT_BOOK_ID",
				comment.getBook().getId());
		intent.putExtra("KEY_INTENT_BOOKREVIEW_ID", comment.getId());
		intent.putExtra("key_intent_type", type);
		startActivityForResult(intent,10);
	}
	
	private void loadData() {
		requestData();
		updateTitleBarInfo();
	}

	/**
	 * Only turns on the refresh indicator when a request object exists. It sends no request
	 * itself.
	 */
	private void requestData() {
		if (null != mDataRequest) {
			mRefreshLayout.setRefreshing(true);
		}
	}
	
	private void updateTitleBarInfo() {
		mTitlebarTitleTv.setText(R.string.comment);
		mTitlebarRightTv.setText(R.string.write_comment);
		mTitlebarRightTv.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ib:
			finish();
			break;
		case R.id.titlebar_right_tv:
			// 1: 评论书评
			jump2WriteCommentPage(mData,1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the list when it has rows and the empty notice otherwise, setting each visibility only
	 * when it differs from the current one.
	 */
	private void checkoutHasData() {
		if (null != mDataList && mDataList.size() > 0) {
			if (mRefreshLayout.getVisibility() != View.VISIBLE) {
				mRefreshLayout.setVisibility(View.VISIBLE);
			}
			if (mRecyclerView.getVisibility() != View.VISIBLE) {
				mRecyclerView.setVisibility(View.VISIBLE);
			}
			if (mNoDataLl.getVisibility() != View.INVISIBLE) {
				mNoDataLl.setVisibility(View.INVISIBLE);
			}
		} else {
			if (mRefreshLayout.getVisibility() != View.INVISIBLE) {
				mRefreshLayout.setVisibility(View.INVISIBLE);
			}
			if (mRecyclerView.getVisibility() != View.INVISIBLE) {
				mRecyclerView.setVisibility(View.INVISIBLE);
			}
			if (mNoDataLl.getVisibility() != View.VISIBLE) {
				mNoDataLl.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful write under request code 10 triggers a reload and the refresh events.
		// Cancelled writes are ignored.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			requestData();
			refreshEvent();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRequestDataSuccess(ArrayList<CommentReview> list) {
		if (isFinishing()) {
			return;
		}

		// Page 1 replaces the list and later pages append to it. Passing a null list still
		// advances mPageIndex.
		if (mPageIndex == 1) {
			mDataList.clear();
		}

		if (null != list) {
			mDataList.addAll(list);
		}

		mAdapter.notifyDataSetChanged();
		mPageIndex++;
	}

	@Override
	public void done() {
		if (isFinishing()) {
			return;
		}
		
		dismissLoading();
		checkoutHasData();
	}

	@Override
	public void onRequestDataFailed(int code, String msg) {
		if (isFinishing()) {
			return;
		}
		CommonTools.showToast(this, msg, false);
	}

	/**
	 * An empty first page clears the stale rows. In every case mPageIndex stays the same, so
	 * another load-more asks for the same page again.
	 */
	@Override
	public void onHasNoData() {
		if (isFinishing()) {
			return;
		}
		
		if (mPageIndex == 1) {
			mDataList.clear();
			mAdapter.notifyDataSetChanged();
		}
		CommonTools.showToast(this, R.string.notice_no_data, false);
		// Tells the refresh layout that there are no further pages to load.
		mRefreshLayout.setHasNoMoreData();
	}

}
