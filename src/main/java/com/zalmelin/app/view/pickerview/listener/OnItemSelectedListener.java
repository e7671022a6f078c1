/*
 * Callback receiving the index of the item selected on a wheel.
 */
package com.zalmelin.app.view.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
