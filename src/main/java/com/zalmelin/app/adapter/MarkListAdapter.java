/*
 * Shows a list of Comment items, each as a MarkReviewItemView built with the list's RecyclerView.
 * A click on a row's mark is passed to the OnClickListener supplied at construction, with that
 * row's view as the argument.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.view.item.MarkReviewItemView;

import java.util.List;

public class MarkListAdapter extends BaseRecyclerViewAdapter<Comment> {

    private RecyclerView recyclerView;
    private String tag;
    private View.OnClickListener onClickListener;
    public MarkListAdapter(Context context, List<Comment> list, RecyclerView recyclerView, View.OnClickListener onClickListener) {
        super(context, list);
        this.recyclerView = recyclerView;
        this.onClickListener = onClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        MarkReviewItemView markReviewItemView = new MarkReviewItemView(context, recyclerView);
        return new BookReviewsHolder(markReviewItemView);
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position, Comment item) {

        // A null item leaves the recycled row's previous content and listener in place.
        if (item != null) {
            final BookReviewsHolder viewHolder = (BookReviewsHolder) holder;
            // A new listener is set on every bind, replacing the one from the row's earlier item.
            // It hands on the row view, not the Comment, so the receiver gets the data from the
            // view.
            viewHolder.view.setOnMarkClickListener(new MarkReviewItemView.onMarkClickListener() {
                @Override
                public void onClickMark() {
                    boolean isMe = context instanceof Activity;
                    onClickListener.onClick(viewHolder.view);
                }
            });
            // The row is tagged with a fixed string before initData fills it.
            viewHolder.view.setTag("umeng_markcomment_chapter_list");
            viewHolder.view.initData(item);
        }
    }

    public class BookReviewsHolder extends RecyclerView.ViewHolder {
        public MarkReviewItemView view;

        public BookReviewsHolder(View itemView) {
            super(itemView);
            view = (MarkReviewItemView) itemView;
        }
    }
}
