/*
 * Wraps a modal ListPopupWindow with a fixed look and exposes only the adapter, the item click
 * handler, show and dismiss. The adapter should be set before show so the popup has rows to
 * display.
 */
package com.zalmelin.app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;

import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.utils.DisplayUtil;

public class MyListPopupWindow extends BaseActivity {

    ListPopupWindow lpw;

    public MyListPopupWindow(Context context, View anchorView) {

        lpw = new ListPopupWindow(context);
        lpw.setModal(true);
        // Shifts the popup 32 dp left and 5 dp up from its anchor; the dp values are converted
        // with the device's resources.
        lpw.setHorizontalOffset((int) -DisplayUtil.dpToPx(context.getResources(), 32f));
        lpw.setVerticalOffset((int) DisplayUtil.dpToPx(context.getResources(), -5f));

        ColorDrawable colorDrawable = new ColorDrawable(0xff2e3033);
        lpw.setBackgroundDrawable(colorDrawable);

        if (anchorView != null) {
            lpw.setAnchorView(anchorView);
        }
        // The width is a fixed 600 pixels and does not scale with screen density.
        lpw.setWidth(600);
    }

    public void setAdapter(BaseAdapter adapter) {
        lpw.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        lpw.setOnItemClickListener(listener);
    }

    public void show() {
        lpw.show();
    }

    public void dismiss() {
        lpw.dismiss();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
    }
}
