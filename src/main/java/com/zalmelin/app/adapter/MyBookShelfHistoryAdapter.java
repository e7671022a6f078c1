/*
 * Shows reading-history books in a RecyclerView, each row a NewBookCellItemView created in code
 * rather than inflated. onBindViewHolder hands the BookItem and the RecyclerView given at
 * construction to the cell's initData, reapplies the skin, and reports long presses by position to
 * an optional listener.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.view.item.NewBookCellItemView;

import java.util.List;

public class MyBookShelfHistoryAdapter extends
        RecyclerView.Adapter<MyBookShelfHistoryAdapter.ViewHolder> {
    private List<BookItem> dataListHistory;
    private LayoutInflater inflater;
    private Context context;
    private OnItemLongClickListener onItemLongClickListener;
    private RecyclerView mRecyclerView;

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public MyBookShelfHistoryAdapter(Context context,
                                     List<BookItem> dataListHistory, RecyclerView mRecyclerView) {
        this.context = context;
        this.dataListHistory = dataListHistory;
        this.mRecyclerView = mRecyclerView;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NewBookCellItemView itemView = new NewBookCellItemView(context);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final BookItem item = dataListHistory.get(position);
        holder.bookCellItemView.initData(item,mRecyclerView);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when no listener is set, so the long press is not consumed;
                // position is the one captured at this bind.
                return onItemLongClickListener != null && onItemLongClickListener.onItemLongClicked(position);
            }
        });
        SkinManager.with(holder.itemView).applySkin(true);
    }

    @Override
    public int getItemCount() {
        return dataListHistory.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private NewBookCellItemView bookCellItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always passes a NewBookCellItemView.
            bookCellItemView = (NewBookCellItemView) itemView;
        }
    }

    public interface OnItemLongClickListener {
        /**
         * The return value becomes onLongClick's result, so returning true consumes the press.
         */
        boolean onItemLongClicked(int position);
    }
}
