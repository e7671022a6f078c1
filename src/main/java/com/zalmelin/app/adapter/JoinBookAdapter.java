/*
 * Shows a list of BookItem as rows. Each row is a NewBookCellItemView filled from the item at its
 * position, and the current skin is applied after binding. A like callback can be stored through
 * setOnClickLikeView.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.view.item.BookCommentItemVIew;
import com.zalmelin.app.view.item.NewBookCellItemView;

import java.util.List;

public class JoinBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnClickLikeViewListener onClickLikeViewListener;
    private List<BookItem> dataList;
    private RecyclerView recyclerView;
    private Context context;
    private int VIEW_TYPE_BOOK = 1;
    private int VIEW_TYPE_COMMENT = 2;

    public JoinBookAdapter(List<BookItem> dataList, Context context, RecyclerView recyclerView) {
        this.dataList = dataList;
        this.recyclerView = recyclerView;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not read, so every row built here is a book cell. The holder therefore takes
        // its book branch.
        NewBookCellItemView itemView = new NewBookCellItemView(context);
        return new JoinBookViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JoinBookViewHolder joinBookViewHolder = (JoinBookViewHolder) holder;
        // The second argument to initData is null. The skin is applied to the whole row after its
        // data is set.
        joinBookViewHolder.bookView.initData(dataList.get(position), null);
        SkinManager.getInstance().applySkin(holder.itemView, true);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class JoinBookViewHolder extends RecyclerView.ViewHolder {
        NewBookCellItemView bookView;
        BookCommentItemVIew commentView;

        public JoinBookViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof NewBookCellItemView) {
                bookView = (NewBookCellItemView) itemView;
                // Each book cell gets the fixed tag "join_book".
                bookView.setTag("join_book");
            } else {
                commentView = (BookCommentItemVIew) itemView;
            }
        }
    }


    public void setOnClickLikeView(OnClickLikeViewListener onClickLikeViewListener) {
        this.onClickLikeViewListener = onClickLikeViewListener;
    }

    public interface OnClickLikeViewListener {
        /**
         * Receives the new like state together with the comment it applies to.
         */
        void onClickLike(boolean isLike, Comment comment);
    }
}
