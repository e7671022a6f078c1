package com.zalmelin.app.write.widget.expand_view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Supplies the header drawn for an adapter position; a null return means no header is drawn there.
 */
public interface HeaderProvider {
    /**
     * Returns the header view for the item at the specified position.
     *
     * @param parent   RecyclerView, parent of the header view.
     * @param position position of the item in the adapter whose header view we want.
     * @return header view for the specified position or null if we should not render a header.
     */
    View getHeader(RecyclerView parent, int position);

    void invalidate();
}
