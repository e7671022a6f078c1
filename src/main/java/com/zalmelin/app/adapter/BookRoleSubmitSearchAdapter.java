/*
 * Shows TagCreateOrigin entries as OriginCreateItem rows on top of the app's
 * BaseRecyclerViewAdapter. It overrides getViewHolder to build each row and setItem to fill it,
 * reading from its own reference to the list.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.bean.TagCreateOrigin;
import com.zalmelin.app.view.item.OriginCreateItem;

import java.util.ArrayList;
import java.util.List;

public class BookRoleSubmitSearchAdapter extends BaseRecyclerViewAdapter<TagCreateOrigin>{

    private List<TagCreateOrigin> dataList = new ArrayList<>();

    public BookRoleSubmitSearchAdapter(Context context, List<TagCreateOrigin> list) {
        super(context, list);
        // context is a field inherited from the base class. The list is also kept here so that
        // binding and counting read it directly.
        this.context = context;
        this.dataList = list;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        OriginCreateItem bookCellItemView = new OriginCreateItem(context);
        return new ViewHolder(bookCellItemView);
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position, TagCreateOrigin tagCreateOrigin) {
        ((BookRoleSubmitSearchAdapter.ViewHolder) holder).itemView.initData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ViewHolder extends BaseRecyclerViewHolder<TagCreateOrigin> {

        /**
         * This field hides RecyclerView.ViewHolder's own itemView. The OriginCreateItem type is
         * therefore seen only through a reference of this class, which is why setItem casts the
         * holder first.
         */
        public OriginCreateItem itemView;

        public ViewHolder(OriginCreateItem view) {
            super(view);
            this.itemView = view;
        }

    }
}
