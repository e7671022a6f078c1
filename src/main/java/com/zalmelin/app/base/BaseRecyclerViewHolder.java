package com.zalmelin.app.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holders look their views up lazily: a getter calls findViewById when isNeedNew says so, that
 * is when the field is still empty, or every time for a holder made with alwaysFind.
 */
public class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {
    private final boolean alwaysFind;

    public BaseRecyclerViewHolder(View itemView) {
        this(itemView, false);
    }

    public BaseRecyclerViewHolder(View itemView, boolean alwaysFind) {
        super(itemView);
        this.alwaysFind = alwaysFind;
    }

    protected boolean isNeedNew(View view) {
        return alwaysFind || view == null;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        return (V) itemView.findViewById(id);
    }
}
