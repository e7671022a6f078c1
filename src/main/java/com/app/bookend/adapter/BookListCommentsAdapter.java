/*
 * Lists comments in a RecyclerView, building each row in code as a MarkReviewItemView rather than
 * inflating a layout. The first row carries a top caption as a section heading and all later rows
 * hide it. Every row then binds its Comment through initData.
 */
package com.app.bookend.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.view.item.MarkReviewItemView;

import java.util.List;

public class BookListCommentsAdapter extends BaseRecyclerViewAdapter<Comment> {

    private RecyclerView recyclerView;

    public BookListCommentsAdapter(Context context, List<Comment> dataList, RecyclerView recyclerView) {
        super(context, dataList);
        this.recyclerView = recyclerView;
    }



    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        // The context must be an Activity, or the cast throws ClassCastException; the adapter's
        // RecyclerView is handed to each item view.
        MarkReviewItemView bookInBookItemView = new MarkReviewItemView((Activity)context, recyclerView);
        return new BookReviewHolder(bookInBookItemView);
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder viewHolder, int position, Comment book) {
        BookReviewHolder bookReviewHolder = (BookReviewHolder) viewHolder;
        // Both branches are needed because holders are recycled: a holder that once showed
        // position 0 would otherwise keep the caption at other positions.
        if (position == 0){
            bookReviewHolder.view.showTopText("全部评论");
        }else
        {
            bookReviewHolder.view.hideTopText();
        }
        bookReviewHolder.view.initData(book);
    }


    public class BookReviewHolder extends RecyclerView.ViewHolder{
        public MarkReviewItemView view;
        public BookReviewHolder(View itemView) {
            super(itemView);
            view = (MarkReviewItemView)itemView;
        }
    }

}
