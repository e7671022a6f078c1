/*
 * Contract for an adapter feeding a wheel: item lookup, count, reverse index lookup.
 */
package com.zalmelin.app.view.pickerview.adapter;

public interface WheelAdapter<T> {
    T getItem(int index);
    int getItemsCount();
    int indexOf(T value);
}
