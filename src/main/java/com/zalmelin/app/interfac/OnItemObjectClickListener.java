/*
 * Generic item-click callback passing the clicked object together with its position.
 */
package com.zalmelin.app.interfac;

public interface OnItemObjectClickListener<T> {
    public void onItemClick(T obj, int position);
}
