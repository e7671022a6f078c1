/*
 * Shows OldBook records, each in a BookCellItemView built in code rather than inflated.
 * onCreateViewHolder wraps a new view in RecentViewHolder, onBindViewHolder hands the OldBook at
 * that position to its initData, and getItemCount is the list size. The caller's list is kept as
 * is, so changes show once the caller notifies the adapter.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.view.item.BookCellItemView;

import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OldBook> dataList;
    private Context context;

    public RecentAdapter(Context context, List<OldBook> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row is a fresh BookCellItemView on the adapter's context.
        return new RecentViewHolder(new BookCellItemView(context));
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RecentViewHolder) holder).bookCellItemView.initData(dataList.get(position));
    }

    @Override public int getItemCount() {
        return dataList.size();
    }

    public class RecentViewHolder extends RecyclerView.ViewHolder {

        private BookCellItemView bookCellItemView;

        public RecentViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder only builds these holders around a
            // BookCellItemView.
            this.bookCellItemView = (BookCellItemView) itemView;
        }
    }
}
