/*
 * Callback for taps on a list item, identified only by its position.
 */
package com.zalmelin.app.interfac;

public interface OnItemClickListener {
    public void onItemClick(int pos);
}
