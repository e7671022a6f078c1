package com.zalmelin.app.write.widget.expand_view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Header ids are Strings, so code comparing two ids must use equals, not ==. Header holders are
 * created and bound apart from the item view holders.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    /**
     * Returns the header id for the item at the given position.
     *
     * @param position the item position
     * @return the header id
     */
    String getHeaderId(int position);

    /**
     * Returns the Item Count.
     *
     * @return the Item Count.
     */
    int getItemCount();

    /**
     * Creates a new header ViewHolder.
     *
     * @param parent the header's view parent
     * @return a view holder for the created view
     */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Updates the header view to reflect the header data for the given position
     *
     * @param viewholder the header view holder
     * @param position the header's item position
     */
    void onBindHeaderViewHolder(VH viewholder, int position);
}
