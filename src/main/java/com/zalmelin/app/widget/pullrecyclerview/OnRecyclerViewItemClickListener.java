/*
 * Callback for a tapped list row, passed the row's position and its data item.
 */
package com.zalmelin.app.widget.pullrecyclerview;

public interface OnRecyclerViewItemClickListener<T> {
    void onClick(int position, T data);
}
