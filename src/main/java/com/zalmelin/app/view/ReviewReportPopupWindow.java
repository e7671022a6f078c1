/*
 * Shows a full-width popup menu with a report entry and an optional delete entry over a host
 * Activity, and dims that Activity's window to half opacity while it is open. The constructor
 * inflates the layout, hands the caller's click listener to both entries and lowers the host
 * window's alpha. The cancel button and the touch listener both call the overridden dismiss, which
 * puts the host window back to full opacity.
 */
package com.zalmelin.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReviewReportPopupWindow extends PopupWindow {

    /**
     * Host Activity; its window is dimmed in the constructor and read again by every dismiss call.
     */
    private Activity context;
    private View view;
    private CircleImageView user_image;
    private TextView btn_cancel;
    private TextView tv_report;
    private TextView tv_delete;

    public ReviewReportPopupWindow(final Activity context, boolean isDeleted, View.OnClickListener itemsOnClickListener) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the width and height set below on the popup decide its size,
        // not the layout's root parameters.
        view = inflater.inflate(R.layout.reportpopupwindow, null);

        user_image = (CircleImageView) view.findViewById(R.id.user_image);
        btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        tv_report = (TextView) view.findViewById(R.id.tv_report);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel handler sets alpha to 1 itself, and the overridden dismiss sets it to
                // 1 again.
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
                dismiss();
            }
        });

        this.setContentView(view);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // 0x00000000 is fully transparent ARGB, so only the inflated layout shows.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        // Half opacity for the host window while the menu is open; dismiss sets it back to 1.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.5f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);

        // When delete is hidden, GONE frees its space as well, so the menu gets shorter instead of
        // leaving a gap.
        if(isDeleted){
            tv_delete.setVisibility(View.VISIBLE);
        }else{
            tv_delete.setVisibility(View.GONE);
        }

        // Dismiss when the touch is released above the popup content
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the release point with the top edge of pop_layout. For example, if that
                // top is 600 px, releasing at y = 400 dismisses and releasing at y = 700 does not.
                // Returning true for every event, including ACTION_DOWN, keeps the gesture on this
                // view so the ACTION_UP reaches it.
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
        // One listener serves both entries, so the caller has to tell them apart by view id.
        tv_report.setOnClickListener(itemsOnClickListener);
        tv_delete.setOnClickListener(itemsOnClickListener);
    }

    /**
     * Runs on every call to dismiss, so the host window's opacity is restored however the popup is
     * closed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 1.0f;
        context.getWindow().setAttributes(lp);
    }
}
