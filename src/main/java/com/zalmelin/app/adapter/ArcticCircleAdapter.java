/*
 * Supplies a RecyclerView with one ArcticCircleItemView per entry of a caller-owned list. The item
 * view is built in code rather than inflated, and each bind hands the entry at that position to
 * the view's initDate. The list is held by reference, so the item count follows whatever the
 * caller does to it.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.data.model.ArcticCircle;
import com.zalmelin.app.view.item.ArcticCircleItemView;

import java.util.List;

public class ArcticCircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ArcticCircle> dataList;


    public ArcticCircleAdapter(List<ArcticCircle> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is the RecyclerView the item view anchors its hint popup to; it gives no layout params here.
        ArcticCircleItemView itemView = new ArcticCircleItemView(context, (RecyclerView) parent, null);
        return new ArcticCircleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder is the only place holders are made, and it
        // always returns an ArcticCircleViewHolder.
        ArcticCircleViewHolder viewHolder = (ArcticCircleViewHolder) holder;
        viewHolder.view.initDate(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Declared as an inner, non-static class, so each holder keeps a reference to the adapter that
     * created it.
     */
    public class ArcticCircleViewHolder extends RecyclerView.ViewHolder {
        ArcticCircleItemView view;

        public ArcticCircleViewHolder(View itemView) {
            super(itemView);
            view = (ArcticCircleItemView) itemView;
            // The tag is set once when the holder is created, not on each bind, so every item view
            // carries it for its whole life.
            view.setTag("arctic");

        }
    }

}
