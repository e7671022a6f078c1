/*
 * Shows the user's reading history as a paged list fetched through IonNetInterface. Long-pressing
 * a row deletes one entry, and the title-bar text clears all entries. page is shared by the
 * initial load, pull-to-refresh and the retry button, which all reset it to 1; each non-empty page
 * then increments it. Deletions go through MySubscriptionApi with an OnDelBookShelfListener, where
 * position -1 marks the clear-all path. Each history request's onEnd chooses among the list, the
 * empty-history view and the error panel tag_empty.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.MyBookShelfHistoryAdapter;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyBookShelfHistoryActivity extends BaseActivity{

	public RecyclerView mRecyclerView;
	private View emptyView, emptyViewHistory;
	private SwipeRefreshLayout listView;
	private MyBookShelfHistoryAdapter adapter;
	private TextView errorHint;
	private Button reset;
	private ImageButton back_icon;
	private TextView titlebar_right_tv, titlebar_title_tv;
	private RelativeLayout tag_empty;
	private int page = 1;
	/**
	 * The adapter shares this list, so edits here take effect after notifyDataSetChanged.
	 */
	private List<BookItem> dataList = new ArrayList<>();
	private MySubscriptionApi mySubscriptionApi;
	/**
	 * Created on the first long press and reused afterwards.
	 */
	private SimpleDialog dialog;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_book_shelf_history);
		tag_empty = ((RelativeLayout) findViewById(R.id.tag_empty));
		reset = (Button) findViewById(R.id.reset);
		back_icon = (ImageButton) findViewById(R.id.back_icon);
		listView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);
		titlebar_right_tv = (TextView) findViewById(R.id.titlebar_right_tv);
		emptyView = findViewById(R.id.empty_view);
		errorHint = (TextView) findViewById(R.id.hint);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		emptyViewHistory = findViewById(R.id.empty_view_history);
		titlebar_right_tv.setText(R.string.reading_history_clear);
		// The views above must be looked up before initView, which configures and uses them.
		initView();
		initListener();
	}


	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initView() {
		mySubscriptionApi = new MySubscriptionApi();
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new MyBookShelfHistoryAdapter(this, dataList, mRecyclerView);
		mRecyclerView.setAdapter(adapter);
		titlebar_title_tv.setText(getString(R.string.new_history));
		back_icon.setVisibility(View.VISIBLE);
		adapter.setOnItemLongClickListener(new MyBookShelfHistoryAdapter.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClicked(final int position) {
				if (dialog == null) {
					dialog = new SimpleDialog(MyBookShelfHistoryActivity.this);
				}
				// While a confirmation is open, further long presses are ignored; the handler
				// returns false either way.
				if (dialog.isShowing()) {
					return false;
				}
				dialog.setTitle("")
						.setContent(getString(R.string.question_confirm_delete))
						.setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The server delete is sent only when the row has book info, but
								// the row is removed locally in all cases, without waiting for the
								// reply.
								if (dataList.get(position).getBookInfo() != null) {
									mySubscriptionApi.requestDeleteBookShelfHistory(dataList.get(position)
											.getBookInfo()
											.getBid(), new OnDelBookShelfListener(position));
								}
								dataList.remove(position);
								// Removing the last row switches straight to the empty-history
								// view.
								if (dataList.size() < 1) {
									setHistoryEmpty();
								}
								adapter.notifyDataSetChanged();
							}
						})
						.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						})
						.show();
				return false;
			}
		});
		titlebar_right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The analytics event is logged even when there is nothing to clear.
				MobclickAgent.onEvent(MyBookShelfHistoryActivity.this, "history_clickempty");
				if (dataList.size() < 1) {
					return;
				}
				// One delete request goes out per entry with book info, each tagged -1. dataList
				// is not cleared here; the empty view comes from the listener's success path.
				for (int i = 0; i < dataList.size(); i++) {
					if (dataList.get(i).getBookInfo() != null) {
						mySubscriptionApi.requestDeleteBookShelfHistory(dataList.get(i)
								.getBookInfo()
								.getBid(), new OnDelBookShelfListener(-1));
					}
				}
			}
		});
		listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				requestForHistory();
			}
			@Override
			public void onLoadMore() {
				// Load-more is skipped for logged-out users, while refresh still requests.
				if (!UserDao.isLogin()) {
					return;
				}
				requestForHistory();
			}
		});
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry checks connectivity first and only shows a toast when offline.
				if (!AppUtils.isNetworkAvailable()) {
					showToast(getString(R.string.data_err_connect_service), false);
					return;
				}
				showLoadingDialog();
				page = 1;
				requestForHistory();
			}
		});
		showLoadingDialog();
		page = 1;
		requestForHistory();
	}

	/**
	 * Receives the result of one delete request; position is the removed row's index, or -1 for
	 * clear-all.
	 */
	public class OnDelBookShelfListener implements OnDataRequestListener {
		private int position;

		public OnDelBookShelfListener(int position) {
			this.position = position;
		}

		@Override
		public void onRequestDataSuccess(Object o) {
			if (isFinishing()) {
				return;
			}
			// -1 marks a "clear all" deletion
			if(position==-1){
				setHistoryEmpty();
			}else {
				CommonTools.showToast(MyBookShelfHistoryActivity.this, getString(R.string.delete_success), true);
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
		public void onRequestDataFailed(int status, String msg) {
			// Failure only shows the server message; a row already removed locally stays removed.
			CommonTools.showToast(MyBookShelfHistoryActivity.this, msg, false);
		}
	}

	private void initListener(){
		back_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void requestForHistory() {
		IonNetInterface.get().doRequest(PhpRequestPeremUtils.getHistoryList(page), new RequestListner<BookItem>(BookItem.class) {
			@Override
			public boolean onSuccess(List<BookItem> data) throws Exception {
				// A null list returns false; any non-null list, even an empty one, returns true.
				if (data != null) {
					// Any response with data hides the error panel from an earlier failure.
					showNotConnectNet(false, "");
					if (data == null) {
						requestNoData();
						return true;
					}
					// An empty page goes to requestNoData and does not advance page.
					if (data.size() <= 0) {
						requestNoData();
					} else {
						// Worked case: on page 1 a 15-item reply replaces the list and sets page
						// 2; the next load-more asks for page 2 and appends.
						if (page == 1) {
							dataList.clear();
						}
						page++;
						dataList.addAll(data);
						adapter.notifyDataSetChanged();
					}
					return true;
				}
				return false;
			}

			@Override
			public void onEnd(ResultMessage resultMessage) {
				super.onEnd(resultMessage);
				dismissLoadingDialog();
				listView.setRefreshing(false);
				listView.setLoadingMore(false);
				if (!resultMessage.isSuccess()) {
					showNotConnectNet(true, resultMessage.getMessage());
				} else {
					checkoutHasData();
				}
			}
		});
	}

	/**
	 * Only an empty first page clears shown rows; either way the layout is told no more data
	 * follows.
	 */
	private void requestNoData() {
		if (page == 1) {
			dataList.clear();
			adapter.notifyDataSetChanged();
		}
		if (listView != null) {
			listView.setHasNoMoreData();
		}
	}

	private void checkoutHasData() {
		if (dataList != null && dataList.size() > 0) {
			setNormalView();
		} else {
			setHistoryEmpty();
		}
	}

	private void setNormalView() {
		listView.setVisibility(View.VISIBLE);
		mRecyclerView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		emptyViewHistory.setVisibility(View.GONE);
		// The clear button is coloured through the skin manager when rows exist, and
		// setHistoryEmpty greys it.
		SkinManager.with(titlebar_right_tv).addViewAttrs("textColor", R.color.color_2e9fff).applySkin(true);
	}

	private void setHistoryEmpty() {
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.GONE);
		emptyViewHistory.setVisibility(View.VISIBLE);
		titlebar_right_tv.setTextColor(getResources().getColor(R.color.text_black_3));
	}

	private void showNotConnectNet(boolean isShow,String msg){
		if (tag_empty == null) {
			return;
		}
		if (isShow) {
			// The hint text and offline toast update only when the panel changes from hidden to
			// shown, so repeated failures do not repeat them.
			if (tag_empty.getVisibility() != View.VISIBLE) {
				tag_empty.setVisibility(View.VISIBLE);
				if (errorHint != null) {
					errorHint.setText(getString(R.string.base_service_error_hint, msg));
				}

				if (!AppUtils.isNetworkAvailable()) {
					showToast(getString(R.string.data_err_connect_service), false);
				}
			}
		} else {
			if (tag_empty.getVisibility() != View.GONE) {
				tag_empty.setVisibility(View.GONE);
			}
		}
	}

}
