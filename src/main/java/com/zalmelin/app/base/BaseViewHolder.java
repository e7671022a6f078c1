/*
 * Abstract holder for a list-item view: subclasses build the view in getView and keep it in the
 * view field, which findViewById searches.
 */
package com.zalmelin.app.base;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder {
    protected View view;

	public BaseViewHolder() {
		
	}

    public abstract View getView();

    public View getView(ViewGroup parent) {
        return getView();
    }

    /**
     * True only when this holder already has a view and no recycled view was supplied.
     */
    public boolean isNeedNew(View oldView) {
        if (view != null && oldView == null) {
            return true;
        }
        return false;
    }

    public <T extends View> T findViewById(int id) {
        if (view == null) {
            return null;
        } else {
            return (T) view.findViewById(id);
        }
    }
}
