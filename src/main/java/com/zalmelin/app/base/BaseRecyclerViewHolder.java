package com.zalmelin.app.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holders look their views up lazily: a getter calls findViewById when isNeedNew says the field
 * is still empty.
 */
public class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    protected boolean isNeedNew(View view) {
        return view == null;
    }

    protected View findViewById(int id) {
        return itemView.findViewById(id);
    }
}
