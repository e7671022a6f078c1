/*
 * Shows a full-screen popup that pages through mark comments for the item identified by bid, cid
 * and num. The constructor builds the list UI, dims the host activity, shows the activity's
 * loading dialog and fetches the first page. Load-more gestures fetch further pages into the same
 * list. offset is the page counter shared by the refresh listener and getMarkList. The host
 * activity must be a BaseActivity, because it is cast to one for the loading dialog.
 */
package com.zalmelin.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.adapter.MarkListAdapter;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.JavaRequestParemUtils;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MarkCommentPWindow extends PopupWindow {
	private Activity context;
	private View view;
	private ImageView tv_marklist_close;
	private String bid;
	private String cid;
	private String num;
	private MarkListAdapter markListAdapter;
	/**
	 * Holds all loaded pages in order; it is cleared only when a page requested with offset 1
	 * arrives.
	 */
	private List<Comment> list = new ArrayList<>();
	/**
	 * Next page number to request, starting at 1 and raised after each non-null response.
	 */
	private int offset = 1;
	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private TextView tv_mark_count;
	private String count;

	public MarkCommentPWindow(Activity context, String bid, String cid, String num, String count) {
		super(context);
		this.context = context;
		this.bid = bid;
		this.cid = cid;
		this.num = num;
		this.count = count;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialog_mark_comment, null);

		SkinManager.with(view).applySkin(true);

		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

		tv_marklist_close = (ImageView) view.findViewById(R.id.tv_marklist_close);
		tv_mark_count = (TextView) view.findViewById(R.id.tv_mark_count);
		// count is used only for this header text, inside full-width parentheses.
		tv_mark_count.setText("马克（" + count + "）");
		View view_top = view.findViewById(R.id.view_top);

		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		// Half alpha plus FLAG_DIM_BEHIND darkens the activity; dismiss sets alpha back to 1.
		WindowManager.LayoutParams params = context.getWindow().getAttributes();
		params.alpha = 0.5f;
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(params);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting offset to 1 makes the next successful response replace the list rather
				// than append to it.
				offset = 1;
				getMarkList();
			}

			@Override
			public void onLoadMore() {
				getMarkList();
			}
		});

		swipeRefreshLayout.setmHasPullRefresh(false);

		// The adapter's click callback closes the whole popup.
		markListAdapter = new MarkListAdapter(context, list, mRecyclerView, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mRecyclerView.setAdapter(markListAdapter);

		view_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_marklist_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// offset is already 1 from its initializer; setting it again here guarantees the first
		// response replaces the list.
		offset = 1;
		((BaseActivity) context).showLoadingDialog();
		getMarkList();
	}

	/**
	 * Requests page offset and, on a non-null result, replaces or appends rows and advances
	 * offset. Trace: the first call with offset 1 clears the list, adds page 1 and sets offset to
	 * 2; a load-more then appends page 2 and sets offset to 3. An empty page still advances offset
	 * and marks no more data. A null result returns false and leaves both list and offset
	 * unchanged.
	 */
	private void getMarkList() {

		IonNetInterface.get().doRequest(JavaRequestParemUtils.getMarkList(bid, cid, num, offset), new RequestListner<Comment>(Comment.class) {
			@Override
			public boolean onSuccess(List<Comment> models) throws Exception {
				if (models != null) {
					if (offset == 1) {
						list.clear();
					}
					list.addAll(models);
					markListAdapter.notifyDataSetChanged();
					offset++;

					if (models.size() == 0) {
						swipeRefreshLayout.setHasNoMoreData();
					} else {
						swipeRefreshLayout.setHasMoreData();
					}
					return true;
				} else {
					return false;
				}
			}

			// Stops the load-more indicator and hides the loading dialog shown in the constructor.
			@Override
			public void onEnd(ResultMessage resultMessage) {
				super.onEnd(resultMessage);
				swipeRefreshLayout.setLoadingMore(false);
				((BaseActivity) context).dismissLoadingDialog();
			}
		});
	}


	@Override
	public void dismiss() {
		super.dismiss();
		WindowManager.LayoutParams params = context.getWindow().getAttributes();
		params.alpha = 1f;
		context.getWindow().setAttributes(params);
	}


}
