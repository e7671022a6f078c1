/*
 * List adapter that shows each string in Android's built-in simple_list_item_1 row, with the text
 * centred. The base adapter gets a holder from getViewHolder and fills it through setItem.
 * StringViewHolder inflates the row once, finds its text view when needed and sets the string.
 */
package com.zalmelin.app.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.base.BaseListAdapter;
import com.zalmelin.app.base.BaseViewHolder;

import java.util.List;

public class DialogAdapter extends BaseListAdapter<String> {

    public DialogAdapter(Context context, List<String> listData) {
        super(context, listData);
    }

    @Override
    protected BaseViewHolder getViewHolder() {
        return new StringViewHolder();
    }

    @Override
    protected void setItem(BaseViewHolder baseViewHolder, int position) {
        // A null holder or a null item binds nothing to that row.
        if (baseViewHolder != null && getItem(position) != null) {
            ((StringViewHolder) baseViewHolder).bindData(getItem(position));
        }
    }

    private class StringViewHolder extends BaseViewHolder {
        TextView textView;

        @Override
        public View getView() {
            if (view == null && context != null) {
            view = mInflater.inflate(android.R.layout.simple_list_item_1, null);
            }
            return view;
        }

        /**
         * Inflates only while view is null, so each holder creates its row once; passing parent
         * with attachToRoot false gives the row the parent's layout params without adding it.
         */
        @Override
        public View getView(ViewGroup parent) {
            if (view == null && context != null) {
                view = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            return view;
        }

        public TextView getTextView() {
            if (isNeedNew(textView)) {
                textView = (TextView) findViewById(android.R.id.text1);
                textView.setGravity(Gravity.CENTER);
            }
            return textView;
        }

        void bindData(String s) {
            setTextView(getTextView(), s);
        }
    }
}
