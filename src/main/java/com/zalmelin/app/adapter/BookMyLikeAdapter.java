/*
 * Shows a user's favourite books in a RecyclerView, where each BookFav in the supplied list
 * becomes one BookCellItemView row filled with the OldBook it wraps. The list is kept by
 * reference, so the caller's changes to it appear once the adapter is notified.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.data.model.BookFav;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.view.item.BookCellItemView;

import java.util.ArrayList;

public class BookMyLikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<BookFav> mDataList;
    private Context context;
    private LayoutInflater mInflater;

    public BookMyLikeAdapter(Context context, ArrayList<BookFav> dataList) {
        this.context = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is built directly from the context rather than inflated, and viewType is
        // ignored because the list has only one kind of row.
        BookCellItemView view = new BookCellItemView(context);
        return new MyLikeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        updateHolderData((MyLikeViewHolder) holder, position);
    }

    private void updateHolderData(MyLikeViewHolder holder, int position) {
        // Each row shows the book held inside the favourite entry, not the entry itself.
        OldBook bookInfo = mDataList.get(position).getBook();
        holder.view.initData(bookInfo);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never reached with a null list.
        if (mDataList != null) {
            return mDataList.size();
        }
        return 0;
    }

    public static class MyLikeViewHolder extends RecyclerView.ViewHolder {
        BookCellItemView view;

        public MyLikeViewHolder(View view) {
            super(view);
            this.view = (BookCellItemView) view;
        }

    }
}
