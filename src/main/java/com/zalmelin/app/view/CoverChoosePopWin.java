/*
 * Builds a full-width popup for choosing a cover, with default and photo rows sent to the caller's
 * listener and a cancel row handled locally. The constructor inflates the layout, sets up the
 * PopupWindow and dims the host activity window. It also installs a root touch handler that closes
 * the popup on a release above the panel. When isDefault is false, the photo label and the cancel
 * row change. The popup is not shown here, and dismiss restores the window alpha.
 */
package com.zalmelin.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmelin.app.R;

/**
 * 封面选择弹窗
 */
public class CoverChoosePopWin extends PopupWindow {

    private View view;
    private TextView default_cover;
    private TextView photo_cover;
    private TextView cancel_cover;
    private TextView line_cancle;
    private Activity context;

    @SuppressWarnings("deprecation")
    public CoverChoosePopWin(final Activity context, OnClickListener itemsOnClick, boolean isDefault) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.cover_choose_pop, null);
        default_cover = (TextView) view.findViewById(R.id.default_cover);
        photo_cover = (TextView) view.findViewById(R.id.photo_cover);
        line_cancle = (TextView) view.findViewById(R.id.line_cancle);
        cancel_cover = (TextView) view.findViewById(R.id.cancel_cover);
        setContentView(view);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dimming starts at construction, so the caller should show the popup right after building
        // it or call dismiss to undo it.
        WindowManager.LayoutParams localLayoutParams = context.getWindow().getAttributes();
        localLayoutParams.alpha = 0.5f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(localLayoutParams);
        // Any ACTION_UP that reaches the root above the top of pop_layout dismisses the popup;
        // returning true consumes every touch the root receives.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is measured from pop_layout's parent, so this comparison with the root's
                // event y holds only when that parent starts at the root's origin.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // Default and photo choices go to the caller, while cancel closes the popup without
        // notifying the caller.
        default_cover.setOnClickListener(itemsOnClick);
        photo_cover.setOnClickListener(itemsOnClick);
        cancel_cover.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // When isDefault is false the photo row shows other_takepic and cancel with its divider is
        // made visible. When it is true, the layout's own text and visibility stay as they are.
        if (!isDefault) {
            photo_cover.setText(context.getString(R.string.other_takepic));
            line_cancle.setVisibility(View.VISIBLE);
            cancel_cover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        // Closes first, then sets alpha back to 1; the touch handler and cancel row both reach
        // this override.
        super.dismiss();
        WindowManager.LayoutParams localLayoutParams = context.getWindow().getAttributes();
        localLayoutParams.alpha = 1f;
        context.getWindow().setAttributes(localLayoutParams);
    }
}
