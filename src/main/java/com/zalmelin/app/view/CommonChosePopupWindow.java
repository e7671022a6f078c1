/*
 * Shows a popup with a vertical list of text rows built from a string array, plus a cancel row,
 * and reports choices through OnChosePopWindowClickListener. The constructor checks the array,
 * then runs initView, initListener and initDate in that order, because the later two need the
 * views and inflater that initView creates. show(View) applies the window settings, dims the host
 * activity and displays the popup centered. dismiss restores the activity's alpha. Each row gets
 * an ItemClickListener holding its index, with -1 kept for cancel.
 */
package com.zalmelin.app.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.utils.AppUtils;

public class CommonChosePopupWindow extends PopupWindow {

    private Activity context;
    private View layoutView;
    private String[] itemNames;
    private LinearLayout layout_items;
    private TextView tv_cancel;
    private LayoutInflater inflater;
    private RelativeLayout rl_bg;
    private LinearLayout pop_layout;
    private OnChosePopWindowClickListener onChosePopWindowClickListener;

    public CommonChosePopupWindow(Activity context, String[] itemNames, OnChosePopWindowClickListener onChosePopWindowClickListener) {
        super(context);
        this.context = context;
        this.itemNames = itemNames;
        this.onChosePopWindowClickListener = onChosePopWindowClickListener;
        // A null array is rejected with NullPointerException; an empty array is allowed and leaves
        // only the cancel row.
        if (itemNames == null)
            throw new NullPointerException("itemNames can't be null");
        initView();
        initListener();
        initDate();
    }

    public void initView() {
        inflater = LayoutInflater.from(context);
        layoutView = inflater.inflate(R.layout.common_chose_pop_layout, null);
        layout_items = (LinearLayout) layoutView.findViewById(R.id.layout_items);
        tv_cancel = (TextView) layoutView.findViewById(R.id.tv_cancel);
        pop_layout = (LinearLayout) layoutView.findViewById(R.id.pop_layout);
        rl_bg = (RelativeLayout) layoutView.findViewById(R.id.rl_bg);
    }

    private void initDate() {
        // Clears earlier rows first, so running this again replaces the items instead of
        // duplicating them.
        layout_items.removeAllViews();
        for (int i = 0; i < itemNames.length; i++) {
            View view = inflater.inflate(R.layout.common_chose_pop_item, null);
            TextView item_name = (TextView) view.findViewById(R.id.item_name);
            View line = view.findViewById(R.id.line);
            item_name.setText(itemNames[i]);
            item_name.setOnClickListener(new ItemClickListener(i));
            // Only the first row hides its separator, so n items show n-1 separators between them.
            line.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
            layout_items.addView(view);
        }
    }

    public void initListener() {
        rl_bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        pop_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume clicks so they don't reach rl_bg
            }
        });
        // Cancel uses index -1, so ItemClickListener routes it to clickCancel instead of click.
        tv_cancel.setOnClickListener(new ItemClickListener(-1));
    }

    public void show(View parent) {
        setContentView(layoutView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dimming is applied only when show is called, unlike construction, so building the popup
        // alone leaves the activity untouched.
        WindowManager.LayoutParams localLayoutParams = context.getWindow().getAttributes();
        localLayoutParams.alpha = 0.5f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(localLayoutParams);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // The y offset is the navigation bar size's y, negated, which lifts the centered popup;
        // for example, a 96 px bar gives y = -96.
        showAtLocation(parent, Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(context).y);
    }


    /**
     * Binds a row to its zero-based index in itemNames, or to -1 for cancel, and forwards taps to
     * the callback.
     */
    private class ItemClickListener implements OnClickListener {

        private int position;

        public ItemClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Without a callback the tap is ignored and the popup stays open.
            if (onChosePopWindowClickListener == null) {
                return;
            } else if (position == -1) {
                onChosePopWindowClickListener.clickCancel();
            } else {
                onChosePopWindowClickListener.click(position);
            }
            // The isShowing check avoids closing again if the callback has already dismissed the
            // popup.
            if (isShowing()) {
                dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams localLayoutParams = context.getWindow().getAttributes();
        localLayoutParams.alpha = 1f;
        context.getWindow().setAttributes(localLayoutParams);
    }

    /**
     * Call after construction to remove cancel from the layout; while it is GONE it cannot be
     * tapped.
     */
    public void hideCancelView() {
        tv_cancel.setVisibility(View.GONE);
    }

    /**
     * click receives the zero-based index into the itemNames array that was passed to the
     * constructor.
     */
    public interface OnChosePopWindowClickListener {
        void click(int position);

        void clickCancel();
    }
}
