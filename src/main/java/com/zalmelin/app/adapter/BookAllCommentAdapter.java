/*
 * Shows a book's comments, one per row. Each row is a MarkReviewItemView built in code with the
 * owning RecyclerView rather than inflated from a layout. Binding gives the view its Comment
 * through initData, hides its top text, and then applies the current skin to the row.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.view.item.MarkReviewItemView;

import java.util.ArrayList;

public class BookAllCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity context;
    private ArrayList<Comment> mDataList;
    private RecyclerView recyclerView;

    public BookAllCommentAdapter(Activity context, ArrayList<Comment> data, RecyclerView recyclerView) {
        this.context = context;
        mDataList = data;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so viewType is ignored and every row gets the same view
        // class.
        MarkReviewItemView view = new MarkReviewItemView(context, recyclerView);
        return new BookWonderfulReviewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookWonderfulReviewHolder bookWonderfulHolder = (BookWonderfulReviewHolder) holder;
        updateHolderData(bookWonderfulHolder, position);
        SkinManager.with(holder.itemView).applySkin(true);
    }

    public class BookWonderfulReviewHolder extends RecyclerView.ViewHolder {
        public MarkReviewItemView view;

        public BookWonderfulReviewHolder(View itemView) {
            super(itemView);
            view = (MarkReviewItemView) itemView;
        }
    }

    private void updateHolderData(BookWonderfulReviewHolder holder, final int position) {
        Comment mData = mDataList.get(position);
        holder.view.initData(mData);
        // Called after initData on every bind, so each row, whether new or reused, has its top
        // text hidden.
        holder.view.hideTopText();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


}
