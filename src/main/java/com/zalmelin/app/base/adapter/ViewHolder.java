/*
 * get either builds a holder around a newly inflated row or returns the holder stored in a
 * recycled row's tag. A convertView passed in must therefore be a row made here. getView caches
 * each child lookup by id in a SparseArray.
 */
package com.zalmelin.app.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder for CommonAdapter: inflates the row once and caches the views looked up in it.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflating with parent but attachToRoot false gives the row its layout params; the list
        // attaches the returned view itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag links the row to its holder, which is how get finds the holder again on reuse.
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // This cast relies on the tag set in the constructor.
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id stores null, which reads back as a miss, so that id is looked up again on
        // each call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
