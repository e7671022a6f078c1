/*
 * Shows the user's received likes as a paged list. At creation it binds the views, attaches a
 * FavAdapter to mDataList, starts the first request and then wires the pull-to-refresh listeners.
 * Each request asks MessageApi for one page and turns every JSON item into a Fav, whose numeric
 * type comes from its "fav_type" string. The page then replaces mDataList when it is page 1 and is
 * appended otherwise. mPageIndex is the shared cursor: refresh resets it to 1, load-more reuses
 * it, and each successful response moves it past the page just loaded.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.R;
import com.zalmelin.app.adapter.FavAdapter;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.data.api.MessageApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.CommentReview;
import com.zalmelin.app.data.model.Fav;
import com.zalmelin.app.data.model.MessageCount;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.GsonUtil;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赞列表
 */
public class LikeActivity extends BaseActivity {
	/**
	 * Failure panel; showNotConnectNet shows it after a failed request and hides it after a
	 * successful one.
	 */
	public RelativeLayout tag_empty;
	public Button reset;
	public ImageView titlebar_left_ib;
	public TextView titlebar_title_tv;

	public RecyclerView mRecyclerView;
	public SwipeRefreshLayout mRefreshLayout;
	public LinearLayout mNoDataLl;
	private FavAdapter mAdapter;

	MessageApi messageApi = new MessageApi();
	ArrayList<Fav> dataList = new ArrayList<Fav>();
	/**
	 * Next page to request, starting at 1; only a successful response advances it, so after a
	 * failure load-more asks for the same page again.
	 */
	private int mPageIndex = 1;
	/**
	 * The same list instance is handed to FavAdapter, so it is cleared and appended in place and
	 * never reassigned.
	 */
	private ArrayList<Fav> mDataList = new ArrayList<Fav>();

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_like);
		// initView must run first, because initWidget and the listeners use the views it looks up.
		initView();
		initWidget();
		requestData();
		setupListener();
	}

	private void initView() {
		mRefreshLayout = (SwipeRefreshLayout) this
				.findViewById(R.id.swipe_refreshlayout);
		mRecyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
		mNoDataLl = (LinearLayout) this.findViewById(R.id.no_data_ll);
		tag_empty = (RelativeLayout) this.findViewById(R.id.tag_empty);
		reset = (Button) this.findViewById(R.id.reset);
		titlebar_title_tv = (TextView) this.findViewById(R.id.titlebar_title_tv);
		titlebar_left_ib = (ImageView) this.findViewById(R.id.titlebar_left_ib);
		// Needs mNoDataLl, so it comes after the lookups above.
		updateNoDataInfo();
		titlebar_title_tv.setText(getString(R.string.zan));
		titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void updateNoDataInfo() {
		TextView tvNoData = (TextView) mNoDataLl.findViewById(R.id.tv_no_data);
		tvNoData.setText(getString(R.string.message_like_no));
	}

	private void setupListener() {
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRefreshLayout.setRefreshing(true);
			}
		});
		setupRefreshListener();
	}

	private void setupRefreshListener() {
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to 1 makes the success callback clear mDataList first, so a refresh
				// replaces the list instead of appending duplicates.
				mPageIndex = 1;
				request(mPageIndex);
			}

			@Override
			public void onLoadMore() {
				request(mPageIndex);
			}
		});
	}

	private void initWidget() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(layoutManager);
		// The divider drawable is picked once here from the current skin: the grey one for the
		// default skin, the night variant otherwise.
		mRecyclerView.addItemDecoration(new DividerItemDecoration(this,
				1, SkinChangeHelper.getInstance()
				.isDefaultSkin() ? R.drawable.shape_divider_list_grey_rude
				: R.drawable.shape_divider_list_grey_rude_night));
		mAdapter = new FavAdapter(this, mDataList);
		mRecyclerView.setAdapter(mAdapter);
	}

	private void requestData() {
		// The blocking dialog is shown only for this first load; done() dismisses it.
		showLoadingDialog();
		request(mPageIndex);
	}

	/**
	 * The page argument is fixed when the call is made, and the success callback uses it rather
	 * than mPageIndex. For example, the first load requests 1, clears the list, then sets mPageIndex
	 * to 2, so the next load-more requests 2.
	 */
	private void request(final int page) {
		messageApi.requestFavorList(page,
				new BaseAPI.ResponseResultListener<ListResponseResult>() {
					@Override
					public void onRequestDataSuccess(boolean success, ListResponseResult info) {
						showNotConnectNet(false);
						JSONArray arrArticles = info.getData();
						ArrayList<Fav> dataList = new ArrayList<Fav>();
						// A null data array yields an empty page; on page 1 that still clears the
						// list, so the no-data view appears.
						if (arrArticles != null) {
							for (int i = 0; i < arrArticles.length(); i++) {
								try {
									Fav fav = new Fav();
									JSONObject jsonItem = arrArticles.getJSONObject(i);
									// A missing "fav_type" gives "", which matches no branch, so
									// the Fav is still added with only its users and count filled.
									String type = JsonParser.getStringValueByKey(jsonItem, "fav_type", "");
									// Each user is built by UserDao from the element's JSON text;
									// a missing "fav_user_infos" array throws JSONException and
									// drops this item.
									fav.setFav_user_infos(new JsonArrayParser<User>() {
										@Override
										public User parse(JSONObject object) {
											return (UserDao.convertJson2User2(object.toString()));
										}
									}.parseJsonArray(jsonItem.getJSONArray("fav_user_infos")));
									fav.setFav_cnt(JsonParser.getStringValueByKey(jsonItem, "fav_cnt", "0"));
									// Type codes: book 0, booklist 1, the three review kinds 2,
									// reply 3, user_fav_reply 4, user_fav_like 5, post_like 6,
									// post_reply_like 7; each bean is built by Gson from the whole
									// item's JSON.
									if ("book".equals(type)) {
										fav.setFav_type(0);
										fav.setBook(GsonUtil.GsonToBean(jsonItem.toString(),Book.class));
									} else if ("review".equals(type) || "review_mark".equals(type) || "review_chapter".equals(type)) {
										fav.setFav_type(2);
										fav.setComment(GsonUtil.GsonToBean(jsonItem.toString(),Comment.class));
									} else if ("reply".equals(type)) {
										fav.setFav_type(3);
										fav.setReply(GsonUtil.GsonToBean(jsonItem.toString(),CommentReview.class));
									} else if ("booklist".equals(type)) {
										fav.setFav_type(1);
										fav.setComment(GsonUtil.GsonToBean(jsonItem.toString(),Comment.class));
									} else if("user_fav_reply".equals(type)) {
										fav.setFav_type(4);
										fav.setReply(GsonUtil.GsonToBean(jsonItem.toString(),CommentReview.class));
									} else if("user_fav_like".equals(type)){
										fav.setFav_type(5);
										fav.setBookList(GsonUtil.GsonToBean(jsonItem.toString(),BookListBean.class));
									} else if("post_like".equals(type)){
										fav.setFav_type(6);
										fav.setPostReplyItemBean(GsonUtil.GsonToBean(jsonItem.toString(),PostReplyItemBean.class));
									} else if("post_reply_like".equals(type)){
										fav.setFav_type(7);
										fav.setPostReplyItemBean(GsonUtil.GsonToBean(jsonItem.toString(),PostReplyItemBean.class));
									}
									dataList.add(fav);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						// Tests the captured page, not mPageIndex, so a refresh that lands while a
						// load-more is pending still clears correctly.
						if (page == 1) {
							mDataList.clear();
						}
						if (LikeActivity.this.dataList != null) {
							mDataList.addAll(dataList);
						}
						mAdapter.notifyDataSetChanged();
						// For example, after page 3 succeeds the next load-more asks for page 4.
						mPageIndex = page + 1;
					}

					@Override
					public void done() {
						// Hides both the dialog and the refresh/load-more indicators, then picks
						// the list or the no-data view from what mDataList now holds.
						dismissLoadingDialog();
						dismissLoading();
						checkoutHasData();
						// Only a first-page load calls clearCount(3); loading later pages leaves
						// it alone.
						if (page == 1) {
							new MessageCount().clearCount(3);
						}
					}

					@Override
					public void onRequestDataFailed(int errorCode, String errorMsg) {
						// A failure leaves mDataList and mPageIndex unchanged.
						showNotConnectNet(true);
					}
				});
	}

	private void dismissLoading() {
		if (mRefreshLayout != null) {
			mRefreshLayout.setRefreshing(false);
			mRefreshLayout.setLoadingMore(false);
		}
	}

	private void checkoutHasData() {
		// When the list is empty the whole refresh layout is hidden along with the list, not just
		// the RecyclerView.
		if (mDataList != null && mDataList.size() > 0) {
			if (mRefreshLayout != null && mRefreshLayout.getVisibility() != View.VISIBLE) {
				mRefreshLayout.setVisibility(View.VISIBLE);
			}
			if (mRecyclerView != null && mRecyclerView.getVisibility() != View.VISIBLE) {
				mRecyclerView.setVisibility(View.VISIBLE);
			}
			if (mNoDataLl != null && mNoDataLl.getVisibility() != View.GONE) {
				mNoDataLl.setVisibility(View.GONE);
			}
		} else {
			if (mRefreshLayout != null && mRefreshLayout.getVisibility() != View.GONE) {
				mRefreshLayout.setVisibility(View.GONE);
			}
			if (mRecyclerView != null && mRecyclerView.getVisibility() != View.GONE) {
				mRecyclerView.setVisibility(View.GONE);
			}
			if (mNoDataLl != null && mNoDataLl.getVisibility() != View.VISIBLE) {
				mNoDataLl.setVisibility(View.VISIBLE);
			}
		}
	}

	private void jumpCommentDetail(Comment data, String intent_id) {
		// Passes the comment id as a string and, only for reviews of type "booklist", an extra
		// "booklist" marker.
		Intent intent = new Intent(this, BookCommentDetailActivity.class);
		intent.putExtra("rwid", data.getId() + "");
		if (data.getReview_type().equals("booklist")) {
			intent.putExtra("booklist", "booklist");
		}
		intent.putExtra("key_intent_id", intent_id);
		intent.putExtra("keyClose", getString(R.string.not_keyboard));
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	private void showNotConnectNet(boolean isShow) {
		if (tag_empty == null) return;
		if (isShow) {
			// The failure panel appears only while the no-data view is hidden, so the two never
			// show together; the toast is added only when no network is available.
			if (tag_empty.getVisibility() != View.VISIBLE && mNoDataLl.getVisibility() == View.GONE) {
				tag_empty.setVisibility(View.VISIBLE);
			}
			if (!AppUtils.isNetworkAvailable()) {
				showToast(getString(R.string.data_err_connect_service), false);
			}
		} else {
			if (tag_empty.getVisibility() != View.GONE) {
				tag_empty.setVisibility(View.GONE);
			}
		}
	}
}
