/*
 * Lists books that have auto-buy on, each drawn by a SimpleBookCellView with a delete control.
 * Tapping delete only reports the row's position to the OnCancelListener and does not remove
 * anything. delete, given a book id, removes that row and renumbers the rows after it, and setData
 * replaces the whole list. Every bind also applies the current skin to the row.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.AutoBuyBookBean;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.view.SimpleBookCellView;

import java.util.List;

public class AutoBuyAdapter extends RecyclerView.Adapter<AutoBuyAdapter.AutoBuyViewHolder> {

    private OnCancelListener onCancelListener;

    public interface OnCancelListener {
        void onCancel(int pos);
    }

    public static class AutoBuyViewHolder extends RecyclerView.ViewHolder {

        private TextView del;
        private SimpleBookCellView bookCellView;

        public AutoBuyViewHolder(View itemView) {
            super(itemView);
            del = itemView.findViewById(R.id.del);
            bookCellView = itemView.findViewById(R.id.book);
        }
    }

    private List<AutoBuyBookBean> list;
    private Context context;
    private LayoutInflater layoutInflater;

    public AutoBuyAdapter(Context context, List<AutoBuyBookBean> dataList, OnCancelListener onCancelListener) {
        this.context = context;
        this.list = dataList;
        this.layoutInflater = LayoutInflater.from(context);
        this.onCancelListener = onCancelListener;
    }

    @Override
    public AutoBuyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AutoBuyViewHolder(layoutInflater.inflate(R.layout.auto_buy_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AutoBuyViewHolder holder, final int position) {
        holder.bookCellView.updateView(list.get(position));
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this row was last bound.
                onCancelListener.onCancel(position);
            }
        });
        SkinManager.getInstance().applySkin(holder.itemView, true);
    }

    /**
     * Scans the whole list and keeps the last index whose bid matches; an unknown id changes
     * nothing.
     */
    public void delete(String bid) {
        int pos = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getBid().equals(bid)) {
                pos = i;
            }
        }
        if (pos < 0) {
            return;
        }
        list.remove(pos);
        notifyItemRemoved(pos);
        // Rebinds the rows after the removed one so their click listeners capture their new
        // positions. With 5 items and index 1 removed, positions 1 to 3 of the 4 left are rebound.
        notifyItemRangeChanged(pos, list.size() - pos);
    }

    public void setData(List<AutoBuyBookBean> dataList) {
        // The field holds the list passed to the constructor, so clearing and refilling it also
        // changes the caller's list.
        this.list.clear();
        list.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
