/*
 * Callback for a long-pressed list row, passed the row's position and its data item.
 */
package com.zalmelin.app.widget.pullrecyclerview;

public interface OnRecyclerViewItemLongClickListener<T> {
    void onLongClick(int position, T data);
}
