/*
 * Builds a full-screen popup around a RecyclerView whose rows are BookReviewsItemView, each filled
 * with one Comment from the list passed in. A header shows how many comments there are, and
 * tapping the close view or the view above the list dismisses it. All setup happens in the
 * constructor, so the caller only has to show the popup.
 */
package com.zalmelin.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.data.model.Comment;

import java.util.List;

/**
 * Full-screen popup listing the paragraph comments already loaded for one excerpt of a page. They come from
 * review/excerpt as CommentDao.parseNewComment reads a review, so each is shown as the reader's comment list shows
 * one (BookReviewsItemView).
 */
public class ExcerptCommentPWindow extends PopupWindow {

	public ExcerptCommentPWindow(Activity context, List<Comment> list) {
		super(context);
		View view = View.inflate(context, R.layout.dialog_mark_comment, null);
		final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		OnClickListener close = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		recyclerView.setAdapter(new BaseRecyclerViewAdapter<Comment>(context, list) {
			@Override
			protected RecyclerView.ViewHolder getViewHolder(Context c, ViewGroup parent, int viewType) {
				// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The
				// cast of c to Activity assumes the adapter hands back the Activity given here,
				// and list is read again for the header count, so it must not be null.
				return new RecyclerView.ViewHolder(new BookReviewsItemView((Activity) c, recyclerView)) {
				};
			}

			@Override
			protected void setItem(RecyclerView.ViewHolder holder, int position, Comment item) {
				((BookReviewsItemView) holder.itemView).initData(item);
			}
		});
		((TextView) view.findViewById(R.id.tv_mark_count)).setText("马克（" + list.size() + "）");
		// One listener closes the popup from both the close button and the top view, so a tap
		// above the list dismisses it too.
		view.findViewById(R.id.tv_marklist_close).setOnClickListener(close);
		view.findViewById(R.id.view_top).setOnClickListener(close);

		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// The background is fully transparent, so only the inflated layout shows over the screen.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
