/*
 * Builds in code a full-width white column of three 50dp rows. The del and again_choose rows carry
 * those ids and share the caller's listener, which tells them apart by view id; the cancel row
 * only dismisses. Being focusable and outside-touchable with a transparent background, the popup
 * also closes on an outside tap or back.
 */
package com.zalmelin.app.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmelin.app.R;

/**
 * Options for a chosen picture: delete it or choose another (the del and again_choose rows go to
 * the caller's listener), or cancel.
 */
public class DelOrAgainChoosePopWin extends PopupWindow {

    public DelOrAgainChoosePopWin(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xffffffff);
        // These rows do not dismiss the popup themselves; the caller's listener must call dismiss
        // if needed.
        layout.addView(item(context, R.id.del, R.string.del_or_again_del, itemsOnClick));
        layout.addView(item(context, R.id.again_choose, R.string.del_or_again_choose, itemsOnClick));
        // NO_ID leaves the row without an id, so it can't be taken for either caller row.
        layout.addView(item(context, View.NO_ID, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private static TextView item(Activity context, int id, int text, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setId(id);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        // 50dp converted to pixels for the screen density; e.g. 150 px at density 3.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        item.setOnClickListener(listener);
        return item;
    }
}
